/*
 * Renders a day's entries as a list where ScheduleItem rows show title, summary, end time, source
 * and alarm count, and BirthdayItem rows show a birthday or memorial label. The item class picks
 * the view type and layout; the holder constructor uses the tagged type to look up views, and
 * binding dispatches on the class again. The shared Calendar supplies the time passed when a
 * schedule row is opened, and clicking a birthday row opens the matching edit screen. As in the
 * other adapters, the item view's tag carries the view type at creation and the position after
 * binding.
 */
package calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.EditBirthdayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.EditMemorialActivity;
import com.miredor.alarmclock.calendar.item.BirthdayItem;
import com.miredor.alarmclock.calendar.item.CalendarItem;
import com.miredor.alarmclock.calendar.item.ScheduleItem;
import com.miredor.alarmclock.calendar.schedule.ScheduleNavigator;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends
		RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {

	public interface OnScheduleClickListener {
		void onScheduleClick(int position);
	}

	public class ScheduleViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView title;
		TextView summary;
		TextView fromDescText;
		TextView alarmDescText;
		TextView endText;
		TextView birthdayName;
		/**
		 * The summary's colors from the inflated layout, kept so an unfinished item can restore
		 * them after a recycled holder showed the finished color.
		 */
		ColorStateList summaryDefaultColors;

		public ScheduleViewHolder(View itemView) {
			super(itemView);

			int viewType = (int) itemView.getTag();

			// Summary and title exist in both layouts; the other views are looked up only for
			// their own type.
			summary = (TextView) itemView.findViewById(R.id.summary);
			summaryDefaultColors = summary.getTextColors();
			title = (TextView) itemView.findViewById(R.id.title);

			if (viewType == 2) {
				fromDescText = (TextView) itemView
						.findViewById(R.id.from_desc_text);
				alarmDescText = (TextView) itemView
						.findViewById(R.id.alarm_desc_text);
				endText = (TextView) itemView.findViewById(R.id.end);
			} else if (viewType == 1) {
				birthdayName = (TextView) itemView
						.findViewById(R.id.bithday_name);
			}

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position comes from the tag written in onBindViewHolder; an index past the list
			// end is ignored.
			int position = (int) view.getTag();

			if (items != null && items.size() > position) {
				CalendarItem calendarItem = items.get(position);
				if (calendarItem != null
						&& calendarItem instanceof ScheduleItem) {
					ScheduleItem scheduleItem = (ScheduleItem) calendarItem;
					// The schedule is opened by id with no name, passing the calendar's time as
					// both time arguments.
					ScheduleNavigator.openScheduleByIdOrName(context, scheduleItem.getId(),
							null, calendar.getTimeInMillis(),
							calendar.getTimeInMillis());
				} else if (calendarItem != null
						&& calendarItem instanceof BirthdayItem) {
					BirthdayItem birthdayItem = (BirthdayItem) calendarItem;
					Intent intent = null;
					// Memorials and birthdays open different edit screens, each given the item id
					// and a flag that the open came from the schedule detail.
					if (birthdayItem.isMemorial()) {
						intent = new Intent(context,
								EditMemorialActivity.class);
					} else {
						intent = new Intent(context,
								EditBirthdayActivity.class);
					}
					intent.putExtra("id", birthdayItem.getId());
					intent.putExtra("isFromScheduleDetail", true);
					context.startActivity(intent);
				}
			}
		}
	}

	private void bindBirthdayItem(ScheduleViewHolder holder, int position) {
		CalendarItem calendarItem = items.get(position);
		BirthdayItem birthdayItem = null;
		// A non-birthday item leaves the holder untouched, so it keeps whatever it showed before.
		if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			birthdayItem = (BirthdayItem) calendarItem;
		} else {
			birthdayItem = null;
		}

		if (birthdayItem != null) {
			if (birthdayItem.isMemorial()) {
				// The title reads 纪念日 for a memorial and 生日 otherwise, and the item's own title
				// goes into the name view.
				holder.title.setText("纪念日");
			} else {
				holder.title.setText("生日");
			}

			holder.summary.setText(birthdayItem.getSummary());
			holder.birthdayName.setText(birthdayItem.getTitle());
		}
	}

	private void bindScheduleItem(ScheduleViewHolder holder, int position) {
		CalendarItem calendarItem = items.get(position);
		ScheduleItem scheduleItem = null;
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			scheduleItem = (ScheduleItem) calendarItem;
		}

		if (scheduleItem != null) {
			holder.title.setText(scheduleItem.getTitle());

			String summary = scheduleItem.getSummary();
			holder.summary.setText(summary);

			// Finished items turn title and summary the finish color; unfinished ones reset both,
			// so recycled rows do not stay grey.
			if (scheduleItem.isFinished()) {
				holder.title.setTextColor(context.getResources().getColor(
						R.color.schedule_finish_color));
				holder.summary.setTextColor(context.getResources().getColor(
						R.color.schedule_finish_color));
			} else {
				holder.title.setTextColor(context.getResources().getColor(
						R.color.main_text_color));
				holder.summary.setTextColor(holder.summaryDefaultColors);
			}

			if (!StringUtils.isEmpty(summary)) {
				// An all-day summary (全天) hides the end time, as does an empty summary or an empty
				// end text.
				if (summary.equals("全天")) {
					holder.endText.setVisibility(View.GONE);
				} else if (!StringUtils.isEmpty(scheduleItem.getEndText())) {
					holder.endText.setVisibility(View.VISIBLE);
					// An end text containing a dash is shown as -24:00.
					if (scheduleItem.getEndText().contains("-")) {
						holder.endText.setText("-24:00");
					} else {
						// Otherwise the end text is shown with 结束 removed and a dash prefixed, so
						// 18:00结束 becomes -18:00.
						holder.endText.setText("-"
								+ scheduleItem.getEndText().replace("结束", ""));
					}
				} else {
					holder.endText.setVisibility(View.GONE);
				}
			} else {
				holder.endText.setVisibility(View.GONE);
			}

			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			if (!StringUtils.isEmpty(scheduleItem.getFromText())) {
				// With an icon, two spaces are added first and the first of them is covered by the
				// icon span; without an icon only the text is shown.
				if (scheduleItem.getFromIcon() != 0) {
					// Leading space is replaced by the source icon
					stringBuilder.append("  ");
					Drawable drawable = context.getResources().getDrawable(
							scheduleItem.getFromIcon());
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					stringBuilder.setSpan(imageSpan, 0, 1,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				stringBuilder.append(scheduleItem.getFromText());
			}

			if (StringUtils.isEmpty(stringBuilder.toString())) {
				holder.fromDescText.setVisibility(View.GONE);
			} else {
				holder.fromDescText.setVisibility(View.VISIBLE);
				holder.fromDescText.setText(stringBuilder);
			}

			// The builder is emptied and reused for the alarm line below.
			stringBuilder.clear();

			// Three alarms give "3个提醒", prefixed with " | " only when the source line above is
			// visible.
			if (scheduleItem.getAlarmCount() > 0) {
				if (holder.fromDescText.getVisibility() == View.VISIBLE) {
					stringBuilder.append(" | ");
				}

				stringBuilder.append(scheduleItem.getAlarmCount() + "个提醒");
			}

			if (StringUtils.isEmpty(stringBuilder.toString())) {
				holder.alarmDescText.setVisibility(View.GONE);
			} else {
				holder.alarmDescText.setVisibility(View.VISIBLE);
				holder.alarmDescText.setText(stringBuilder);
			}
		}
	}

	Context context;
	Calendar calendar;

	private OnScheduleClickListener listener;

	private List<CalendarItem> items;

	public ScheduleListAdapter(Context context, Calendar calendar,
			List<CalendarItem> items) {
		this.context = context;
		this.calendar = calendar;
		this.items = items;

		if (this.items == null) {
			this.items = new ArrayList<CalendarItem>();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Schedule items and any other entry, including null, use type 2; only birthday items use
		// type 1.
		CalendarItem calendarItem = items.get(position);
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			return 2;
		} else if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public void onBindViewHolder(ScheduleViewHolder holder, int position) {
		holder.itemView.setTag(position);
		// Entries that are neither kind are left unbound on a schedule-row holder.
		CalendarItem calendarItem = items.get(position);
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			bindScheduleItem(holder, position);
		} else if (calendarItem != null && calendarItem instanceof BirthdayItem) {
			bindBirthdayItem(holder, position);
		}
	}

	@Override
	public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// Types other than 1 and 2 leave the view null here, but getItemViewType never returns
		// them.
		if (viewType == 2) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.main_schedule_item_layout, parent, false);
		} else if (viewType == 1) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.main_birthday_item_layout, parent, false);
		}

		// The holder constructor reads this tag before onBindViewHolder overwrites it with the
		// position.
		view.setTag(viewType);
		return new ScheduleViewHolder(view);
	}
}
