/*
 * Receives the ffmpeg result for one encode step. It prints the last command output at error level
 * and resets the encoding UI, then queues a PlayCompleteTask carrying the return code and this
 * callback's nextAction through FfmpegEncodeActivity.enqueueUiAction.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.BelreFen.VideoMaker.WithMusic.base.FfmpegEncodeActivity;

class EncodeCallback implements ExecuteCallback {
    final VideoMakerActivity activity;
    final int nextAction;

    EncodeCallback(VideoMakerActivity activity, int nextAction) {
        this.activity = activity;
        this.nextAction = nextAction;
    }

    @Override
    public void apply(long executionId, int returnCode) {
        Config.printLastCommandOutput(Log.ERROR);
        this.activity.resetEncodingUi();
        PlayCompleteTask task = new PlayCompleteTask(this, returnCode);
        FfmpegEncodeActivity.enqueueUiAction(task);
    }
}
