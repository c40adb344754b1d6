package app.alarm.data;

import java.util.Date;

/**
 * A repeat rule: frequency is the type code (0 none, 1 daily, 5 workdays, 7 weekly, 29 lunar
 * monthly, 31 monthly, 354 lunar yearly, 365 yearly), interval the step, count or until the end,
 * byDay the weekday codes ("MON:WED"), byMonthDay the day and byMonth the 0-based month.
 */
public class RepeatRule implements Cloneable {
    protected int frequency;
    protected int interval = 1;
    protected int count;
    protected Date until;
    protected String byDay;
    protected String byMonthDay;
    protected String byMonth;
    protected Date startTime;
    /** In seconds. */
    protected int duration;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getUntil() {
        return until;
    }

    public void setUntil(Date until) {
        this.until = until;
    }

    public String getByDay() {
        return byDay;
    }

    public void setByDay(String byDay) {
        this.byDay = byDay;
    }

    public String getByMonthDay() {
        return byMonthDay;
    }

    public void setByMonthDay(String byMonthDay) {
        this.byMonthDay = byMonthDay;
    }

    public String getByMonth() {
        return byMonth;
    }

    public void setByMonth(String byMonth) {
        this.byMonth = byMonth;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
