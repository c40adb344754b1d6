package app.data;

import java.util.Date;

/**
 * One reminder of a schedule as the reminder texts describe it: the occurrence it is for and how
 * many minutes before it rings.
 */
public class ScheduleBuilder {
    private Date date;
    private long id;
    private long scheduleId;
    private int minutes;
    private boolean enabled;
    private String remark;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
