/*
 * Adds progress reporting for FFmpeg commands run through mobile-ffmpeg on top of BaseActivity.
 * runFfmpegCommand runs a command on the AsyncTask thread pool. The statistics callbacks
 * registered with Config do not touch state directly; they add Callables to a static queue, which
 * uiQueueRunner drains on the main thread every 250 ms once startUiQueueRunner has been called.
 * Progress is shown either as elapsed time against expectedDurationMs or as the share of FFmpeg
 * executions that have finished. beginEncoding resets statistics and the first-update flag before
 * each run, and onDestroy stops the runner and clears the callbacks.
 */
package com.BelreFen.VideoMaker.WithMusic.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.math.BigDecimal;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FfmpegEncodeActivity extends BaseActivity
{
    /**
     * The expected output length in milliseconds that time progress divides by; a caller must set
     * it above 0 before time-based updates arrive.
     */
    public int expectedDurationMs = 0;
    private static String LOG_TAG = FfmpegEncodeActivity.class.getSimpleName();
    private Statistics statistics;

    public static void runFfmpegCommand(ExecuteCallback listener, String cmd) {
        new AsyncFFmpegExecuteTask(cmd, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so every instance of this activity shares one queue; it is a concurrent queue
     * because FFmpeg callback threads add to it while the main thread drains it.
     */
    protected static final Queue<Callable<Object>> uiActionQueue = new ConcurrentLinkedQueue<Callable<Object>>();
    /**
     * Created once when the class initialises and bound to the looper of that thread.
     */
    protected static final Handler mainHandler = new Handler();
    /**
     * Runs every queued action, then reposts itself, so it keeps polling until onDestroy removes
     * it. Exceptions are logged per action, so one failing action does not stop the rest.
     */
    protected static final Runnable uiQueueRunner = new Runnable() {
        @Override
        public void run() {
            while (true) {
                Callable<Object> action = uiActionQueue.poll();
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Running UI action received error." + String.format("%s.", e.getMessage()));
                    }
                } else {
                    break;
                }
            }

            mainHandler.postDelayed(this, 250);
        }
    };

    public static void enqueueUiAction(Callable<Object> action) {
        uiActionQueue.add(action);
    }

    /**
     * Closes the progress dialog through the BaseActivity handler queue.
     */
    public void resetEncodingUi() {
        hideProgressDialog();

        enqueueUiAction(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Progress by elapsed encoded time, using updateTimeProgress.
     */
    public void enableTimeProgressCallbacks()
    {
        Log.e(LOG_TAG, "Video Tab Activated");

        enableLogCallback();
        enableStatisticsCallback();
    }

    /**
     * Progress by finished executions, using updateExecutionProgress. Config holds one statistics
     * callback, so this replaces the one set by enableTimeProgressCallbacks.
     */
    public void enableExecutionProgressCallbacks()
    {
        Log.e(LOG_TAG, "Video Tab Activated");

        enableLogCallback();
        enableExecutionCountCallback();
    }

    /**
     * The first update records how many executions are running as the total, and each later update
     * counts finished ones as that total minus those still listed. With 4 at first and 1 left,
     * current is 3 and the message shows 75%.
     */
    protected void updateExecutionProgress() {
        if (statistics == null) {
            return;
        }

        List<FFmpegExecution> executions = FFmpeg.listExecutions();

        // An update that comes after every execution has ended has no total to count against.
        if (firstUpdate && executions.isEmpty()) {
            return;
        }

        if (firstUpdate)
        {
            totalExecutions = executions.size();

            firstUpdate = false;
        }

        int current = (totalExecutions - executions.size());

        Log.e(LOG_TAG, String.format("update: ffmpegExecutions: current = " + current + ", sum = " + totalExecutions +
                ", percent = %d", current * 100 / totalExecutions));

        // The log above uses integer division and this uses half-up rounding, so 2 of 3 logs 66
        // but shows 67%.
        BigDecimal percentage = new BigDecimal(current).multiply(new BigDecimal(100)).divide(new BigDecimal(totalExecutions), 0, BigDecimal.ROUND_HALF_UP);
        updateProgressMessage(String.format("Encoding video: %s%%", percentage.toString()));
    }

    private int totalExecutions = 0;

    protected void updateTimeProgress() {
        if (statistics == null) {
            return;
        }

        // expectedDurationMs must be positive here, since it is the divisor. For example, 1500
        // with a count of 3000 gives 50, and results above 100 are capped.
        final int timeInMilliseconds = statistics.getTime();
        // Statistics with a time of 0 are skipped, so no message is shown before encoding has
        // produced any output time.
        if (timeInMilliseconds > 0) {
            Log.e(LOG_TAG, "update: timeInMilliseconds = " + timeInMilliseconds + ", ffmpegExecutions = " + expectedDurationMs);

            String percentage = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).
                    divide(new BigDecimal(expectedDurationMs), 0, BigDecimal.ROUND_HALF_UP).toString();
            Log.e(LOG_TAG, String.format("update: %% %s", percentage));
            if (Integer.parseInt(percentage) > 100) {
                percentage = "100";
            }
            updateProgressMessage(String.format("Encoding video: %s%%", percentage));
        }
    }

    /**
     * Each call posts another runner cycle; removeCallbacks in onDestroy removes every pending
     * post of it.
     */
    public void startUiQueueRunner() {
        mainHandler.postDelayed(uiQueueRunner, 250);
    }

    public boolean firstUpdate = true;

    /**
     * Call before each run, so stale statistics and the old execution total are not used for the
     * new command.
     */
    protected void beginEncoding(String message) {
        statistics = null;

        Config.resetStatistics();
        showProgressDialog(message);

        firstUpdate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The runner and the Config callbacks are static or global, so this also stops them for
        // any other live instance.
        mainHandler.removeCallbacks(uiQueueRunner);
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void enableLogCallback()
    {
        Config.enableLogCallback(new LogCallback(){
            @Override
            public void apply(LogMessage logMessage) {
                Log.e(LOG_TAG, logMessage.getText());
            }
        });
    }

    public void enableStatisticsCallback()
    {
        // Runs on an FFmpeg thread, so it only queues the work; the field is written and progress
        // worked out later on the main thread by uiQueueRunner.
        Config.enableStatisticsCallback(new StatisticsCallback(){
            @Override
            public void apply(Statistics newStatistics) {
                enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateTimeProgress();
                        return null;
                    }
                });
            }
        });
    }

    public void enableExecutionCountCallback()
    {
        // Queued in the same way as the time callback, so statistics and firstUpdate change only
        // on the main thread.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateExecutionProgress();
                        return null;
                    }
                });
            }
        });
    }
}
