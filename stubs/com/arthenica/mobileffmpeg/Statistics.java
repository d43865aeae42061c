// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: one progress report of ffmpeg.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    /** Milliseconds of output written so far (the time= of ffmpeg's progress line). */
    public int getTime() {
        return time;
    }
}
