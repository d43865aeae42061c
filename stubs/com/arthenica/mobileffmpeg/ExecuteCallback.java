// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: callback given an execution's return code.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
