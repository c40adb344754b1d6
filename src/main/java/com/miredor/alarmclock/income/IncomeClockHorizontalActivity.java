/*
 * Shows a full-screen landscape clock that keeps the screen on and, each second, prints the time
 * and works out how much of a configured monthly salary has been earned today, this month and this
 * year. initialize reads the masking flags and, if settings are configured, calls loadSettings and
 * starts the ticker. loadSettings turns stored seconds-after-midnight into today's calendar
 * instants, derives the paid seconds and redraws. The ticker reposts itself every 1000 ms, reloads
 * on a date change and refreshes income only on work days. A RESULT_OK return from the settings
 * screen restarts this cycle.
 */
package com.miredor.alarmclock.income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;

import prefs.IncomeSettings;

import util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 收入时钟
 */
public class IncomeClockHorizontalActivity extends AppCompatActivity {
    @BindView(R.id.back_bt)
    ImageView backBt;

    @BindView(R.id.time_text)
    TextView timeText;

    /**
     * Shows time worked so far today, as hours and minutes.
     */
    @BindView(R.id.today_time_text)
    TextView workTimeText;
    /**
     * Shows time left until work ends, or "已下班" once it has passed.
     */
    @BindView(R.id.finish_work_time_text)
    TextView endWorkTimeText;

    @BindView(R.id.today_income_text)
    TextView todayIncomeText;
    @BindView(R.id.month_income_text)
    TextView monthIncomeText;
    @BindView(R.id.year_income_text)
    TextView yearIncomeText;

    /**
     * Passed to startActivityForResult for the settings screen; onActivityResult reloads only when
     * this code comes back with RESULT_OK.
     */
    private static final int settingRequestCode = 12;

    IncomeSettings settings;

    /**
     * Two decimals with at least one integer digit, so 12.5 prints "12.50" and 0.5 prints "0.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("##0.00");

    /**
     * All four calendars take the date when the activity is created, and the ticker renews them
     * when the day changes. loadSettings overwrites only hour, minute, second and millisecond.
     */
    Calendar workStartCalendar = Calendar.getInstance();
    Calendar workEndCalendar = Calendar.getInstance();
    Calendar restStartCalendar = Calendar.getInstance();
    Calendar restEndCalendar = Calendar.getInstance();

    /**
     * initialize loads settings and starts ticking only when this is true, and a RESULT_OK from
     * the settings screen sets it.
     */
    boolean configured = false;

    /**
     * When a flag is false, the matching figure is masked as "******"; the flags are read from
     * settings and saved back on each toggle.
     */
    boolean todayIncomeVisible = true;
    boolean monthIncomeVisible = true;
    boolean yearIncomeVisible = true;

    /**
     * The last computed totals, kept so the toggle handlers can redraw a figure without
     * recomputing it.
     */
    float todayIncome = 0;
    float monthIncome = 0;
    float yearIncome = 0;

    /**
     * Divisor for the daily salary; it is 30 until loadSettings gets the count from
     * IncomeCalculator.
     */
    int workDaysInMonth = 30;

    String currencySymbol = "";

    /**
     * Paid seconds per work day: end minus start, less restSeconds when a rest is enabled. Zero
     * makes refreshIncomeDisplay return early.
     */
    long workSeconds = 0;
    float monthlySalary = 0;
    /**
     * Rest length, taken from the stored rest end minus rest start in seconds.
     */
    int restSeconds = 0;

    /**
     * salaryType and salaryMonth are passed unchanged to IncomeCalculator for the work-day,
     * day-count and pay-factor lookups.
     */
    int salaryType = 0;
    String salaryMonth = "";

    /**
     * 是不是工作日
     */
    boolean isWorkDay = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.income_clock_landscape_layout);
        // Fills the @BindView fields and wires onClick; it must run before initialize, which
        // writes to these text views.
        ButterKnife.bind( this);
        initialize();
    }

    /**
     * Created in initialize on the UI thread; the ticker reposts itself here, and onDestroy clears
     * every pending callback.
     */
    Handler handler;
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String timeString = formatter.format(new Date(currentTimeMillis));
            showCurrentTime(timeString);
            Calendar now = Calendar.getInstance();
            // A new day moves the calendars to today's date and reloads the work-day check.
            if (now.get(Calendar.YEAR) != workStartCalendar.get(Calendar.YEAR)
                    || now.get(Calendar.DAY_OF_YEAR) != workStartCalendar.get(Calendar.DAY_OF_YEAR)) {
                // Fresh instances carry today's date; loadSettings then sets the time of day on
                // each of them.
                workStartCalendar = Calendar.getInstance();
                workEndCalendar = Calendar.getInstance();
                restStartCalendar = Calendar.getInstance();
                restEndCalendar = Calendar.getInstance();
                loadSettings();
            }
            // On a non-work day the income fields keep whatever was last drawn.
            if (isWorkDay) {
                refreshIncomeDisplay();
            }
            // Reposting at the end keeps a single pending tick; each run drifts by its own
            // execution time.
            handler.postDelayed(this, 1000);
        }
    };

    private void initialize() {
        // A Handler built without a Looper binds to the current thread's looper, which is the UI
        // thread in onCreate.
        handler = new Handler();
        settings = new IncomeSettings(this);
        todayIncomeVisible = settings.isTodayIncomeVisible();
        monthIncomeVisible = settings.isMonthIncomeVisible();
        yearIncomeVisible = settings.isYearIncomeVisible();
        configured = settings.isConfigured();
        if (configured) {
            loadSettings();
            startTicker();
        } else {
            // Placeholders for the unconfigured case; no ticker starts, so the clock text stays
            // empty until settings return.
            todayIncomeText.setText("¥00.00");
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
            monthIncomeText.setText("00.00");
            yearIncomeText.setText("00.00");
        }
    }

    private void startTicker() {
        handler.post( clockTicker);
    }

    private void refreshIncomeDisplay() {
        // Guards the divisions below; with no salary or a zero-length day, nothing is redrawn.
        if (workSeconds == 0 || monthlySalary == 0) {
            return;
        }
        // Example: 6000 a month over 30 days gives 200 a day; with an 8-hour paid day (28800 s),
        // each second earns about 0.00694.
        float dailySalary = monthlySalary / workDaysInMonth;
        // 1秒的工资
        float eachSecondIncome = dailySalary / workSeconds;

        long currentTimeMillis = System.currentTimeMillis();
        if (isWorkDay) {
            // 当前时间是否已到上班时间
            if (currentTimeMillis > workStartCalendar.getTimeInMillis()) {
                // 当前时间是否在下班时间之前（不含下班时间，所以 < 而不是 <=）
                if (currentTimeMillis < workEndCalendar.getTimeInMillis()) {
                    long secondsToday = 0;
                    // Without a rest, the count runs from start to now. With a rest there are
                    // three phases: before the rest it counts start to now; during the rest it
                    // stays frozen at rest start minus start; after the rest it adds now minus
                    // rest end. Example: a 09:00 start, a 12:00–13:00 rest and a time of 14:30
                    // give 10800 + 5400 = 16200 s.
                    if (!hasRest) {
                        secondsToday = (currentTimeMillis - workStartCalendar.getTimeInMillis()) / 1000;
                    } else {
                        long millis;
                        if (currentTimeMillis < restStartCalendar.getTimeInMillis()) {
                            millis = currentTimeMillis - workStartCalendar.getTimeInMillis();
                            secondsToday = millis / 1000;
                        } else if (currentTimeMillis < restEndCalendar.getTimeInMillis()) {
                            millis = restStartCalendar.getTimeInMillis() - workStartCalendar.getTimeInMillis();
                            secondsToday = millis / 1000;
                        } else {
                            millis = restStartCalendar.getTimeInMillis() - workStartCalendar.getTimeInMillis();
                            secondsToday += millis / 1000;
                            millis = currentTimeMillis - restEndCalendar.getTimeInMillis();
                            secondsToday += millis / 1000;
                        }
                    }
                    // Whole hours and minutes only, with seconds dropped, so 16200 s shows
                    // "4小时30分钟" and 59 s shows "0分钟".
                    int wHour = (int) (secondsToday / 3600);
                    int wMinute = (int) (secondsToday % 3600 / 60);
                    if (wHour > 0) {
                        if (wMinute > 0) {
                            workTimeText.setText(wHour + "小时" + wMinute + "分钟");
                        } else {
                            workTimeText.setText(wHour + "小时");
                        }
                    } else {
                        workTimeText.setText(wMinute + "分钟");
                    }
                    // 剩余多少秒
                    long remainSecond = (workEndCalendar.getTimeInMillis() - currentTimeMillis) / 1000;
                    int hour = (int) (remainSecond / 3600);
                    int minute = (int) (remainSecond % 3600 / 60);
                    int second = (int) (remainSecond % 3600 % 60);
                    // Leftover seconds round the minute up, so 1 h 29 m 10 s shows "1小时30分钟", and
                    // 59 m 30 s rolls over to "1小时".
                    if (second > 0) {
                        minute += 1;
                        if (minute == 60) {
                            hour += 1;
                            minute = 0;
                        }
                    }
                    if (hour > 0) {
                        if (minute > 0) {
                            endWorkTimeText.setText(hour + "小时" + minute + "分钟");
                        } else {
                            endWorkTimeText.setText(hour + "小时");
                        }
                    } else {
                        endWorkTimeText.setText(minute + "分钟");
                    }
                    // Accrued pay is the paid seconds so far times the per-second rate, so 16200 s
                    // at about 0.00694 gives about 112.5.
                    todayIncome = secondsToday * eachSecondIncome;
                } else {
                    // 当前已经下班
                    endWorkTimeText.setText("已下班");
                    // After work ends, the full daily salary counts whatever the clock says.
                    todayIncome = dailySalary;
                    long betweenEndStartMillis = workEndCalendar.getTimeInMillis() - workStartCalendar.getTimeInMillis();
                    // This local shadows the field and recomputes the paid span: 09:00–18:00 with
                    // a 3600 s rest gives 28800 s, shown as "8小时".
                    long workSeconds = betweenEndStartMillis / 1000;
                    if (hasRest) {
                        workSeconds -= restSeconds;
                    }
                    int wHour = (int) (workSeconds / 3600);
                    int wMinute = (int) (workSeconds % 3600 / 60);
                    if (wHour > 0) {
                        if (wMinute > 0) {
                            workTimeText.setText(wHour + "小时" + wMinute + "分钟");
                        } else {
                            workTimeText.setText(wHour + "小时");
                        }
                    } else {
                        workTimeText.setText(wMinute + "分钟");
                    }
                }
            } else {
                // 还没上班
                todayIncome = 0;
                workTimeText.setText("00小时00分钟");
                // 剩余多少秒
                long remainSecond = (workEndCalendar.getTimeInMillis() - currentTimeMillis) / 1000;
                int hour = (int) (remainSecond / 3600);
                int minute = (int) (remainSecond % 3600 / 60);
                int second = (int) (remainSecond % 3600 % 60);
                if (second > 0) {
                    minute += 1;
                    if (minute == 60) {
                        hour += 1;
                        minute = 0;
                    }
                }
                if (hour > 0) {
                    if (minute > 0) {
                        endWorkTimeText.setText(hour + "小时" + minute + "分钟");
                    } else {
                        endWorkTimeText.setText(hour + "小时");
                    }
                } else {
                    endWorkTimeText.setText(minute + "分钟");
                }
            }
        } else {
            todayIncome = 0;
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
        }
        if (todayIncomeVisible) {
            if (todayIncome == 0) {
                // A zero amount prints the fixed "00.00" rather than moneyFormat's "0.00"; the
                // symbol comes from IncomeCalculator for the stored currency.
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currencySymbol) + "00.00");
            } else {
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currencySymbol) + moneyFormat.format(todayIncome));
            }
        } else {
            todayIncomeText.setText("******");
        }

        // Pay before today is dailySalary times the factor IncomeCalculator gives for this salary
        // system and month. For example, 200 × 10 = 2000, and today's income is added on top.
        float monthlyBaseSalary = dailySalary * IncomeCalculator.getPayFactor(salaryType, salaryMonth);

        monthIncome = monthlyBaseSalary + todayIncome;
        if (monthIncomeVisible) {
            if (monthIncome == 0) {
                monthIncomeText.setText("00.00");
            } else {
                monthIncomeText.setText(moneyFormat.format(monthIncome));
            }
        } else {
            monthIncomeText.setText("******");
        }
        // The month comes from the calendars' current date. Each earlier month counts as a full
        // monthlySalary, so in April with 6000 a month the total is 3 × 6000 + monthIncome.
        int month = workStartCalendar.get(Calendar.MONTH) + 1;
        if (month > 1) {
            yearIncome = monthlySalary * (month - 1) + monthIncome;
        } else {
            yearIncome = monthIncome;
        }
        if (yearIncomeVisible) {
            if (yearIncome == 0) {
                yearIncomeText.setText("00.00");
            } else {
                yearIncomeText.setText(moneyFormat.format(yearIncome));
            }
        } else {
            yearIncomeText.setText("******");
        }
    }

    private void showCurrentTime(String time) {
        timeText.setText(time);
    }

    /**
     * Set by loadSettings from the nooning flag; refreshIncomeDisplay reads it to choose how to
     * count seconds.
     */
    boolean hasRest;

    /**
     * Stored times are seconds after midnight. An empty or zero monthly pay returns early, leaving
     * the calendars, isWorkDay and workSeconds as they were; Float.valueOf throws
     * NumberFormatException on non-numeric text.
     */
    public void loadSettings() {
        int workStartSeconds = settings.getWorkStartTime();
        int workEndSeconds = settings.getWorkEndTime();
        hasRest = settings.isNooningEnabled();
        int restStartSeconds = settings.getNooningStartTime();
        int restEndSeconds = settings.getNooningEndTime();
        currencySymbol = settings.getCurrency();
        String monthlyPay = settings.getMonthlyPay();
        if (StringUtils.isEmpty(monthlyPay)) {
            return;
        }
        monthlySalary = Float.valueOf(monthlyPay);
        if (monthlySalary == 0) {
            return;
        }
        salaryType = settings.getWorkingSystemType();
        salaryMonth = settings.getWorkingSystemName();
        // The work-day check uses the date at load time; the ticker reloads it when the day changes.
        isWorkDay = IncomeCalculator.isWorkingDay(salaryType, salaryMonth, Calendar.getInstance());
        workDaysInMonth = IncomeCalculator.getWorkDaysInMonth(salaryType, salaryMonth);

        // Example: 30600 s gives hour 8 and minute 30. Any seconds part of the stored value is
        // dropped, so every calendar is precise only to the minute.
        workStartCalendar.set(Calendar.HOUR_OF_DAY, workStartSeconds / 3600);
        workStartCalendar.set(Calendar.MINUTE, workStartSeconds % 3600 / 60);
        workStartCalendar.set(Calendar.MILLISECOND, 0);
        workStartCalendar.set(Calendar.SECOND, 0);

        workEndCalendar.set(Calendar.HOUR_OF_DAY, workEndSeconds / 3600);
        workEndCalendar.set(Calendar.MINUTE, workEndSeconds % 3600 / 60);
        workEndCalendar.set(Calendar.MILLISECOND, 0);
        workEndCalendar.set(Calendar.SECOND, 0);

        restStartCalendar.set(Calendar.HOUR_OF_DAY, restStartSeconds / 3600);
        restStartCalendar.set(Calendar.MINUTE, restStartSeconds % 3600 / 60);
        restStartCalendar.set(Calendar.MILLISECOND, 0);
        restStartCalendar.set(Calendar.SECOND, 0);

        restEndCalendar.set(Calendar.HOUR_OF_DAY, restEndSeconds / 3600);
        restEndCalendar.set(Calendar.MINUTE, restEndSeconds % 3600 / 60);
        restEndCalendar.set(Calendar.MILLISECOND, 0);
        restEndCalendar.set(Calendar.SECOND, 0);
        // restSeconds uses the raw stored seconds, while workSeconds below uses the calendars
        // truncated to the minute.
        restSeconds = restEndSeconds - restStartSeconds;

        // Example: 09:00–18:00 gives 32400 s, and a 12:00–13:00 rest brings workSeconds to 28800.
        long startEndCalendarBetweenSec = (workEndCalendar.getTimeInMillis() - workStartCalendar.getTimeInMillis()) / 1000;
        workSeconds = startEndCalendarBetweenSec;
        if (hasRest) {
            workSeconds = startEndCalendarBetweenSec - restSeconds;
        }
        // Redraws straight away, even on a non-work day, so new settings show without waiting for
        // a tick.
        refreshIncomeDisplay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == settingRequestCode && resultCode == RESULT_OK) {
            configured = true;
            // Removing the pending tick first keeps startTicker from leaving two tickers running.
            handler.removeCallbacks( clockTicker);
            loadSettings();
            startTicker();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the orientation icon both finish with RESULT_OK, while the back
        // button uses RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.back_bt, R.id.setting_bt, R.id.today_income_icon, R.id.orientation_icon, R.id.month_income_icon, R.id.year_income_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.setting_bt:
                Intent intent = new Intent(this, IncomeSettingActivity.class);
                startActivityForResult(intent, settingRequestCode);
                // 设置活动切换动画
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.today_income_icon:
                // Each toggle redraws from the stored total without recomputing it, then saves the
                // flag so it survives restarts.
                todayIncomeVisible = !todayIncomeVisible;
                if (todayIncomeVisible) {
                    if (todayIncome == 0) {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currencySymbol) + "00.00");
                    } else {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currencySymbol) + moneyFormat.format(todayIncome));
                    }
                } else {
                    todayIncomeText.setText("******");
                }
                settings.setTodayIncomeVisible(todayIncomeVisible);
                break;
            case R.id.month_income_icon:
                monthIncomeVisible = !monthIncomeVisible;
                if (monthIncomeVisible) {
                    if (monthIncome == 0) {
                        monthIncomeText.setText("00.00");
                    } else {
                        monthIncomeText.setText(moneyFormat.format(monthIncome));
                    }
                } else {
                    monthIncomeText.setText("******");
                }
                settings.setMonthIncomeVisible(monthIncomeVisible);
                break;
            case R.id.year_income_icon:
                yearIncomeVisible = !yearIncomeVisible;
                if (yearIncomeVisible) {
                    if (yearIncome == 0) {
                        yearIncomeText.setText("00.00");
                    } else {
                        yearIncomeText.setText(moneyFormat.format(yearIncome));
                    }
                } else {
                    yearIncomeText.setText("******");
                }
                settings.setYearIncomeVisible(yearIncomeVisible);
                break;
            case R.id.orientation_icon:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (handler != null) {
            // A null token removes every pending callback and message, so the ticker cannot repost
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
