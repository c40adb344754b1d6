/*
 * Tests whether two floats differ by no more than the tolerance, inclusive.
 */
package com.miredor.alarmclock.utils;

public class FloatCompareUtils {
    public static boolean isWithinTolerance(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
