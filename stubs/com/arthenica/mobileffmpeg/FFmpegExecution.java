// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: one running ffmpeg command.
package com.arthenica.mobileffmpeg;

public class FFmpegExecution {
    private final long executionId;
    private final String command;

    public FFmpegExecution(long executionId, String command) {
        this.executionId = executionId;
        this.command = command;
    }
}
