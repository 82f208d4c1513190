package com.thoughtworks.twist.core.execution.report;

/**
 * Formats a duration for the reports.
 */
public class TimeUtils {

    /**
     * For example 3723000 ms gives "01:02:03".
     */
    public String convertToHMS(long millis) {
        // Whole seconds only; the rest is dropped, and hours above 99 print with more digits.
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
