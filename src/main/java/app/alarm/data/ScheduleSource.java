package app.alarm.data;

import model.Schedule;

import java.util.Date;
import java.util.List;

/**
 * Where schedules are kept; ScheduleRepository keeps them in the calendar content provider.
 */
public interface ScheduleSource {
    long addEvent(Schedule event);

    void deleteEventById(long id);

    Schedule getEventById(long id);

    void updateEvent(Schedule event);

    List<Schedule> getEventsBetween(long calendarId, Date start, Date end);

    List<Schedule> getEventsOnDate(long calendarId, Date dt);

    List<Schedule> getEventsInRange(long calendarId, Date start, Date end);

    void skipOccurrence(Schedule ev, Date start, int flags);
}
