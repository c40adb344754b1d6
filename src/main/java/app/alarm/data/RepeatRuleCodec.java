/*
 * Converts a RepeatRule to and from semicolon-separated KEY=value text, and copies a rule's repeat
 * fields onto a Schedule. encode always writes FREQ, INTERVAL, COUNT and DURATION, and adds the
 * other keys only when their field is non-null. decode reads the keys in any order, so text from
 * encode gives back an equal rule.
 */
package app.alarm.data;

import java.util.Date;

import model.Schedule;

/**
 * A repeat rule as the text the repeat screens hand each other: "FREQ=7;INTERVAL=1;BYDAY=MON:WED;..."
 * with UNTIL and DTSTART in milliseconds and DURATION in seconds. Null or empty text is no repeat.
 */
public class RepeatRuleCodec {

    public static String encode(RepeatRule rule) {
        StringBuilder sb = new StringBuilder();
        // A weekly rule with interval 2 on Monday and Wednesday encodes as
        // "FREQ=7;INTERVAL=2;COUNT=0;DURATION=0;BYDAY=MON:WED".
        sb.append("FREQ=").append(rule.getFrequency()).append(";INTERVAL=").append(rule.getInterval())
                .append(";COUNT=").append(rule.getCount()).append(";DURATION=").append(rule.getDuration());
        // Dates are written as epoch milliseconds, so decode rebuilds the same instant whatever
        // the time zone.
        if (rule.getUntil() != null) sb.append(";UNTIL=").append(rule.getUntil().getTime());
        if (rule.getStartTime() != null) sb.append(";DTSTART=").append(rule.getStartTime().getTime());
        if (rule.getByDay() != null) sb.append(";BYDAY=").append(rule.getByDay());
        if (rule.getByMonthDay() != null) sb.append(";BYMONTHDAY=").append(rule.getByMonthDay());
        if (rule.getByMonth() != null) sb.append(";BYMONTH=").append(rule.getByMonth());
        return sb.toString();
    }

    public static RepeatRule decode(String text) {
        RepeatRule rule = new RepeatRule();
        // Null text gives no parts. An empty string splits into one empty part, which has no '='
        // and is skipped. Either way the rule keeps its defaults and has frequency 0 (no repeat).
        for (String part : text == null ? new String[0] : text.split(";")) {
            int eq = part.indexOf('=');
            // Skips a part without '=' or with an empty key such as "=5".
            if (eq <= 0) continue;
            // Splits at the first '=' only, so a value may itself contain '='. A value containing
            // ';' would be cut at the split above.
            String key = part.substring(0, eq), value = part.substring(eq + 1);
            // Unknown keys fall through and are ignored.
            switch (key) {
                // A non-numeric value throws NumberFormatException out of decode.
                case "FREQ": rule.setFrequency(Integer.parseInt(value)); break;
                case "INTERVAL": rule.setInterval(Integer.parseInt(value)); break;
                case "COUNT": rule.setCount(Integer.parseInt(value)); break;
                case "DURATION": rule.setDuration(Integer.parseInt(value)); break;
                case "UNTIL": rule.setUntil(new Date(Long.parseLong(value))); break;
                case "DTSTART": rule.setStartTime(new Date(Long.parseLong(value))); break;
                case "BYDAY": rule.setByDay(value); break;
                case "BYMONTHDAY": rule.setByMonthDay(value); break;
                case "BYMONTH": rule.setByMonth(value); break;
            }
        }
        // Keys that are absent leave the RepeatRule defaults: interval 1, zero counts, null dates
        // and strings.
        return rule;
    }

    /** Gives the schedule the rule's repeat; its own start and duration stay. */
    public static void apply(Schedule schedule, RepeatRule rule) {
        // Copies the seven repeat fields. The rule's startTime and duration are not copied.
        schedule.setFrequency(rule.getFrequency());
        schedule.setInterval(rule.getInterval());
        schedule.setCount(rule.getCount());
        schedule.setUntil(rule.getUntil());
        schedule.setByDay(rule.getByDay());
        schedule.setByMonthDay(rule.getByMonthDay());
        schedule.setByMonth(rule.getByMonth());
    }
}
