/*
 * Splits the absolute gap between two millisecond timestamps into whole days, hours, minutes and
 * seconds, held in an immutable Duration.
 */
package com.miredor.alarmclock.utils;

public class TimeDifferenceUtils {
    public static class Duration {
        private final long days;
        private final long hours;
        private final long minutes;
        private final long seconds;

        public Duration(long days, long hours, long minutes, long seconds) {
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        public long getDays() {
            return days;
        }

        public long getHours() {
            return hours;
        }

        public long getMinutes() {
            return minutes;
        }

        public long getSeconds() {
            return seconds;
        }
    }

    /**
     * Example: start 0 and end 90,061,500 give 90,061 seconds, which is 1 day, 1 hour, 1 minute
     * and 1 second. The leftover 500 ms is dropped by integer division. Swapping the arguments
     * gives the same result because of abs.
     */
    public static Duration breakDown(long start, long end) {
        long delta = Math.abs(end - start);
        long totalTicSeconds = delta / 1000;
        long days = totalTicSeconds / (24 * 60 * 60);
        long hours = (totalTicSeconds % (24 * 60 * 60)) / (60 * 60);
        // Taking the remainder by 3600 removes whole hours and also whole days, since a day is a
        // multiple of an hour.
        long minutes = (totalTicSeconds % (60 * 60)) / 60;
        long seconds = totalTicSeconds % 60;
        return new Duration(days,hours,minutes,seconds);
    }
}
