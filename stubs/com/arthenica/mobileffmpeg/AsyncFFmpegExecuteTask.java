// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: runs one command in the background and
// hands its return code to the callback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {
    private final String[] arguments;
    private final ExecuteCallback executeCallback;
    private final long executionId;

    public AsyncFFmpegExecuteTask(String command, ExecuteCallback executeCallback) {
        this.arguments = FFmpeg.parseArguments(command);
        this.executeCallback = executeCallback;
        this.executionId = FFmpeg.nextExecutionId();
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        return FFmpeg.execute(arguments);
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        if (executeCallback != null) {
            executeCallback.apply(executionId, returnCode);
        }
    }
}
