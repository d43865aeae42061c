// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: one running ffmpeg command.
package com.arthenica.mobileffmpeg;

/**
 * Holds nothing here; the library's execution carries its id, start time and command.
 */
public class FFmpegExecution {
}
