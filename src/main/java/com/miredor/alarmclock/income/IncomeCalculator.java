package com.miredor.alarmclock.income;

import java.util.Calendar;

/**
 * The currencies and working systems the income settings offer, and the working days they give.
 * Working system types 0 to 2 are presets; 3 is custom, its weekdays joined with ",".
 */
public class IncomeCalculator {
    public static final String[] CURRENCIES = {"人民币", "美元", "欧元", "英镑", "日元", "港币"};
    private static final String[] SYMBOLS = {"¥", "$", "€", "£", "¥", "HK$"};
    public static final String[] WORKING_SYSTEMS = {"双休", "单休", "大小周"};
    /** Calendar.DAY_OF_WEEK order: Sunday first. */
    public static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getCurrencySymbol(String currency) {
        for (int i = 0; i < CURRENCIES.length; i++) {
            if (CURRENCIES[i].equals(currency)) {
                return SYMBOLS[i];
            }
        }
        return "";
    }

    public static String getWorkingSystemText(int type, String workdays) {
        return type < WORKING_SYSTEMS.length ? WORKING_SYSTEMS[type] : workdays;
    }

    /**
     * 双休 works Monday to Friday, 单休 Monday to Saturday, 大小周 also the Saturday of every even
     * week of the year; custom works the weekdays named.
     */
    public static boolean isWorkingDay(int type, String workdays, Calendar day) {
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        switch (type) {
            case 0:
                return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            case 1:
                return weekday != Calendar.SUNDAY;
            case 2:
                return weekday != Calendar.SUNDAY && (weekday != Calendar.SATURDAY || day.get(Calendar.WEEK_OF_YEAR) % 2 == 0);
            default:
                return workdays != null && workdays.contains(WEEKDAYS[weekday - 1]);
        }
    }

    /** The working days of this month. */
    public static int getWorkDaysInMonth(int type, String workdays) {
        return countWorkDays(type, workdays, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The working days of this month before today, each paid in full. */
    public static int getPayFactor(int type, String workdays) {
        return countWorkDays(type, workdays, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
    }

    private static int countWorkDays(int type, String workdays, int lastDay) {
        Calendar day = Calendar.getInstance();
        int count = 0;
        for (int d = 1; d <= lastDay; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            if (isWorkingDay(type, workdays, day)) {
                count++;
            }
        }
        return count;
    }
}
