// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: receives each progress report of ffmpeg.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
