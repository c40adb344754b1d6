package app.data;

import java.util.List;

/**
 * A festival's holiday arrangement as JSON: its holidays, each with its dates.
 */
public class HolidayResponse {
    private List<Holiday> holidays;

    public List<Holiday> getHolidays() {
        return holidays;
    }

    public static class Holiday {
        private List<String> dates;

        public List<String> getDates() {
            return dates;
        }
    }
}
