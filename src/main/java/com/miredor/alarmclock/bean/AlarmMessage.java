/*
 * Moves an alarm between components as a Parcel. writeToParcel and the Parcel constructor must
 * read and write the same fields in the same order: six longs, eight strings, ten ints, then six
 * booleans packed into one array. A new field has to be added at the same place in both, or every
 * field after it is read from the wrong slot. CREATOR is what lets a Bundle rebuild the object, as
 * the ring screen does with getParcelable.
 */
package com.miredor.alarmclock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm as stored in the alarm list (JSON keys are the field names) and handed between screens.
 * month is 1-based. repetition: "" once, weekday digits such as "5,3,1" (Monday 0), "7"/"8"/"9"
 * interval alarms. A row with a non-empty titleType is a group header of the alarm list.
 */
public class AlarmMessage implements Parcelable {
    public long id;
    public long creatTime;
    public long startTime;
    public long futureTimeInterval;
    /**
     * Only objects made with the no-argument constructor start at -1. A copy built from a Parcel
     * takes whatever value was written.
     */
    public long devID = -1;
    public long updateSkipTime;
    public String uuid;
    public String syncState;
    public String bellPath;
    public String alarmBell;
    public String label;
    public String repetition;
    public String titleType;
    public String nextTimeHint;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int remind;
    public int remindLaterNum;
    public int ringsNum;
    public int position;
    public boolean shake;
    public boolean open;
    public boolean intervalClock;
    public boolean notRingFlag;
    public boolean workClock;
    public boolean isDelClock;

    public AlarmMessage() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    protected AlarmMessage(Parcel in) {
        id = in.readLong();
        creatTime = in.readLong();
        startTime = in.readLong();
        futureTimeInterval = in.readLong();
        devID = in.readLong();
        updateSkipTime = in.readLong();
        uuid = in.readString();
        syncState = in.readString();
        bellPath = in.readString();
        alarmBell = in.readString();
        label = in.readString();
        repetition = in.readString();
        titleType = in.readString();
        nextTimeHint = in.readString();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        remind = in.readInt();
        remindLaterNum = in.readInt();
        ringsNum = in.readInt();
        position = in.readInt();
        // The array length must stay equal to the number of booleans written, because
        // Parcel.readBooleanArray rejects an array of a different length.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        // The indices follow the order of the array in writeToParcel: shake, open, intervalClock,
        // notRingFlag, workClock, isDelClock.
        shake = flags[0];
        open = flags[1];
        intervalClock = flags[2];
        notRingFlag = flags[3];
        workClock = flags[4];
        isDelClock = flags[5];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(creatTime);
        dest.writeLong(startTime);
        dest.writeLong(futureTimeInterval);
        dest.writeLong(devID);
        dest.writeLong(updateSkipTime);
        dest.writeString(uuid);
        dest.writeString(syncState);
        dest.writeString(bellPath);
        dest.writeString(alarmBell);
        dest.writeString(label);
        dest.writeString(repetition);
        dest.writeString(titleType);
        dest.writeString(nextTimeHint);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
        dest.writeInt(remind);
        dest.writeInt(remindLaterNum);
        dest.writeInt(ringsNum);
        dest.writeInt(position);
        // Packing the six flags into one array keeps the layout fixed. Reorder these only together
        // with flags[0] to flags[5] in the constructor.
        dest.writeBooleanArray(new boolean[]{shake, open, intervalClock, notRingFlag, workClock, isDelClock});
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR, and Bundle.getParcelable uses it to rebuild the
     * alarm.
     */
    public static final Creator<AlarmMessage> CREATOR = new Creator<AlarmMessage>() {
        @Override
        public AlarmMessage createFromParcel(Parcel in) {
            return new AlarmMessage(in);
        }

        @Override
        public AlarmMessage[] newArray(int size) {
            return new AlarmMessage[size];
        }
    };
}
