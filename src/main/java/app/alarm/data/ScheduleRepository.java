/*
 * Stores Schedule rows through a ContentResolver at one fixed provider URI and reads them back.
 * Writes turn a Schedule into ContentValues: toContentValues for inserts and toValuesForSave for
 * updates and insertEvent. Reads turn a Cursor into Schedule objects with cursorToEvents. The date
 * queries build a raw SQL selection for a window, then pass repeating rows to RepeatEventsExpander
 * to produce occurrences. Deletes also clear linked schedule_alarm rows, and most calls fetch
 * resolver again from context when it is null. addEvent, insertEvent and updateEvent send an
 * update broadcast after writing; deleteEventById sends one only when a row changed; the other
 * write methods send none.
 */
package app.alarm.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import model.Schedule;
import app.alarm.repeat.RepeatEventsExpander;
import settings.AlarmSettings;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * One instance wraps the schedule table for a single Context; it keeps no cache, so every call
 * reads or writes the provider directly.
 */
public class ScheduleRepository implements ScheduleSource{
	
	/**
	 * URI of the schedule table, set in the constructor; every schedule query, insert, update and
	 * delete goes through it, while alarm rows use a separate schedule_alarm URI.
	 */
	protected Uri contentUri;
	/**
	 * Protected and checked for null at the top of most methods, which then fetch it again from
	 * context.
	 */
	protected ContentResolver resolver;
    Context context;
    /**
     * Listing queries add this clause, so rows with a negative access_type never appear in them.
     */
    public static final String VISIBLE_FILTER = "(access_type >= 0)";
    /**
     * Drops rows that deleteEventById soft-deleted with sync_state 'd'. NULL is tested on its own
     * because in SQL `NULL != 'd'` is not true, so rows with no sync state would otherwise be
     * lost.
     */
    public static final String SYNC_ACTIVE_FILTER = "( sync_state ISNULL OR sync_state != 'd' )";
    /**
     * Column subset used only by getEventsOverlapping; cursorToEvents skips any column that is
     * absent, so those Schedules keep defaults for _id, title and the rest.
     */
    private static final String PROJECTION_COLUMNS[] = { "start_time",
			"duration", "timezone", "repeat_type", "repeat_finished",
			"repeat_stop_time", "repeat_count", "repeat_frequency",
			"repeat_month", "repeat_monthday", "repeat_day", "repeat_weekno",
			"repeat_yearday", "extension", "countdown", "check_completed"

	};

    public ScheduleRepository(Context con) {
        // The resolver is taken here once; later methods fetch it again only if a subclass or
        // caller has left it null.
        this.context = con;
        this.contentUri = Uri.parse("content://com.example.alarmclock.calendar.provider.database/name/schedule");
        resolver = this.context.getContentResolver();
    }
    
    /**
     * Marks the row as pending with sync state "n", so getPendingSyncEvents returns it. Unlike
     * deleteEventById, the broadcast here has no package set.
     */
    @Override
    public long addEvent(Schedule event) {
    		event.setSyncState("n");
    		long id = insertWithoutNotify(event);
    		Intent intent = new Intent("com.miredor.alarmcolck.action.schedule.update");
    		context.sendBroadcast(intent);
    		return id;
    }

    /**
     * Inserts without a broadcast. The whole Uri returned by insert is parsed with Long.parseLong,
     * so the provider's result must print as a bare number; a null result would throw
     * NullPointerException.
     */
    public long insertWithoutNotify(Schedule event){
    		if (resolver == null) {
    			resolver = context.getContentResolver();
    		}
    		
    		// toContentValues changes the event itself: a negative duration becomes 0, and created
    		// or modified are stamped with the current time when they are 0.
    		ContentValues values = toContentValues(event);
		return Long.parseLong(resolver.insert(this.contentUri, values)
				.toString());
    }
    
	/**
	 * Inserts all schedules in one applyBatch call, so ids come back in input order. It returns
	 * null when the batch throws, after printing the stack trace.
	 */
	public long[] insertBatch(List<Schedule> readEventsFromFile) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		ArrayList<ContentProviderOperation> opls = new ArrayList<ContentProviderOperation>();
		for (Schedule schedule : readEventsFromFile) {
			ContentValues values = toContentValues(schedule);
			ContentProviderOperation op = ContentProviderOperation
					.newInsert(contentUri).withValues(values).build();
			opls.add(op);
		}

		long[] ids = null;
		try {
			ContentProviderResult[] reuslts = resolver.applyBatch(
					"com.example.alarmclock.calendar.provider.database", opls);
			ids = new long[reuslts.length];
			for (int i = 0; i < reuslts.length; i++) {
				// Each result Uri must be a bare number, as in insertWithoutNotify.
				String uriStr = reuslts[i].uri.toString();
				ids[i] = Long.parseLong(uriStr);
			}
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
		}

		return ids;
	}
    
    @Override
    public void deleteEventById(long id) {
    		
    		if (resolver == null) {
    			resolver = context.getContentResolver();
    		}
    		
    		// An unknown id returns at once, with no alarm cleanup and no broadcast.
    		Schedule schedule = getEventById(id);
    		if (schedule == null) {
    			return;
    		}
    		
    		int result = 0;
    		AlarmSettings shared = new AlarmSettings(context);
    		if (shared.isSyncEnabled()) {
    			// The fresh modified time is set on the loaded object, then copied into the update
    			// values.
    			schedule.setModified(Calendar.getInstance().getTimeInMillis());
    			ContentValues values = new ContentValues();
    			values.put("sync_state", "d");
    			values.put("modified", schedule.getModified());
    			
    			result = resolver.update(contentUri, values,
					"_id = " + id, null);
    		}else {
    			result = resolver.delete(contentUri,
    					"_id = " + id, null);
    		}
    		
    		// result counts the rows updated or deleted, so alarm cleanup and the broadcast happen
    		// only when the schedule row really changed.
    		if (result > 0 ) {
    			Uri alarmUri = Uri
    					.parse("content://com.example.alarmclock.calendar.provider.database/name/schedule_alarm");
    			// Alarm rows are removed even on a soft delete, so a row waiting for sync can no
    			// longer fire.
    			resolver.delete(alarmUri, "schedule_id = "
    					+ id, null);
    			
    			Intent intent = new Intent("com.miredor.alarmcolck.action.schedule.update");
    			// setPackage limits delivery of this broadcast to receivers in the same app.
    			intent.setPackage(context.getPackageName());
    			context.sendBroadcast(intent);
    		}
    }

    /**
     * Always removes the row outright, whatever the sync setting. It skips the existence check and
     * sends no broadcast.
     */
    public void purgeEventById(long id){
    	
    		if (resolver == null) {
			resolver = context.getContentResolver();
		}
    	
    		resolver.delete(contentUri, "_id = " + id, null);
		Uri alarmUri = Uri.parse("content://com.example.alarmclock.calendar.provider.database/name/schedule_alarm");
		resolver.delete(alarmUri, "schedule_id = " + id, null);
    }
    
    /**
	 * 如果uuid没有，可能无法删除
	 * @param sc
	 */
	public void purgeByUuid(Schedule sc) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// The uuid is passed as a bound argument rather than joined into the SQL.
		resolver.delete(contentUri, "uuid = ?",
				new String[] { String.valueOf(sc.getUuid()) });
		
		Uri alarmUri = Uri.parse("content://com.example.alarmclock.calendar.provider.database/name/schedule_alarm");
		// Alarm rows are matched by sc.getId(), not by uuid, so the Schedule must also carry its
		// row id for these to be removed.
		resolver.delete(alarmUri, "schedule_id = " + sc.getId(), null);
	}

    @Override
    public Schedule getEventById(long id) {
    	
    		if (resolver == null) {
			resolver = context.getContentResolver();
		}
    	
    		List<Schedule> events = null;
    		Cursor cursor = resolver.query(contentUri, null , "_id = " + id, null, null);
    		
    		if (cursor != null) {
    			if (cursor.getCount() > 0) {
    				events = cursorToEvents(cursor);
    			}
    			cursor.close();
    		}
    		
    		if (events != null && events.size() > 0) {
    			return events.get(0);
    		}
    		return null;
	}
    
    public Schedule getEventBySuuid(String suuid) {
		// A null or empty suuid returns null without querying.
		if (StringUtils.isEmpty(suuid))
			return null;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Cursor cursor = resolver.query(contentUri, null, "suuid = ?",
				new String[] { String.valueOf(suuid) }, null);

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		// cursorToEvents closes the cursor once it has read the rows.
		return cursorToEvents(cursor).get(0);
	}
    
    /**
     * Same lookup as getEventById, but on the uuid column with a bound argument; it returns null
     * when no row matches.
     */
    public Schedule getEventByUuid(String uuid) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		List<Schedule> events = null;
		Cursor cursor = resolver.query(contentUri, null, "uuid = ?",
				new String[] { String.valueOf(uuid) }, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				events = cursorToEvents(cursor);
			}
			cursor.close();
		}

		if (events != null && events.size() > 0) {
			return events.get(0);
		}
		return null;
	}
    
    @Override
    public void updateEvent(Schedule event) {
		int result = updateById(event);
		if (result > 0) {
			Intent intent = new Intent("com.miredor.alarmcolck.action.schedule.update");
			context.sendBroadcast(intent);
		}
    }

	/**
	 * Matches on the event's _id. toValuesForSave stamps a new modified time on the event and adds
	 * created only when it was 0, so a stored created value is left as it was.
	 */
	public int updateById(Schedule event) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		ContentValues values = toValuesForSave(event);
		int result = resolver.update(contentUri, values, "_id = "
				+ event.getId(), null);
		return result;
	}
    
    /**
     * Same values as updateById, but rows are matched on uuid, so more than one row can change;
     * the count is returned.
     */
    public int updateByUuid(Schedule event) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		ContentValues values = toValuesForSave(event);
		int result = resolver.update(contentUri, values, "uuid = ?",
				new String[] { String.valueOf(event.getUuid()) });
		return result;
	}

	@Override
	public List<Schedule> getEventsBetween(long calendarId, Date start, Date end) {
		return null;
	}

	@Override
	public List<Schedule> getEventsOnDate(long calendarId, Date dt) {
		List<Schedule> list = getVisibleEvents();
		RepeatEventsExpander expander = new RepeatEventsExpander();
		return expander.expand(list, dt, dt);
	}
	
	/**
	 * Events between two dates; while today lies in the period, pending countdown
	 * events starting after today are included too.
	 */
	public List<Schedule> getEventsInPeriod(Date start, Date end) {
		// The window starts one second before midnight of the start day, so a row starting exactly
		// at midnight still passes the strict `>` test. For example, start 10 March 14:20 gives 9
		// March 23:59:59.
		Calendar startDate = Calendar.getInstance();
		startDate.setTimeInMillis(start.getTime());
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.add(Calendar.SECOND, -1);

		// The window ends one second before midnight after the end day. For example, end 12 March
		// gives 12 March 23:59:59.
		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(end.getTime());
		endDate.add(Calendar.DATE, 1);
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		endDate.set(Calendar.MINUTE, 0);
		endDate.set(Calendar.SECOND, 0);
		endDate.add(Calendar.SECOND, -1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// Midnight at the start of tomorrow; it is the lower bound for pending countdown rows.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DATE, 1);

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		List<Schedule> events = new ArrayList<>();
		String qWhere;
		// Taken when today's midnight lies in the window (startDate, endDate]. Only then is a
		// third clause added that also brings in countdown rows starting tomorrow or later that
		// are not yet completed.
		if (today.getTime().getTime() <= endDate.getTime().getTime()
				&& today.getTime().getTime() > startDate.getTime().getTime()) {
			// A one-time row must overlap the window: it starts before the window ends, and
			// start_time plus duration×1000 ends after the window starts. This assumes durations
			// are in seconds and times in milliseconds. A repeating row only has to start before
			// the window ends; the expander picks its occurrences.
			qWhere = SYNC_ACTIVE_FILTER
					+ " AND "
					+ VISIBLE_FILTER
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ endDate.getTimeInMillis()
					+ " AND (start_time + duration*1000) > "
					+ startDate.getTimeInMillis()
					+ " ) OR (repeat_type != 0 AND start_time < "
					+ endDate.getTimeInMillis()
					+ ") OR (countdown = 1 AND start_time >= "
					+ tomorrow.getTimeInMillis()
					+ " AND check_completed = 0 ))";
		} else {
			qWhere = SYNC_ACTIVE_FILTER
					+ " AND "
					+ VISIBLE_FILTER
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ endDate.getTimeInMillis()
					+ " AND (start_time + duration*1000) > "
					+ startDate.getTimeInMillis()
					+ " ) OR (repeat_type != 0 AND start_time < "
					+ endDate.getTimeInMillis() + "))";
		}

		// cursorToEvents returns an empty list for a null cursor, so no null check is needed here.
		events.addAll(cursorToEvents(resolver.query(contentUri, null, qWhere, null,
				null)));

		// events of countdown type 3 also get a copy moved to today's date
		Calendar now = Calendar.getInstance();
		List<Schedule> todayCopies = new ArrayList<>();
		// Each countdown type 3 row gets a clone that keeps its time of day but takes today's
		// year, month and date. The clone keeps the stored start in originalStartTime. For
		// example, 18:30 on 2 Jan viewed on 7 Jun becomes 18:30 on 7 Jun.
		for (Schedule schedule : events) {
			if (schedule != null && schedule.getCountdownType() == 3) {
				Schedule copy = (Schedule) schedule.clone();
				copy.setOriginalStartTime(schedule.getStartTime());
				Calendar moved = Calendar.getInstance();
				moved.setTime(schedule.getStartTime());
				moved.set(Calendar.YEAR, now.get(Calendar.YEAR));
				moved.set(Calendar.MONTH, now.get(Calendar.MONTH));
				moved.set(Calendar.DATE, now.get(Calendar.DATE));
				copy.setStartTime(moved.getTime());
				todayCopies.add(copy);
			}
		}

		RepeatEventsExpander expander = new RepeatEventsExpander();
		// The moved copies are added after expansion, so the expander does not move them again;
		// the source rows are still expanded as usual.
		List<Schedule> result = expander.expand(events, startDate.getTime(), endDate.getTime());
		if (todayCopies.size() > 0) {
			result.addAll(todayCopies);
		}
		return result;
	}

	/**
	 * get schedules with the given ids
	 * @param ids
	 * @return an empty list when no ids are given
	 */
	public List<Schedule> getEventsByIds(List<Long> ids) {
		ArrayList<Schedule> list = new ArrayList<Schedule>();
		// A null or empty list returns the empty list without querying.
		if (ids != null && ids.size() != 0) {
			if (resolver == null) {
				resolver = context.getContentResolver();
			}

			Iterator<Long> iterator = ids.iterator();
			// Builds an IN list by appending "id, " for each id and cutting at the last comma. For
			// example, [4, 9] gives "(4, 9, ", which becomes "(4, 9)". Rows come back in provider
			// order, and missing ids are simply left out.
			String idList = "(";
			while (iterator.hasNext()) {
				idList = idList + iterator.next().longValue() + ", ";
			}
			String inClause = idList.substring(0, idList.lastIndexOf(",")) + ")";
			return cursorToEvents(resolver.query(contentUri, null, "_id in "
					+ inClause, null, null));
		}
		return list;
	}
    
    /**
	 * get schedule between two dates
	 * 
	 * @param calendarId
	 * @param start
	 *            start time
	 * @param end
	 *            end time
	 * @return expanded events
	 */
	@Override
	public List<Schedule> getEventsInRange(long calendarId, Date start, Date end) {
		long curTime = System.currentTimeMillis();

		// Same day-rounded window as getEventsInPeriod, without the countdown clause; the
		// two-clause overlap rule is the same.
		Calendar startDate = Calendar.getInstance();
		startDate.setTimeInMillis(start.getTime());
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.add(Calendar.SECOND, -1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(end.getTime());
		endDate.add(Calendar.DATE, 1);
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		endDate.set(Calendar.MINUTE, 0);
		endDate.set(Calendar.SECOND, 0);
		endDate.add(Calendar.SECOND, -1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> events = new ArrayList<>();

		String qWhere = SYNC_ACTIVE_FILTER
				+ " AND "
				+ VISIBLE_FILTER
				+ " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ endDate.getTimeInMillis()
				+ " AND (start_time + duration*1000) > "
				+ startDate.getTimeInMillis()
				+ " ) OR (repeat_type != 0 AND start_time < "
				+ endDate.getTimeInMillis() + "))";

		events.addAll(cursorToEvents(resolver.query(contentUri, null, qWhere, null,
				null)));

		RepeatEventsExpander expander = new RepeatEventsExpander();
		return expander.expand(events, startDate.getTime(), endDate.getTime());
	}

	@Override
	public void skipOccurrence(Schedule ev, Date start, int flags) {

	}

	/**
	 * insert a new schedule and send a schedule update broadcast. return the id of inserted schedule item
	 * @param schedule
	 * @return
	 */
	public long insertEvent(Schedule schedule) {
		// Both insertEvent and addEvent broadcast once the row is stored.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// An empty sync state keeps this row out of getPendingSyncEvents, unlike addEvent, which
		// uses "n".
		schedule.setSyncState("");
		// toValuesForSave writes _id when the schedule's id is not 0, so a caller can insert with
		// a chosen id.
		ContentValues values = toValuesForSave(schedule);
		
		// As in insertWithoutNotify, the returned Uri must print as a bare number.
		long id = Long.parseLong(resolver.insert(contentUri, values).toString());
		
		Intent intent = new Intent("com.miredor.alarmcolck.action.schedule.update");
		context.sendBroadcast(intent);

		return id;
	}

	/**
	 * Query from schedule table where sync_state is not empty and sync_state is not null.
	 * this function is used for synchronization. only the event which needs synchronization
	 * will be returned.
	 * @return
	 */
	public List<Schedule> getPendingSyncEvents() {

		List<Schedule> list = new ArrayList<>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// Any non-empty state qualifies, including 'd', so soft-deleted rows reach sync together
		// with new and changed ones.
		String filter = "sync_state != '' AND sync_state NOT NULL";

		Cursor cursor = resolver.query(contentUri, null, filter, null, null);
		if (cursor != null) {
			list.addAll(cursorToEvents(cursor));
			cursor.close();
		}
		return list;
	}

	/**
	 * get all schedule items
	 * @return
	 */
	public List<Schedule> getAllEvents() {
		List<Schedule> list = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		
		// No selection, so hidden and soft-deleted rows are included and nothing is expanded.
		Cursor cursor = resolver.query(contentUri, null , null, null, null);
		
		return cursorToEvents(cursor);
	}
    
    /**
	 * 查询一天的事件
	 * @param dt
	 * @return
	 */
	public List<Schedule> getEventsOfDate(Date dt) {
		// The window runs from one second before dt's midnight for exactly one day. For example,
		// dt 5 May 08:00 gives 4 May 23:59:59 to 5 May 23:59:59.
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(dt);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.add(Calendar.SECOND, -1);
		
		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.DATE, 1);
		
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> events = new ArrayList<>();

		String qWhere = SYNC_ACTIVE_FILTER
				+ " AND "
				+ VISIBLE_FILTER
				+ " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ endDate.getTimeInMillis()
				+ " AND (start_time + duration*1000) > "
				+ startDate.getTimeInMillis()
				+ " ) OR (repeat_type != 0 AND start_time < "
				+ endDate.getTimeInMillis() + "))";
		
		events.addAll(cursorToEvents(resolver.query(contentUri, null, qWhere, null,
				null)));

		RepeatEventsExpander expander = new RepeatEventsExpander();
		return expander.expand(events, startDate.getTime(), endDate.getTime());
	}

	/**
	 * 查询一天的事件
	 * @param dt
	 * @param calendarId
	 * @return
	 */
	public List<Schedule> getEventsOfDay(Date dt, long calendarId) {
		// Same window and query as getEventsOfDate.
		Calendar startDate = Calendar.getInstance();
		startDate.setTimeInMillis(dt.getTime());
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.add(Calendar.SECOND, -1);

		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.DATE, 1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> events = new ArrayList<>();

		String qWhere = SYNC_ACTIVE_FILTER
				+ " AND "
				+ VISIBLE_FILTER
				+ " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ endDate.getTimeInMillis()
				+ " AND (start_time + duration*1000) > "
				+ startDate.getTimeInMillis()
				+ " ) OR (repeat_type != 0 AND start_time < "
				+ endDate.getTimeInMillis() + "))";

		events.addAll(cursorToEvents(resolver.query(contentUri, null, qWhere, null,
				null)));

		RepeatEventsExpander expander = new RepeatEventsExpander();
		return expander.expand(events, startDate.getTime(), endDate.getTime());
	}
    
	
	public List<Schedule> getAllDayEvents() {
		List<Schedule> list = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// Returns stored rows without expansion, so a repeating all-day row appears once.
		String wSelection = SYNC_ACTIVE_FILTER + " AND " + VISIBLE_FILTER
				+ " AND " + "allday_event = 1";

		list.addAll(cursorToEvents(resolver.query(contentUri, null,
				wSelection, null, null)));

		return list;
	}

	public List<Schedule> getUpcomingEvents() {
		List<Schedule> list = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// Rows starting after the current instant, plus every repeating row whatever its start.
		// Rows are returned unexpanded.
		long now = System.currentTimeMillis();
		String wSelection = SYNC_ACTIVE_FILTER + " AND " + VISIBLE_FILTER
				+ " AND " + "(start_time > " + now
				+ " OR repeat_type != 0)";

		list.addAll(cursorToEvents(resolver.query(contentUri, null,
				wSelection, null, null)));

		return list;
	}

	/**
     * Return a list of all events where sync status is not 'deleted'
     */
	public List<Schedule> getVisibleEvents() {
		List<Schedule> list = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// Both filters only: every row neither hidden nor soft-deleted, in stored form.
		String wSelection = SYNC_ACTIVE_FILTER + " AND " + VISIBLE_FILTER;

		list.addAll(cursorToEvents(resolver.query(contentUri, null,
				wSelection, null, null)));

		return list;
	}
	
	/**
     * Return the events overlapping the given period, reading only the repeat and time columns
     */
	public List<Schedule> getEventsOverlapping(Date start, Date end) {
		List<Schedule> list = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		
		String qWhere = null;
		// Unlike the day queries, start and end are used exactly as passed, with no rounding to
		// midnight.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		// Strict on both sides: when today's midnight equals start or end exactly, the countdown
		// clause is left out.
		if ((today.getTime().getTime() < end.getTime())
				&& (today.getTime().getTime() > start.getTime())) {
			
			// A one-time row counts when its end equals start (`>=`), and a repeating row when it
			// starts exactly at end (`<=`). Countdown rows must start after today's midnight, so
			// later today counts; they must be non-repeating and not completed.
			qWhere = SYNC_ACTIVE_FILTER
					+ " AND "
					+ VISIBLE_FILTER
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ end.getTime()
					+ " AND (start_time + duration*1000) >= "
					+ start.getTime() + " )" + " OR (repeat_type != 0 AND "
					+ "start_time <= " + end.getTime()
					+ ") OR (countdown = 1 AND " + "start_time > "
					+ today.getTimeInMillis()
					+ " AND check_completed = 0 AND repeat_type = 0))";
		}else {
			qWhere = SYNC_ACTIVE_FILTER
					+ " AND "
					+ VISIBLE_FILTER
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ end.getTime()
					+ " AND (start_time + duration*1000) >= "
					+ start.getTime() + " )" + " OR (repeat_type != 0 AND "
					+ "start_time <= " + end.getTime() + "))";
		}
		// Reads only PROJECTION_COLUMNS and does not expand, so callers get raw rows without ids
		// or titles.
		list.addAll(cursorToEvents(resolver.query(contentUri, PROJECTION_COLUMNS,
				qWhere, null, null)));

		return list;
	}
    

    /**
	 * Empties the schedule, alarm and share tables.
	 */
	public void resetAllTables() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		// Each table is reset in turn: schedules, then alarms, then shares.
		resetTable("schedule");
		resetTable("schedule_alarm");
		resetTable("schedule_share");
	}

	/**
	 * Empties a table and resets its autoincrement sequence.
	 * @param table
	 */
	public void resetTable(String table) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri delUri = Uri.parse("content://com.example.alarmclock.calendar.provider.database/name/" + table);
		// A null selection deletes every row of the table.
		resolver.delete(delUri, null, null);

		ContentValues values = new ContentValues();
		// Setting seq to 0 in sqlite_sequence makes the next AUTOINCREMENT id start again at 1.
		// The provider must expose that table under the same name/ path.
		values.put("seq", 0);
		Uri upUri = Uri.parse("content://com.example.alarmclock.calendar.provider.database/name/"
				+ "sqlite_sequence");
		resolver.update(upUri, values, "name = ?", new String[] { table });
	}

	/**
	 * clear schedule on sync state field.
	 * @param id
	 */
	public void clearSyncState(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		
		ContentValues values = new ContentValues();
		values.put("sync_state", "");
		// Marks the row as synced, but the 'd' condition leaves soft-deleted rows unchanged, so
		// they stay hidden by SYNC_ACTIVE_FILTER.
		resolver.update(contentUri, values, "_id = " + id + " AND sync_state != 'd'", null);
	}
	
	/**
	 * Insert values: there is no _id, so the provider assigns one. Existing created and modified
	 * times are kept and filled only when 0, unlike toValuesForSave, which always stamps modified.
	 */
	public static ContentValues toContentValues(Schedule schedule) {
		ContentValues values = new ContentValues();
		values.put("allday_event", schedule.isAllDay() ? 1 : 0);
		values.put("check_completed", schedule.isCheckCompleted() ? 1
				: 0);
		values.put("repeat_finished", schedule.isRepeatFinished() ? 1
				: 0);
		values.put("status_busy", schedule.isStatusBusy() ? 1 : 0);
		values.put("description", schedule.getDescription());
		values.put("location", schedule.getLocation());
		values.put("repeat_day", schedule.getRepeatDay());
		values.put("repeat_month", schedule.getRepeatMonth());
		values.put("repeat_monthday", schedule.getRepeatMonthday());
		values.put("repeat_weekno", schedule.getRepeatWeekno());
		values.put("repeat_yearday", schedule.getRepeatYearday());

		values.put("title", schedule.getTitle());
		values.put("url", schedule.getUrl());

		values.put("access_type", schedule.getAccessType());

		// The clamp also changes the caller's Schedule, not just the stored value.
		if (schedule.getDuration() < 0) {
			schedule.setDuration(0);
		}
		values.put("duration", schedule.getDuration());

		values.put("owner_id", schedule.getOwnerId());
		values.put("repeat_count", schedule.getRepeatCount());
		values.put("repeat_frequency", schedule.getRepeatFrequency());
		values.put("repeat_type", schedule.getRepeatType());

		if (schedule.getCreated() == 0L) {
			schedule.setCreated(Calendar.getInstance().getTimeInMillis());
		}
		values.put("created", schedule.getCreated());

		if (schedule.getModified() == 0L) {
			schedule.setModified(Calendar.getInstance().getTimeInMillis());
		}
		values.put("modified", schedule.getModified());

		if (schedule.getRepeatStopTime() != null) {

			values.put("repeat_stop_time", schedule.getRepeatStopTime()
					.getTime());
		} else {
			// A missing stop time is stored as 0; cursorToEvents maps 0 back to a null stop time.
			values.put("repeat_stop_time", 0);
		}

		// getStartTime must not be null, since getTime is called on it.
		values.put("start_time", schedule.getStartTime().getTime());
		values.put("sync_state", schedule.getSyncState());

		values.put("timezone", schedule.getTimezone());
		// completed always mirrors check_completed; no separate field feeds it.
		values.put("completed", schedule.isCheckCompleted() ? 1 : 0);
		values.put("uuid", schedule.getUuid());
		values.put("extension", schedule.getExtension());
		values.put("suuid", schedule.getSuuid());
		values.put("scid", schedule.getScid());
		values.put("countdown", schedule.getCountdown());
		values.put("need_checked_repeat", schedule.isNeedCheckRepeat() ? 1
				: 0);

		return values;
	}

	/**
	 * Reads every row into a new Schedule and closes the cursor, so callers must not use it
	 * afterwards. A null cursor gives an empty list.
	 */
	public static List<Schedule> cursorToEvents(Cursor cursor) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// Each index is looked up once per cursor; -1 means the column is absent and its
				// setter is skipped, which is what lets partial projections work.
				int colIndex_id = cursor.getColumnIndex("_id");
				int colIndex_accessType = cursor.getColumnIndex("access_type");
				int colIndex_allDayEvent = cursor.getColumnIndex("allday_event");
				int colIndex_checkCompleted = cursor.getColumnIndex("check_completed");
				int colIndex_created = cursor.getColumnIndex("created");
				int colIndex_description = cursor.getColumnIndex("description");
				int colIndex_duration = cursor.getColumnIndex("duration");
				int colIndex_location = cursor.getColumnIndex("location");
				int colIndex_modified = cursor.getColumnIndex("modified");
				int colIndex_ownerId = cursor.getColumnIndex("owner_id");
				int colIndex_repeatCount = cursor.getColumnIndex("repeat_count");
				int colIndex_repeatDay = cursor.getColumnIndex("repeat_day");
				int colIndex_repeatFinished = cursor.getColumnIndex("repeat_finished");
				int colIndex_repeatFrequency = cursor.getColumnIndex("repeat_frequency");
				int colIndex_repeatMonth = cursor.getColumnIndex("repeat_month");
				int colIndex_repeatMonthday = cursor.getColumnIndex("repeat_monthday");
				int colIndex_repeatStopTime = cursor.getColumnIndex("repeat_stop_time");
				int colIndex_repeatType = cursor.getColumnIndex("repeat_type");
				int colIndex_repeatWeekDay = cursor.getColumnIndex("repeat_weekno");
				int colIndex_repeatYearDay = cursor.getColumnIndex("repeat_yearday");
				int colIndex_startTime = cursor.getColumnIndex("start_time");
				int colIndex_statusBusy = cursor.getColumnIndex("status_busy");
				int colIndex_timezone = cursor.getColumnIndex("timezone");
				int colIndex_title = cursor.getColumnIndex("title");
				int colIndex_url = cursor.getColumnIndex("url");
				int colIndex_syncStatus = cursor.getColumnIndex("sync_state");
				int colIndex_uuid = cursor.getColumnIndex("uuid");
				int colIndex_extension = cursor.getColumnIndex("extension");
				int colIndex_suuid = cursor.getColumnIndex("suuid");
				int colIndex_scid = cursor.getColumnIndex("scid");
				int colIndex_countdown = cursor.getColumnIndex("countdown");
				int colIndex_need_check_repeat  = cursor.getColumnIndex("need_checked_repeat");
				
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					Schedule schedule = new Schedule();
					
					if (colIndex_id != -1) {
						schedule.setId(cursor.getLong(colIndex_id));
					}
					if (colIndex_accessType != -1) {
						schedule.setAccessType(cursor.getInt(colIndex_accessType));
					}
					if (colIndex_allDayEvent != -1) {
						schedule.setAllDay(cursor.getInt(colIndex_allDayEvent) == 1);
					}

					if (colIndex_checkCompleted != -1) {
						schedule.setCheckCompleted(cursor
								.getInt(colIndex_checkCompleted) == 1);
					}
					if (colIndex_created != -1) {
						schedule.setCreated(cursor.getLong(colIndex_created));
					}
					if (colIndex_description != -1) {
						schedule
								.setDescription(cursor.getString(colIndex_description));
					}
					if (colIndex_duration != -1) {
						schedule.setDuration(cursor.getInt(colIndex_duration));
					}
					if (colIndex_location != -1) {
						schedule.setLocation(cursor.getString(colIndex_location));
					}
					if (colIndex_modified != -1) {
						schedule.setModified(cursor.getLong(colIndex_modified));
					}

					if (colIndex_ownerId != -1) {
						schedule.setOwnerId(cursor.getInt(colIndex_ownerId));
					}
					if (colIndex_repeatCount != -1) {
						schedule.setRepeatCount(cursor.getInt(colIndex_repeatCount));
					}

					if (colIndex_repeatDay != -1) {
						schedule.setRepeatDay(cursor.getString(colIndex_repeatDay));
					}
					if (colIndex_repeatFinished != -1) {
						schedule.setRepeatFinished(cursor
								.getInt(colIndex_repeatFinished) == 1);
					}
					if (colIndex_repeatFrequency != -1) {
						schedule.setRepeatFrequency(cursor
								.getInt(colIndex_repeatFrequency));
					}
					if (colIndex_repeatMonth != -1) {
						schedule.setRepeatMonth(cursor.getString(colIndex_repeatMonth));
					}
					if (colIndex_repeatMonthday != -1) {
						schedule.setRepeatMonthday(cursor
								.getString(colIndex_repeatMonthday));
					}
					if (colIndex_repeatStopTime != -1) {//do not setRepeatStopTime when it is 0
						if (cursor.getLong(colIndex_repeatStopTime) != 0) {
							schedule.setRepeatStopTime(new Date(cursor
									.getLong(colIndex_repeatStopTime)));
						}
					}
					if (colIndex_repeatType != -1) {
						schedule.setRepeatType(cursor.getInt(colIndex_repeatType));
					}
					if (colIndex_repeatWeekDay != -1) {
						schedule.setRepeatWeekno(cursor
								.getString(colIndex_repeatWeekDay));
					}
					if (colIndex_repeatYearDay != -1) {
						schedule.setRepeatYearday(cursor
								.getString(colIndex_repeatYearDay));
					}
					// originalStartTime starts equal to startTime; getEventsInPeriod relies on it
					// to keep the stored start when it moves a copy.
					if (colIndex_startTime != -1) {
						schedule.setStartTime(new Date(cursor
								.getLong(colIndex_startTime)));
						schedule.setOriginalStartTime(new Date(cursor
								.getLong(colIndex_startTime)));
					}
					if (colIndex_statusBusy != -1) {
						schedule.setStatusBusy(cursor.getInt(colIndex_statusBusy) == 1);
					}
					if (colIndex_timezone != -1) {
						schedule.setTimezone((cursor.getString(colIndex_timezone)));
					}
					if (colIndex_title != -1) {
						schedule.setTitle((cursor.getString(colIndex_title)));
					}
					if (colIndex_url != -1) {
						schedule.setUrl((cursor.getString(colIndex_url)));
					}
					if (colIndex_syncStatus != -1) {
						schedule.setSyncState((cursor.getString(colIndex_syncStatus)));
					}
					if (colIndex_uuid != -1) {
						schedule.setUuid(cursor.getString(colIndex_uuid));
					}
					if (colIndex_extension != -1) {
						schedule.setExtension(cursor.getString(colIndex_extension));
					}

					if (colIndex_suuid != -1) {
						schedule.setSuuid(cursor.getString(colIndex_suuid));
					}
					
					if (colIndex_scid != -1) {
						schedule.setScid(cursor.getLong(colIndex_scid));
					}
					
					if (colIndex_countdown != -1) {
						schedule.setCountdown(cursor.getInt(colIndex_countdown));
					}
					
					if (colIndex_need_check_repeat != -1) {
						schedule.setNeedCheckRepeat(cursor.getInt(colIndex_need_check_repeat) == 1);
					}
					schedules.add(schedule);
				}
			}
			cursor.close();
		}
		return schedules;
	}

	/**
	 * Values for updates and insertEvent: _id is included when not 0, created only when it was 0
	 * (and it is then stamped), and modified is always set to now.
	 */
	public static ContentValues toValuesForSave(Schedule schedule){
		ContentValues values = new ContentValues();
		
		if (schedule.getId() != 0) {
			values.put("_id", schedule.getId());
		}
		values.put("allday_event", schedule.isAllDay() ? 1 : 0);
		values.put("check_completed", schedule.isCheckCompleted() ? 1
				: 0);
		values.put("repeat_finished", schedule.isRepeatFinished() ? 1
				: 0);
		values.put("status_busy", schedule.isStatusBusy() ? 1 : 0);
		values.put("description", schedule.getDescription());
		values.put("location", schedule.getLocation());
		values.put("repeat_day", schedule.getRepeatDay());
		values.put("repeat_month", schedule.getRepeatMonth());
		values.put("repeat_monthday", schedule.getRepeatMonthday());
		values.put("repeat_weekno", schedule.getRepeatWeekno());
		values.put("repeat_yearday", schedule.getRepeatYearday());

		values.put("title", schedule.getTitle());
		values.put("url", schedule.getUrl());

		values.put("access_type", schedule.getAccessType());

		// As in toContentValues, a negative duration is clamped on the caller's object too.
		if (schedule.getDuration() < 0) {
			schedule.setDuration(0);
		}
		values.put("duration", schedule.getDuration());

		values.put("owner_id", schedule.getOwnerId());
		values.put("repeat_count", schedule.getRepeatCount());
		values.put("repeat_frequency", schedule.getRepeatFrequency());
		values.put("repeat_type", schedule.getRepeatType());

		if (schedule.getCreated() == 0L) {
			schedule.setCreated(Calendar.getInstance().getTimeInMillis());
			values.put("created", schedule.getCreated());
		}
		
		schedule.setModified(Calendar.getInstance().getTimeInMillis());//when update, update modified time
		values.put("modified", schedule.getModified());

		if (schedule.getRepeatStopTime() != null) {

			values.put("repeat_stop_time", schedule.getRepeatStopTime()
					.getTime());
		} else {
			values.put("repeat_stop_time", 0);
		}

		values.put("start_time", schedule.getStartTime().getTime());
		values.put("sync_state", schedule.getSyncState());

		values.put("timezone", schedule.getTimezone());
		values.put("completed", schedule.isCheckCompleted() ? 1 : 0);
		values.put("uuid", schedule.getUuid());
		values.put("extension", schedule.getExtension());
		values.put("suuid", schedule.getSuuid());
		values.put("scid", schedule.getScid());
		values.put("countdown", schedule.getCountdown());
		values.put("need_checked_repeat", schedule.isNeedCheckRepeat() ? 1
				: 0);

		return values;
	}
	

	/** The first schedule with this title, or null. */
	public Schedule findByName(String title) {
		// Exact title match through a bound argument; the first row in provider order wins, and
		// null is returned when nothing matches.
		List<Schedule> events = cursorToEvents(resolver.query(contentUri, null, "title = ?", new String[]{title}, null));
		return events.isEmpty() ? null : events.get(0);
	}
}
