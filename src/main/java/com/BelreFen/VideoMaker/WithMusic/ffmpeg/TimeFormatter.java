/*
 * Turns millisecond counts into clock-style strings through three independent static formatters
 * that share the same minutes and seconds arithmetic.
 */
package com.BelreFen.VideoMaker.WithMusic.ffmpeg;

/**
 * Allows returning of formatted timestamps
 */


public class TimeFormatter {

    /**
     * Minutes wrap at 60 because of % 60. For example, 3,725,300 ms gives minutes 2, seconds 5 and
     * tenths 3, producing 00:2:05.300.
     */
    static public String formatTimestamp(int ms) {
        final long seconds = (ms / 1000) % 60;
        final long minutes = (ms / 60000) % 60;
        // tenths of a second
        String tenths = String.valueOf((ms % 1000) / 100);
        return "00:"
                + (minutes == 0 ? "00" : (minutes < 10 ? ("" + minutes) : String.valueOf(minutes)))
                + ":"
                + (seconds == 0 ? "00" : (seconds < 10 ? "0" + seconds : String.valueOf(seconds)))
                + "."
                + (tenths + "00");
    }

    /**
     * For 65,000 ms, seconds is 5 and minutes is 1, giving 1:05. Zero minutes print as 0, so 5,000
     * ms gives 0:05.
     */
    static public String formatMinutesSeconds(long ms) {
        long seconds = (ms / 1000) % 60;
        long minutes = (ms / 60000) % 60;
        return ((minutes == 0) ? "0" : ((minutes < 10) ? ("" + minutes) : String.valueOf(minutes)))
                + ":"
                + ((seconds == 0) ? "00" : ((seconds < 10) ? "0" + seconds : String.valueOf(seconds)));
    }

    /**
     * Works like formatMinutesSeconds plus one tenths digit, which is truncated, not rounded:
     * 65,990 ms gives 1:05.9.
     */
    static public String formatMinutesSecondsTenths(long ms) {
        final long seconds = (ms / 1000) % 60;
        final long minutes = (ms / 60000) % 60;


        // tenths of a second
        String tenths = String.valueOf((ms % 1000) / 100);
        return ((minutes == 0) ? "0" : ((minutes < 10) ? ("" + minutes) : String.valueOf(minutes)))
                + ":"
                + ((seconds == 0) ? "00" : ((seconds < 10) ? "0" + seconds : String.valueOf(seconds)))
                + "."
                + tenths
                ;
    }

}
