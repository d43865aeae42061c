// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: one progress report of ffmpeg.
package com.arthenica.mobileffmpeg;

public class Statistics {
    /**
     * Only time is kept; the library's report also has frame, fps, size, bitrate and speed.
     */
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output written so far (the time= of ffmpeg's progress line). */
    public int getTime() {
        return time;
    }
}
