/*
 * Holds one birthday or memorial day with its date, calendar kind, bookkeeping fields and
 * reminders. The reminders live in a list but move in and out as a comma-separated minutes text:
 * setRemindersText rebuilds the list from that text, getRemindersText writes it, and clone and
 * equals both go through it. equals compares the fields an editor changes plus the reminders text,
 * and hashCode uses a subset of those same fields, so equal objects hash alike.
 */
package birthday.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.BirthdayReminder;

/**
 * A birthday (category 0) or memorial day (category 1), a row of BirthdayDao's birthday table.
 * The month is 0-based (a lunar month too: 0 is 正月); year 0 means no year. calendarType is "S"
 * for a solar date, "L" for a lunar one. alarmTime is the reminders' time of day in seconds, -1
 * until set.
 */
public class Birthday implements Cloneable {
    private long id;
    private String name = "";
    private int year;
    private int month;
    private int day;
    private int ignoreYear;
    private String calendarType = "S";
    private int type;
    private int category;
    private int status;
    private String description = "";
    private String uuid = "";
    private String operator = "n";
    private long createTime;
    private long updateTime;
    private int deleted;
    private long nextBirthday;
    private int alarmTime = -1;
    /**
     * getReminders hands out this list itself, so callers change it in place; setRemindersText
     * empties and refills the same list.
     */
    private List<BirthdayReminder> reminders = new ArrayList<>();

    public Birthday() {
    }

    public Birthday(int category) {
        this.category = category;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getIgnoreYear() { return ignoreYear; }
    public void setIgnoreYear(int ignoreYear) { this.ignoreYear = ignoreYear; }
    public String getCalendarType() { return calendarType; }
    public void setCalendarType(String calendarType) { this.calendarType = calendarType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public int getDeleted() { return deleted; }
    public void setDeleted(int deleted) { this.deleted = deleted; }
    public long getNextBirthday() { return nextBirthday; }
    public void setNextBirthday(long nextBirthday) { this.nextBirthday = nextBirthday; }
    public int getAlarmTime() { return alarmTime; }
    public void setAlarmTime(int alarmTime) { this.alarmTime = alarmTime; }
    public List<BirthdayReminder> getReminders() { return reminders; }

    public boolean isLunar() {
        // Matches "L" or "l"; any other value, null included, counts as solar.
        return "L".equalsIgnoreCase(calendarType);
    }

    /** The reminders' minutes before, comma-separated, as the table keeps them. */
    public String getRemindersText() {
        StringBuilder text = new StringBuilder();
        for (BirthdayReminder reminder : reminders) {
            // The comma goes in only once text is non-empty, so minutes 0 and 1440 give "0,1440"
            // and an empty list gives "".
            text.append(text.length() > 0 ? "," : "").append(reminder.getMinutesBefore());
        }
        return text.toString();
    }

    public void setRemindersText(String text) {
        // Clearing first makes the text replace the reminders instead of adding to them; null or
        // "" leaves the list empty.
        reminders.clear();
        for (String minutes : text == null ? new String[0] : text.split(",")) {
            // Empty pieces are skipped, so "5,,10" gives two reminders; a piece that is not a
            // plain number, such as " 10", throws NumberFormatException after the list was already
            // cleared.
            if (!minutes.isEmpty()) {
                BirthdayReminder reminder = new BirthdayReminder();
                // Each reminder takes the current id, so set the id before calling this.
                reminder.setBirthdayId(id);
                reminder.setType(2L);
                reminder.setMinutesBefore(Long.parseLong(minutes));
                reminders.add(reminder);
            }
        }
    }

    @Override
    public Object clone() {
        try {
            Birthday copy = (Birthday) super.clone();
            // super.clone copies the reminders reference; without a new list, setRemindersText on
            // the copy would clear the list the original still uses. The copy's reminders are
            // rebuilt from the text, so they carry only minutes, id and type 2.
            copy.reminders = new ArrayList<>();
            copy.setRemindersText(getRemindersText());
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Equal when everything the editors change is equal. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Birthday)) {
            return false;
        }
        Birthday other = (Birthday) o;
        // Reminder order counts: "5,10" and "10,5" differ. status, type, uuid, the times and
        // alarmTime are not compared.
        return id == other.id && year == other.year && month == other.month && day == other.day
                && ignoreYear == other.ignoreYear && category == other.category
                && Objects.equals(name, other.name) && Objects.equals(calendarType, other.calendarType)
                && Objects.equals(description, other.description)
                && getRemindersText().equals(other.getRemindersText());
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, year, month, day);
    }
}
