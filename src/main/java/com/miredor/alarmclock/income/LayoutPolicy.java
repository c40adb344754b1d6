package com.miredor.alarmclock.income;

/**
 * Where a position of a paged grid falls: on the last row of its page, at the end of a page or of
 * a row.
 */
public interface LayoutPolicy {
    boolean isInLastRow(int position);

    boolean isPageEnd(int position);

    boolean isRowEnd(int position);
}
