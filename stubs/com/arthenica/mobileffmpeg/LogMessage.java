// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: one line of ffmpeg's log.
package com.arthenica.mobileffmpeg;

public class LogMessage {
    /**
     * Only text here; the library's message also has execution id and level.
     */
    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
