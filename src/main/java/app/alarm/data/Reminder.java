/*
 * Holds one reminder row as plain fields with getters and setters and no logic of its own.
 * AlarmUpdater.refresh writes nextAlarm and scheduleTime together, and AlarmUpdater.rescheduleAll
 * arms the system alarm from the first reminder that AlarmStore.getNextAlarms returns.
 */
package app.alarm.data;

import java.util.Date;

/**
 * One row of the schedule_alarm table: a reminder beforeMinutes before an occurrence of a
 * schedule (scheduleTime), next ringing at nextAlarm.
 */
public class Reminder {
    /**
     * Package-private, unlike the other fields, so classes in app.alarm.data can set it directly.
     */
    long id;
    private String scheduleUuid;
    private Date created;
    private Date modified;
    private String syncState;
    private long scheduleId;
    private long userId;
    private long alarmId;
    /**
     * Minutes before the occurrence; refresh multiplies it by 60000L, so the product is computed
     * as a long and a large value cannot overflow int.
     */
    private int beforeMinutes;
    /**
     * Null when no occurrence after now is left to warn of; refresh then sets scheduleTime to null
     * as well.
     */
    private Date nextAlarm;
    /**
     * nextAlarm plus beforeMinutes, e.g. a 15-minute reminder for a 09:00 occurrence has nextAlarm
     * 08:45 and scheduleTime 09:00.
     */
    private Date scheduleTime;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The row is found by its id. */
    public long getAlarmUuid() {
        // Returns the numeric row id, not a string like scheduleUuid.
        return id;
    }

    public String getScheduleUuid() {
        return scheduleUuid;
    }

    public void setScheduleUuid(String scheduleUuid) {
        this.scheduleUuid = scheduleUuid;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public int getBeforeMinutes() {
        return beforeMinutes;
    }

    public void setBeforeMinutes(int beforeMinutes) {
        this.beforeMinutes = beforeMinutes;
    }

    /**
     * The same value as getBeforeMinutes.
     */
    public int getMinutes() {
        return beforeMinutes;
    }

    public Date getNextAlarm() {
        return nextAlarm;
    }

    public void setNextAlarm(Date nextAlarm) {
        this.nextAlarm = nextAlarm;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Date scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    /** The occurrence this reminder is for. */
    public Date getDate() {
        // The same value as getScheduleTime.
        return scheduleTime;
    }

    public String getRemark() {
        return remark;
    }
}
