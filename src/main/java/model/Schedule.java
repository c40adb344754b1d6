/*
 * Keeps one schedule row on top of the inherited RepeatRule fields and stores per-occurrence state
 * in a lazily parsed Extras. The extension JSON is parsed on the first getExtras call and cached.
 * From then on getExtension serializes that cache, so marks added in memory reach both the stored
 * text and the parcel. Day marks are keyed by local midnight millis from dayOf. writeToParcel and
 * the Parcel constructor share one fixed field order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import app.alarm.data.RepeatRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One row of the schedule table. Its repeat columns are the fields of the RepeatRule it is:
 * repeat_type is the frequency, repeat_frequency the interval, repeat_count the count,
 * repeat_stop_time the until date, repeat_day/monthday/month byDay/byMonthDay/byMonth. The
 * completed and skipped occurrence days are kept as JSON in the extension column.
 */
public class Schedule extends RepeatRule implements Parcelable {
    private long id;
    private long created;
    private long modified;
    private long scid;
    private int accessType;
    /**
     * getUserId also returns this value, widened to long.
     */
    private int ownerId;
    /**
     * Only the value 1 makes getCountdownMode report 3.
     */
    private int countdown;
    private boolean allDay;
    private boolean checkCompleted;
    private boolean repeatFinished;
    private boolean statusBusy;
    /**
     * Also serves as the sync mark: hasRemoteChange reads it, and setNeedSync and clearSyncMark
     * write it.
     */
    private boolean needCheckRepeat;
    private String description;
    private String location;
    private String repeatWeekno;
    private String repeatYearday;
    private String title;
    private String url;
    private String syncState;
    private String timezone;
    private String uuid;
    /**
     * Raw JSON as stored; it is used only until getExtras parses it, after which getExtension
     * writes the cached Extras instead.
     */
    private String extension;
    private String suuid;
    private Date originalStartTime;
    private int scheduleType;
    private String baseUuid;
    private int status;
    private int countdownType;
    /**
     * Cache of the parsed extension; null means not parsed yet, and setExtension resets it to null
     * to force a new parse.
     */
    private Extras extras;
    /** Where a schedule spanning days is shown from, when not its start. */
    private Date displayStart;
    /** When a missed reminder of this schedule rang. */
    private Date alarmTime;

    /** The extension column's content: occurrence days (midnight millis) completed or skipped. */
    public static class Extras {
        /**
         * When the JSON lacks one of these keys, Gson leaves the initial empty list in place.
         */
        private List<Long> completedDates = new ArrayList<>();
        private List<Long> excludedDates = new ArrayList<>();
        private List<Integer> reminderOffsets = new ArrayList<>();
        private String category;

        public List<Long> getCompletedDates() {
            return completedDates;
        }

        public List<Long> getExcludedDates() {
            return excludedDates;
        }

        /** The reminders' minutes before the start, as last picked in the editor. */
        public List<Integer> getReminderOffsets() {
            return reminderOffsets;
        }

        public void setReminderOffsets(List<Integer> offsets) {
            // Copies the argument, so later changes to the caller's list do not reach the stored
            // offsets.
            reminderOffsets = new ArrayList<>(offsets);
        }
    }

    public Schedule() {
    }

    public Extras getExtras() {
        if (extras == null) {
            // The text is parsed once; the result stays cached until setExtension replaces the
            // text.
            try {
                extras = new Gson().fromJson(extension, Extras.class);
            } catch (RuntimeException e) {
                // A parse error is handled like an absent extension.
                extras = null;
            }
            // Gson returns null for a null string, which also ends here, so callers always get an
            // Extras object.
            if (extras == null) {
                extras = new Extras();
            }
        }
        return extras;
    }

    /**
     * Truncates to midnight in the default time zone, so 9:30 and 18:00 on the same day give the
     * same key. All four fields must be cleared for the keys to match.
     */
    private static long dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public boolean isCompletedOn(Date date) {
        // Boxed Long keys compare by value, so any time of day on a marked day matches.
        return getExtras().completedDates.contains(dayOf(date));
    }

    public void addCompletedDate(Date date) {
        // Checked first so a day is stored once, however often it is marked.
        if (!isCompletedOn(date)) {
            getExtras().completedDates.add(dayOf(date));
        }
    }

    public void removeCompletedDate(Date date) {
        // Removes the entry equal to this day's key; nothing changes if the day was not marked.
        getExtras().completedDates.remove(Long.valueOf(dayOf(date)));
    }

    public boolean isExcludedOn(Date date) {
        return getExtras().excludedDates.contains(dayOf(date));
    }

    public void excludeDate(Date date) {
        if (!isExcludedOn(date)) {
            getExtras().excludedDates.add(dayOf(date));
        }
    }

    public String getExtension() {
        // Once extras has been read, its current state is written out as JSON, so in-memory marks
        // replace the stored text.
        return extras == null ? extension : new Gson().toJson(extras);
    }

    public void setExtension(String extension) {
        this.extension = extension;
        // Drops the cached Extras so the next getExtras parses the new text; marks made on the old
        // cache are discarded.
        this.extras = null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getScid() {
        return scid;
    }

    public void setScid(long scid) {
        this.scid = scid;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public long getUserId() {
        // Same value as getOwnerId, widened to long.
        return ownerId;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getCountdownType() {
        return countdownType;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isCheckCompleted() {
        return checkCompleted;
    }

    public void setCheckCompleted(boolean checkCompleted) {
        this.checkCompleted = checkCompleted;
    }

    public boolean isRepeatFinished() {
        return repeatFinished;
    }

    public void setRepeatFinished(boolean repeatFinished) {
        this.repeatFinished = repeatFinished;
    }

    public boolean isStatusBusy() {
        return statusBusy;
    }

    public void setStatusBusy(boolean statusBusy) {
        this.statusBusy = statusBusy;
    }

    public boolean isNeedCheckRepeat() {
        return needCheckRepeat;
    }

    public void setNeedCheckRepeat(boolean needCheckRepeat) {
        this.needCheckRepeat = needCheckRepeat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRepeatType() {
        return frequency;
    }

    public void setRepeatType(int repeatType) {
        this.frequency = repeatType;
    }

    public int getRepeatFrequency() {
        return interval;
    }

    public void setRepeatFrequency(int repeatFrequency) {
        this.interval = repeatFrequency;
    }

    public int getRepeatCount() {
        return count;
    }

    public void setRepeatCount(int repeatCount) {
        this.count = repeatCount;
    }

    public Date getRepeatStopTime() {
        return until;
    }

    public void setRepeatStopTime(Date repeatStopTime) {
        this.until = repeatStopTime;
    }

    public String getRepeatDay() {
        return byDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.byDay = repeatDay;
    }

    public String getRepeatMonthday() {
        return byMonthDay;
    }

    public void setRepeatMonthday(String repeatMonthday) {
        this.byMonthDay = repeatMonthday;
    }

    public String getRepeatMonth() {
        return byMonth;
    }

    public void setRepeatMonth(String repeatMonth) {
        this.byMonth = repeatMonth;
    }

    public String getRepeatWeekno() {
        return repeatWeekno;
    }

    public void setRepeatWeekno(String repeatWeekno) {
        this.repeatWeekno = repeatWeekno;
    }

    public String getRepeatYearday() {
        return repeatYearday;
    }

    public void setRepeatYearday(String repeatYearday) {
        this.repeatYearday = repeatYearday;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public Date getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(Date originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public String getBaseUuid() {
        return baseUuid;
    }

    public void setDisplayStart(Date displayStart) {
        this.displayStart = displayStart;
    }

    public Date getDisplayStart() {
        // Falls back to the start time when no display start was set.
        return displayStart != null ? displayStart : startTime;
    }

    public Date getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static void writeDate(Parcel dest, Date date) {
        // -1 stands for a null date, and readDate maps it back to null.
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frequency);
        dest.writeInt(interval);
        dest.writeInt(count);
        writeDate(dest, until);
        dest.writeString(byDay);
        dest.writeString(byMonthDay);
        dest.writeString(byMonth);
        writeDate(dest, startTime);
        dest.writeInt(duration);
        dest.writeLong(id);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeLong(scid);
        dest.writeInt(accessType);
        dest.writeInt(ownerId);
        dest.writeInt(countdown);
        // Five flags go in one array; the constructor reads them back by index 0 to 4 in this
        // order.
        dest.writeBooleanArray(new boolean[]{allDay, checkCompleted, repeatFinished, statusBusy, needCheckRepeat});
        // Twelve strings at fixed indexes. getExtension puts the current extras JSON at index 9,
        // so unsaved occurrence marks travel with the parcel.
        dest.writeStringArray(new String[]{description, location, repeatWeekno, repeatYearday, title, url,
                syncState, timezone, uuid, getExtension(), suuid, baseUuid});
        writeDate(dest, originalStartTime);
        dest.writeInt(scheduleType);
        dest.writeInt(status);
        dest.writeInt(countdownType);
        dest.writeString(repeatMode);
        // endDate is written last; displayStart, alarmTime and spansDays are not part of the
        // parcel.
        writeDate(dest, endDate);
    }

    /**
     * Mirror of writeToParcel. extras stays null, so the restored extension text is parsed on
     * first use.
     */
    protected Schedule(Parcel in) {
        frequency = in.readInt();
        interval = in.readInt();
        count = in.readInt();
        until = readDate(in);
        byDay = in.readString();
        byMonthDay = in.readString();
        byMonth = in.readString();
        startTime = readDate(in);
        duration = in.readInt();
        id = in.readLong();
        created = in.readLong();
        modified = in.readLong();
        scid = in.readLong();
        accessType = in.readInt();
        ownerId = in.readInt();
        countdown = in.readInt();
        // The array is the one written by writeToParcel, so it holds five flags.
        boolean[] flags = in.createBooleanArray();
        allDay = flags[0];
        checkCompleted = flags[1];
        repeatFinished = flags[2];
        statusBusy = flags[3];
        needCheckRepeat = flags[4];
        String[] texts = in.createStringArray();
        description = texts[0];
        location = texts[1];
        repeatWeekno = texts[2];
        repeatYearday = texts[3];
        title = texts[4];
        url = texts[5];
        syncState = texts[6];
        timezone = texts[7];
        uuid = texts[8];
        extension = texts[9];
        suuid = texts[10];
        baseUuid = texts[11];
        originalStartTime = readDate(in);
        scheduleType = in.readInt();
        status = in.readInt();
        countdownType = in.readInt();
        repeatMode = in.readString();
        endDate = readDate(in);
    }

    /**
     * Parcel readers rebuild a Schedule through the protected constructor.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
    /** "L" when the start is picked in the lunar calendar, "S" otherwise; lunar repeats imply "L". */
    private String repeatMode;

    public String getRepeatMode() {
        // An explicitly set mode wins; otherwise frequency 29 or 354 yields "L" and any other
        // frequency yields "S".
        return repeatMode != null ? repeatMode : frequency == 29 || frequency == 354 ? "L" : "S";
    }

    public void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getCategory() {
        return getExtras().category;
    }

    public void setCategory(String category) {
        getExtras().category = category;
    }

    /** Some occurrences are marked complete. */
    public boolean isModified() {
        return !getExtras().completedDates.isEmpty();
    }

    public boolean hasRemoteChange() {
        return needCheckRepeat;
    }

    public void setNeedSync(boolean needSync) {
        needCheckRepeat = needSync;
    }

    public void clearSyncMark() {
        needCheckRepeat = false;
    }

    public void clearCompletedDates() {
        getExtras().completedDates.clear();
    }

    public void clearCompletion() {
        checkCompleted = false;
        // Clears both the whole-schedule completion flag and every per-day completion mark.
        clearCompletedDates();
    }

    /** 3: shown as a countdown, 2: not shown so. */
    public int getCountdownMode() {
        // For example, countdown 1 gives 3, and 0 or any other value gives 2.
        return countdown == 1 ? 3 : 2;
    }

    public void setCountdownFlag(int flag) {
        countdown = flag;
    }

    /** Where a list shows this occurrence ending; start plus duration unless set. */
    private Date endDate;
    private boolean spansDays;

    public Date getEndDate() {
        // duration counts seconds. Multiplying by 1000L keeps the math in long, so 3600 adds one
        // hour without int overflow.
        return endDate != null ? endDate : new Date(startTime.getTime() + duration * 1000L);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setSpansDays(boolean spansDays) {
        this.spansDays = spansDays;
    }
}
