// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: log and statistics callbacks fed from the
// output of the system's ffmpeg, and the last command's output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");
    private static LogCallback logCallback;
    private static StatisticsCallback statisticsCallback;
    private static Statistics lastReceivedStatistics = new Statistics(0);
    private static String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastReceivedStatistics = new Statistics(0);
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    /** One line of ffmpeg's output: to the log callback, and as statistics when it reports time=. */
    static void onLine(String line) {
        LogCallback log = logCallback;
        if (log != null) {
            log.apply(new LogMessage(line));
        }
        Matcher matcher = TIME.matcher(line);
        if (matcher.find()) {
            // Statistics come from ffmpeg's text output here rather than the library's native
            // callback; time=00:01:02.50 gives 0 + 60000 + 2500 = 62500 ms.
            int time = (int) (Integer.parseInt(matcher.group(1)) * 3600000L + Integer.parseInt(matcher.group(2)) * 60000L
                    + Math.round(Double.parseDouble(matcher.group(3)) * 1000));
            lastReceivedStatistics = new Statistics(time);
            StatisticsCallback statistics = statisticsCallback;
            if (statistics != null) {
                statistics.apply(lastReceivedStatistics);
            }
        }
    }
}
