package items;

import java.util.Calendar;
import java.util.List;

/**
 * One day of a schedule list: its date and the entries on it.
 */
public class MissedAlarmItem {
    public Calendar date;
    public List entries;
}
