package model;

/** One reminder of a birthday: how many minutes before the day's alarm time it rings. */
public class BirthdayReminder {
    private long birthdayId;
    private long type;
    private long minutesBefore;

    public long getBirthdayId() { return birthdayId; }
    public void setBirthdayId(long birthdayId) { this.birthdayId = birthdayId; }
    public long getType() { return type; }
    public void setType(long type) { this.type = type; }
    public long getMinutesBefore() { return minutesBefore; }
    public void setMinutesBefore(long minutesBefore) { this.minutesBefore = minutesBefore; }
}
