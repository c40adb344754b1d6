/*
 * Holds one shared integer constant, ZERO, with the value zero.
 */
package com.miredor.alarmclock;

public class AlarmConstants {
    public static final int ZERO = 0x0;
}
