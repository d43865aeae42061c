/*
 * Turns a finished ffmpeg step into a message for the activity's main-looper handler. On return
 * code 0 it sends the callback's nextAction as the message code. On any other code it only logs
 * the failure, so the chain of steps stops.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.util.Log;

import java.util.concurrent.Callable;

class PlayCompleteTask implements Callable<Object> {
    final EncodeCallback encodeCallback;
    final int returnCode;

    PlayCompleteTask(EncodeCallback encodeCallback, int returnCode) {
        this.encodeCallback = encodeCallback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (this.returnCode == 0) {
            Log.e(VideoMakerActivity.LOG_TAG, "Encode completed successfully; playing video.");
            EncodeCallback callback = this.encodeCallback;
            int nextAction = callback.nextAction;
            byte message;
            // Only the four codes 110 to 113 are forwarded, each unchanged. Any other nextAction
            // returns without a message. For example, nextAction 111 sends message 111, which
            // plays the slide video.
            if (nextAction != 112) {
                if (nextAction != 113) {
                    if (nextAction != 110) {
                        if (nextAction != 111) {
                            return null;
                        }
                        message = 111;
                    } else {
                        message = 110;
                    }
                } else {
                    message = 113;
                }
            } else {
                message = 112;
            }

            callback.activity.handler.sendEmptyMessage(message);
        } else {
            Log.e(VideoMakerActivity.LOG_TAG, String.format("Encode failed with rc=%d", this.returnCode));
        }

        return null;
    }
}
