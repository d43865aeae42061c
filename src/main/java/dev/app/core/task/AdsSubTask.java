/*
 * Maps the AdsTaskWorker callbacks onto four empty hooks for subclasses: perform calls onStart
 * then onFinish, onPostExecuted calls onSuccess, and both cancel callbacks end in onStop.
 */
package dev.app.core.task;

import app.task.AdsTaskWorker;

/**
 * Worker for AdsTask: onStart then onFinish run on the background thread, onSuccess on the main
 * thread afterwards, onStop when the task is cancelled.
 */
public class AdsSubTask implements AdsTaskWorker {
    public AdsSubTask(Object owner) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }

    public void onStop(boolean result) {
    }

    @Override
    public void perform() {
        onStart();
        onFinish();
    }

    @Override
    public void onPostExecuted() {
        onSuccess();
    }

    @Override
    public void onCancelled() {
        // A cancel without a result reports true.
        onStop(true);
    }

    @Override
    public void onCancelledWithResult(boolean result) {
        onStop(result);
    }
}
