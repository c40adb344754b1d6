/*
 * Lists FestivalInfo entries in two row kinds: entries of type 0 become a header row showing a
 * lunar year label, and every other entry becomes a date row with relative-day text, weekday,
 * month.day and a full date. Row position travels through the item view's tag: onCreateViewHolder
 * stores the view type there for the holder constructor, then onBindViewHolder overwrites it with
 * the position that the click handler reads. Clicking a type 1 row formats its date and passes the
 * name and that date to the registered OnHolidayClickListener.
 */
package calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;
import app.alarm.LunarCalendar;
import com.miredor.alarmclock.calendar.holiday.HolidayDatabase;
import app.calendar.FestivalInfo;
import util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayListAdapter extends
		RecyclerView.Adapter<HolidayListAdapter.HolidayViewHolder> {

	public interface OnHolidayClickListener {

		void onHolidayClick(String holidayText, String dateStr);
	}

	/**
	 * Only the views of the holder's own type are looked up, so header holders have null date-row
	 * fields and date-row holders have null header fields.
	 */
	public class HolidayViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView lunarText;
		TextView title;
		TextView name;
		TextView week;
		TextView dayAfter;
		TextView startDate;
		TextView date;

		public HolidayViewHolder(View itemView) {
			super(itemView);
			// The tag still holds the view type written by onCreateViewHolder; it must be read
			// here, before onBindViewHolder replaces it with the position.
			int viewType = (int) itemView.getTag();

			if (viewType == 0) {
				title = (TextView) itemView.findViewById(R.id.title);
				lunarText = (TextView) itemView.findViewById(R.id.lunar_text);
			} else {
				name = (TextView) itemView.findViewById(R.id.name);
				startDate = (TextView) itemView.findViewById(R.id.start_date);
				date = (TextView) itemView.findViewById(R.id.date);
				dayAfter = (TextView) itemView.findViewById(R.id.day_after);
				week = (TextView)itemView.findViewById(R.id.week);
			}

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// By click time the tag holds the adapter position written in onBindViewHolder, not
			// the view type.
			int position = (int) view.getTag();

			if (listener != null && holidays.size() > position) {
				FestivalInfo holidayInfo = holidays.get(position);
				// Only type 1 reports clicks; other non-zero types are drawn as date rows but
				// their clicks do nothing.
				if (holidayInfo != null && holidayInfo.getType() == 1) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date date = null;
					// If the date fails to parse, dateStr stays empty and the listener is still
					// called with the name and that empty date.
					String dateStr = "";
					try {
						date = dateFormat.parse(holidayInfo.getDate());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						if (holidayInfo.isLunar()) {
							LunarCalendar lunarCalendar = new LunarCalendar(
									calendar);
							dateStr = lunarCalendar.formatLunarDate();
						} else {
							// Calendar months count from 0, so February yields 1 and is shown as
							// 2, joined to the day of month by a dot.
							dateStr = (app.calendar.DateUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
									+ "." + app.calendar.DateUtils.padTwoDigits(calendar
										.get(Calendar.DAY_OF_MONTH)));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					listener.onHolidayClick(
							holidayInfo.getName(), dateStr);
				}
			}
		}
	}

	Context context;
	private List<FestivalInfo> holidays;
	private OnHolidayClickListener listener;

	/**
	 * A null list is swapped for an empty one, so getItemCount returns 0 instead of failing.
	 */
	public HolidayListAdapter(Context context, List<FestivalInfo> holidays) {
		this.context = context;
		this.holidays = holidays;

		if (holidays == null) {
			this.holidays = new ArrayList<FestivalInfo>();
		}
	}

	private void bindLunarItem(HolidayViewHolder holder,
			FestivalInfo holidayInfo) {
		holder.title.setText(holidayInfo.getName());

		new HolidayDatabase(context);
		String time = "";
		// A header entry's name must be a numeric year string; any other text makes parseInt throw
		// NumberFormatException, which nothing here catches.
		int y = Integer.parseInt(holidayInfo.getName());
		String y_str = HolidayDatabase.getLunarYearName(y, 6, 1);

		String d_str = HolidayDatabase.getYearSubName(y, 6, 1);

		// The label is the year name, the sub-name in square brackets, then 年.
		time = y_str + "[" + d_str + "]" + "年";
		holder.lunarText.setText(time);
	}

	private void bindDateItem(HolidayViewHolder holder, FestivalInfo holidayInfo) {
		holder.name.setText(holidayInfo.getName());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormat.parse(holidayInfo.getDate());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			String s = DateUtils.getRelativeDayText(context, calendar);

			// Relative-day text containing 今 or 明 gets the main accent color; any other text gets
			// the normal text color, which also resets recycled rows.
			if (s.contains("今") || s.contains("明")) {
				holder.dayAfter.setTextColor(context.getResources().getColor(R.color.main_color));
			} else {
				holder.dayAfter
						.setTextColor(context.getResources().getColor(R.color.main_text_color));
			}
			holder.dayAfter.setText(s);

			holder.week.setText(app.calendar.DateUtils.formatWeekShort(calendar
					.get(Calendar.DAY_OF_WEEK)));
			holder.startDate.setText(app.calendar.DateUtils.padTwoDigits((calendar
					.get(Calendar.MONTH) + 1))
					+ "."
					+ app.calendar.DateUtils.padTwoDigits(calendar
					.get(Calendar.DAY_OF_MONTH)));

			// Lunar entries show the full lunar form of the parsed date; Gregorian entries show
			// the stored date string unchanged.
			if (holidayInfo.isLunar()) {
				LunarCalendar lunarCalendar = new LunarCalendar(calendar);
				holder.date.setText(lunarCalendar.formatLunarDateFull());
			} else {
				holder.date.setText(holidayInfo.getDate());
			}

		} catch (ParseException e) {
			// On a parse failure the name is already set, but the other views keep whatever a
			// recycled holder showed before.
			e.printStackTrace();
		}
	}

	private void bindItem(HolidayViewHolder holder, int position) {
		FestivalInfo holidayInfo = holidays.get(position);
		// A null entry is skipped entirely, although getItemViewType still assigns it the header
		// layout.
		if (holidayInfo != null) {
			if (holidayInfo.getType() == 0) {
				bindLunarItem(holder, holidayInfo);
			} else {
				bindDateItem(holder, holidayInfo);
			}
		}
	}

	@Override
	public int getItemCount() {
		return holidays.size();
	}

	@Override
	public int getItemViewType(int position) {
		FestivalInfo holidayInfo = holidays.get(position);
		if (holidayInfo != null) {
			return holidayInfo.getType();
		} else {
			return 0;
		}
	}

	@Override
	public void onBindViewHolder(HolidayViewHolder holder, int position) {
		holder.itemView.setTag(position);
		bindItem(holder, position);
	}

	@Override
	public HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// Type 0 gets the header layout; every other type, including 2 or more, gets the date-row
		// layout.
		if (viewType == 0) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.public_holiday_first_item_layout, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.public_holiday_item_layout, parent, false);
		}
		// The holder constructor reads this tag to decide which views to look up.
		view.setTag(viewType);
		return new HolidayViewHolder(view);
	}

	public void setOnHolidayClickListener(OnHolidayClickListener listener) {
		this.listener = listener;
	}
}
