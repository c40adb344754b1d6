/*
 * Drives the main calendar list, where the position in the list alone decides what each row is.
 * Position 0 shows an empty layout, position 1 shows up to three upcoming holidays from a
 * HolidayItem, and position 2 shows the selected day's header plus a nested, non-scrolling list of
 * schedule entries built by ScheduleListAdapter. The date used for that header and for the nested
 * list comes from the adapter's own Calendar, which setCalendar replaces with a copy. Whole-row
 * clicks go to an OnItemClickListener, while the holiday row also wires its own slot, "more", and
 * download-row click handlers on every bind.
 */
package calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.HolidayActivity;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.item.CalendarItem;
import com.miredor.alarmclock.calendar.item.HolidayItem;
import com.miredor.alarmclock.calendar.item.ScheduleItem;
import com.miredor.alarmclock.service.DownLoadManagerService;
import util.DateUtils;
import util.StringUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MainViewHolder> {

	/**
	 * Holds either the holiday-card views (type 1) or the schedule views (type 2); type 0 rows
	 * look up nothing, so every field stays null for them.
	 */
	public class MainViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public View placeholderView;
		public TextView placeholderText;
		public RelativeLayout itemLayout;
		public RelativeLayout itemLayout1;
		public RelativeLayout itemLayout2;
		public RelativeLayout downCalendarLayout;
		public TextView holidayText;
		public TextView holidayText1;
		public TextView holidayText2;
		public TextView holidayDate;
		public TextView holidayDate1;
		public TextView holidayDate2;
		public TextView holidayWeek;
		public TextView holidayWeek1;
		public TextView holidayWeek2;
		public TextView dayAfter;
		public TextView dayAfter1;
		public TextView dayAfter2;
		public TextView des;
		public TextView des1;
		public TextView des2;
		public TextView moreButton;

		RecyclerView recyclerView;
		RelativeLayout noScheduleLayout;

		TextView timeText;

		public MainViewHolder(View itemView) {
			super(itemView);

			// The view type written to the tag by onCreateViewHolder; onBindViewHolder later
			// replaces it with the position.
			int viewType = (int) itemView.getTag();

			if (viewType == 1) {
				downCalendarLayout = (RelativeLayout) itemView
						.findViewById(R.id.down_calendar);
				itemLayout = (RelativeLayout) itemView
						.findViewById(R.id.item_layout);
				holidayText = (TextView) itemView
						.findViewById(R.id.holiday_text);
				holidayDate = (TextView) itemView
						.findViewById(R.id.holiday_date);
				holidayWeek = (TextView) itemView
						.findViewById(R.id.holiday_week);
				des = (TextView) itemView.findViewById(R.id.des);

				dayAfter = (TextView) itemView.findViewById(R.id.day_after);

				itemLayout1 = (RelativeLayout) itemView
						.findViewById(R.id.item_layout1);
				holidayText1 = (TextView) itemView
						.findViewById(R.id.holiday_text1);
				holidayDate1 = (TextView) itemView
						.findViewById(R.id.holiday_date1);
				holidayWeek1 = (TextView) itemView
						.findViewById(R.id.holiday_week1);
				des1 = (TextView) itemView.findViewById(R.id.des1);

				dayAfter1 = (TextView) itemView.findViewById(R.id.day_after1);

				itemLayout2 = (RelativeLayout) itemView
						.findViewById(R.id.item_layout2);
				holidayText2 = (TextView) itemView
						.findViewById(R.id.holiday_text2);
				holidayDate2 = (TextView) itemView
						.findViewById(R.id.holiday_date2);
				holidayWeek2 = (TextView) itemView
						.findViewById(R.id.holiday_week2);
				des2 = (TextView) itemView.findViewById(R.id.des2);

				dayAfter2 = (TextView) itemView.findViewById(R.id.day_after2);

				moreButton = (TextView) itemView
						.findViewById(R.id.more_button);

			} else if (viewType == 2) {
				recyclerView = (RecyclerView) itemView
						.findViewById(R.id.recycler_view);
				noScheduleLayout = (RelativeLayout) itemView
						.findViewById(R.id.no_schedule);
				timeText = (TextView) itemView.findViewById(R.id.time_text);

			}

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The tag now holds the position from onBindViewHolder; clicks on positions past the
			// list end are dropped.
			int position = (int) view.getTag();

			if (itemClickListener != null && items.size() > position) {
				itemClickListener.onItemClick(position);
			}
		}
	}

	private void bindHolidayView(final MainViewHolder holder, int position) {
		// The cast requires the adapter's context to be an Activity, since the transition call is
		// made on it.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, HolidayActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.out_anim,
						R.anim.enter_anim);
			}
		});

		CalendarItem calendarItem = items.get(position);
		if (calendarItem != null && calendarItem instanceof HolidayItem) {
			HolidayItem holidayItem = (HolidayItem) calendarItem;

			// A null or empty holiday list returns here, skipping every step below, including
			// hiding the download row and setting its listener.
			if (holidayItem.getHolidays() == null || holidayItem.getHolidays().size() == 0) {
				return;
			}

			if (holidayItem.getHolidays() != null) {
				final HolidayItem.HolidayDetail holidayDetail = (HolidayItem.HolidayDetail) holidayItem
						.getHolidays().get(0);
				if (holidayDetail != null) {
					holder.itemLayout.setVisibility(View.VISIBLE);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(holidayDetail.getDate());
					// Shown as day/month with the zero-based month corrected, so 1 October becomes
					// "1/10".
					holder.holidayDate.setText(calendar
							.get(Calendar.DAY_OF_MONTH)
							+ "/"
							+ (calendar.get(Calendar.MONTH) + 1));
					holder.holidayWeek.setText(app.calendar.DateUtils.formatWeekShort(calendar
							.get(Calendar.DAY_OF_WEEK)));

					// The description view is hidden when empty so recycled rows do not keep an
					// older holiday's text.
					if (!StringUtils.isEmpty(holidayDetail
							.getDescription())) {
						holder.des.setText(holidayDetail
								.getDescription());
						holder.des.setVisibility(View.VISIBLE);
					} else {
						holder.des.setVisibility(View.GONE);
					}

					// The relative-day text is computed from the holiday's own date, not from the
					// adapter's selected day.
					holder.dayAfter.setText(DateUtils.getRelativeDayText(context, calendar));
					holder.holidayText.setText(holidayDetail
							.getName());

					// Each slot launches the Intent carried by its own HolidayDetail; the final
					// local lets the listener capture it.
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							context.startActivity(holidayDetail.getIntent());
						}
					});
				} else {
					holder.itemLayout.setVisibility(View.GONE);
				}
			}

			// The second slot is shown only when the list has at least two entries; otherwise it
			// is hidden so a recycled holder drops stale data.
			if (holidayItem.getHolidays() != null && holidayItem.getHolidays().size() > 1) {
				final HolidayItem.HolidayDetail holidayDetail = (HolidayItem.HolidayDetail) holidayItem
						.getHolidays().get(1);
				if (holidayDetail != null) {
					holder.itemLayout1.setVisibility(View.VISIBLE);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(holidayDetail.getDate());
					holder.holidayDate1.setText(calendar
							.get(Calendar.DAY_OF_MONTH)
							+ "/"
							+ (calendar.get(Calendar.MONTH) + 1));
					holder.holidayWeek1.setText(app.calendar.DateUtils.formatWeekShort(calendar
							.get(Calendar.DAY_OF_WEEK)));

					if (!StringUtils.isEmpty(holidayDetail
							.getDescription())) {
						holder.des1.setText(holidayDetail
								.getDescription());
						holder.des1.setVisibility(View.VISIBLE);
					} else {
						holder.des1.setVisibility(View.GONE);
					}
					holder.dayAfter1.setText(DateUtils.getRelativeDayText(context, calendar));
					holder.holidayText1.setText(holidayDetail
							.getName());
					holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							context.startActivity(holidayDetail.getIntent());
						}
					});
				} else {
					holder.itemLayout1.setVisibility(View.GONE);
				}
			} else {
				holder.itemLayout1.setVisibility(View.GONE);
			}

			// The third slot follows the same rule with three entries; holidays beyond the third
			// are never shown here.
			if (holidayItem.getHolidays() != null && holidayItem.getHolidays().size() > 2) {
				final HolidayItem.HolidayDetail holidayDetail = (HolidayItem.HolidayDetail) holidayItem
						.getHolidays().get(2);
				if (holidayDetail != null) {
					holder.itemLayout2.setVisibility(View.VISIBLE);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(holidayDetail.getDate());
					holder.holidayDate2.setText(calendar
							.get(Calendar.DAY_OF_MONTH)
							+ "/"
							+ (calendar.get(Calendar.MONTH) + 1));
					holder.holidayWeek2.setText(app.calendar.DateUtils.formatWeekShort(calendar
							.get(Calendar.DAY_OF_WEEK)));

					if (!StringUtils.isEmpty(holidayDetail
							.getDescription())) {
						holder.des2.setText(holidayDetail
								.getDescription());
						holder.des2.setVisibility(View.VISIBLE);
					} else {
						holder.des2.setVisibility(View.GONE);
					}
					holder.dayAfter2.setText(DateUtils.getRelativeDayText(context, calendar));
					holder.holidayText2.setText(holidayDetail
							.getName());
					holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							context.startActivity(holidayDetail.getIntent());
						}
					});
				} else {
					holder.itemLayout2.setVisibility(View.GONE);
				}
			} else {
				holder.itemLayout2.setVisibility(View.GONE);
			}
		}

		// The download row is hidden on every bind that reaches this point, yet it is still given
		// a click listener.
		holder.downCalendarLayout.setVisibility(View.GONE);
		holder.downCalendarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a statistics event before the confirmation dialog appears.
				StatService.onEvent(context, "点击体验更多",
						"点击体验更多");
				new CalendarDialog.AlertDialogBuilder(context)
						.setTitle("提示")
						.setMessage("下载玛雅日历体验更多功能")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// A non-empty path means an installable package from that address is
						// already on the device, and the else branch installs it directly.
						String path = DownLoadManagerService.findDownloadedApk(context, "http://openbox.mobilem.360.cn/index/d/sid/3959117");
						if (TextUtils.isEmpty(path)) {
							// Not downloaded yet: make sure the download service runs, then request the download
							App.executor.execute(new Runnable() {
								@Override
								public void run() {
									// The App-wide flag keeps the service from being started again
									// on later clicks; Android 8.0 and above need
									// startForegroundService for a background start.
									if (!App.downloadServiceStarted) {
										Intent intent = new Intent(
												context,
												DownLoadManagerService.class);
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											context.startForegroundService(intent);
										} else {
											context.startService(intent);
										}
										try {
											// The pause runs on the executor thread and gives the
											// just-started service time before the broadcast below
											// is sent.
											Thread.sleep(700);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										App.downloadServiceStarted = true;
									}
									// The download request is sent as a broadcast carrying the URL
									// and a "new" extra, rather than as a direct call to the
									// service.
									Intent downIntent = new Intent(
											"DouDouDownloadUrl.com.miredor.alarmcolck");
									downIntent.putExtra(
											"downloadUrl",
											"http://openbox.mobilem.360.cn/index/d/sid/3959117");
									downIntent.putExtra("new",
											"yes");
									context.sendBroadcast(downIntent);
								}
							});
							// The toast runs on the UI thread right away, while the queued
							// runnable may still be starting the service or sleeping.
							Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show();
						} else {
							StatusBarUtils.installApk(context, path);
						}
					}
				})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).create().show();
			}
		});
	}

	private void bindScheduleView(final MainViewHolder holder, int position) {

		// With a null list the header text is not set either, so a recycled holder keeps its old
		// date.
		if (this.items == null) {
			return;
		}

		// The header is the selected day in MM月dd日 form plus its relative-day text, for example
		// 03月05日 followed by three spaces and that text.
		holder.timeText.setText(dateFormat.format(calendar.getTime()) + "   "
				+ DateUtils.getRelativeDayText(context, calendar));

		CalendarItem calendarItem = items.get(position);

		ScheduleItem scheduleItem = null;
		// Anything other than a ScheduleItem at this position shows the empty-schedule layout
		// instead of the nested list.
		if (calendarItem != null && calendarItem instanceof ScheduleItem) {
			scheduleItem = (ScheduleItem) calendarItem;
		} else {
			holder.noScheduleLayout.setVisibility(View.VISIBLE);
			holder.recyclerView.setVisibility(View.GONE);
			return;
		}

		if (scheduleItem != null && scheduleItem.getItems() != null
				&& scheduleItem.getItems().size() > 0) {
			holder.noScheduleLayout.setVisibility(View.GONE);
			holder.recyclerView.setVisibility(View.VISIBLE);

			// A new inner adapter is built on every bind, and it receives this adapter's Calendar
			// object itself, not a copy.
			ScheduleListAdapter adapter = new ScheduleListAdapter(context,
					calendar, scheduleItem.getItems());
			// Vertical scrolling is turned off so the nested list never scrolls on its own inside
			// the outer list.
			LinearLayoutManager layoutManager = new LinearLayoutManager(
					context) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			holder.recyclerView.setLayoutManager(layoutManager);
			holder.recyclerView.setHasFixedSize(true);
			holder.recyclerView.setAdapter(adapter);
		} else {
			holder.noScheduleLayout.setVisibility(View.VISIBLE);
			holder.recyclerView.setVisibility(View.GONE);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	/**
	 * Starts as the current time; setCalendar replaces it with a copy of the caller's calendar.
	 */
	private Calendar calendar;
	Context context;
	private OnItemClickListener itemClickListener;

	/**
	 * The empty list here is replaced by the constructor's argument, which must be non-null
	 * because getItemCount reads its size.
	 */
	private ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();

	public MainListAdapter(Context context, ArrayList<CalendarItem> items) {
		this.context = context;
		this.items = items;
		this.calendar = Calendar.getInstance();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Types follow position only: 0 is the empty row, 2 the schedule row, and 1 every other
		// position, including any past 2.
		if (position == 0) {
			return 0;
		} else if (position == 2) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(MainViewHolder holder, int position) {
		holder.itemView.setTag(position);
		// Only positions 1 and 2 are bound; position 0 and positions past 2 keep the layout
		// exactly as inflated.
		switch (position) {
			case 1:
				bindHolidayView(holder, position);
				break;
			case 2:
				bindScheduleView(holder, position);
				break;
		}
	}

	@Override
	public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// No default branch is needed because getItemViewType returns only 0, 1 or 2.
		switch (viewType) {
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.main_holiday_layout, parent, false);
				break;
			case 2:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.main_schedule_layout, parent, false);
				break;
			case 0:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.main_no_layout, parent, false);
				break;
		}

		// The holder constructor reads this tag to pick which views to look up.
		view.setTag(viewType);
		return new MainViewHolder(view);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Cloning keeps later changes to the caller's calendar from leaking in; nothing is redrawn
	 * here, so the new day appears only on the next bind.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = (Calendar) calendar.clone();
	}
}
