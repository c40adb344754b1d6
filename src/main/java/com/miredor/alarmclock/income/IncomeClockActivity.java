/*
 * Shows a live clock and a running income estimate for today, this month and this year, built from
 * a stored monthly pay, work hours and an optional noon break. onCreate reads the visibility flags
 * and, if settings are configured, loadConfig builds today's work and break Calendars and the
 * per-day figures, then startClock posts clockTicker on the main Handler. The ticker updates the
 * time text every second, reloads the configuration when the day of year changes, and calls
 * refreshIncome on working days. A RESULT_OK from the settings or horizontal screen cancels the
 * pending ticker, reloads and restarts it, and onDestroy drops all pending posts.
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
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;
import prefs.IncomeSettings;

import util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IncomeClockActivity extends AppCompatActivity {
    @BindView(R.id.back_bt)
    ImageView backBt;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.today_time_text)
    TextView workTimeText;
    @BindView(R.id.finish_work_time_text)
    TextView endWorkTimeText;
    @BindView(R.id.today_income_text)
    TextView todayIncomeText;
    @BindView(R.id.month_income_text)
    TextView monthIncomeText;
    @BindView(R.id.year_income_text)
    TextView yearIncomeText;


    /**
     * The pattern always prints two decimals and at least one integer digit, with no grouping, so
     * 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    IncomeSettings settings;
    Handler handler;

    /**
     * Each of these keeps the date on which loadConfig last ran. loadConfig sets the time of day
     * on that date, so all comparisons are against that day.
     */
    Calendar workStart = Calendar.getInstance();
    Calendar workEnd = Calendar.getInstance();
    Calendar restStart = Calendar.getInstance();
    Calendar restEnd = Calendar.getInstance();
    boolean hasRest;
    boolean configured = false;
    boolean todayIncomeVisible = true;
    boolean monthIncomeVisible = true;
    boolean yearIncomeVisible = true;
    float todayIncome = 0;
    float monthIncome = 0;
    float yearIncome = 0;
    /**
     * Divisor that turns monthly pay into daily pay; the default of 30 is replaced by loadConfig
     * once pay is set.
     */
    int workDaysPerMonth = 30;
    String currency = "";
    /**
     * Paid seconds in one working day, with the break removed when hasRest is set; while it is 0,
     * refreshIncome returns without touching the texts.
     */
    long workSeconds = 0;
    float monthlySalary = 0;
    /**
     * Break length in seconds, taken from the stored seconds-of-day values rather than from the
     * Calendars.
     */
    int restSeconds = 0;
    int payType = 0;
    String payDay = "";
    boolean workingToday = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.income_clock_layout);
        ButterKnife.bind(this);
        loadSettings();
    }

    private void loadSettings() {
        // The Handler must exist before startClock posts to it, so it is created here ahead of the
        // configured check.
        handler = new Handler();
        settings = new IncomeSettings(this);
        todayIncomeVisible = settings.isTodayIncomeVisible();
        monthIncomeVisible = settings.isMonthIncomeVisible();
        yearIncomeVisible = settings.isYearIncomeVisible();
        configured = settings.isConfigured();
        if (configured) {
            loadConfig();
            startClock();
        } else {
            todayIncomeText.setText("¥00.00");
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
            monthIncomeText.setText("00.00");
            yearIncomeText.setText("00.00");
        }
    }

    private void startClock() {
        handler.post(clockTicker);
    }

    /**
     * Income accrues linearly over paid seconds: with pay 6000 and 20 work days a day is worth
     * 300, and with 28800 paid seconds that is about 0.0104 per second. The zero check guards both
     * divisions that use workSeconds and the salary.
     */
    private void refreshIncome() {
        if (workSeconds == 0 || monthlySalary == 0) {
            return;
        }
        float incomePerDay = monthlySalary / workDaysPerMonth;
        float incomePerSecond = incomePerDay / workSeconds;
        long currentTime = System.currentTimeMillis();


        if (workingToday) {
            long todayWorkSeconds;
            int hours;
            int minutes;

            if (currentTime > workStart.getTimeInMillis()) {
                if (currentTime < workEnd.getTimeInMillis()) {
                    // Seconds worked so far, leaving out the noon break
                    if (hasRest) {
                        // Before the break all time since start counts, during the break the count
                        // stays at the morning length, and after it the afternoon is added. With a
                        // 9:00 start, a 12:00–13:00 break and the time at 14:30, this gives 10800
                        // + 5400 = 16200 seconds.
                        if (currentTime < restStart.getTimeInMillis()) {
                            todayWorkSeconds = (currentTime - workStart.getTimeInMillis()) / 1000;
                        } else if (currentTime < restEnd.getTimeInMillis()) {
                            todayWorkSeconds = (restStart.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;
                        } else {
                            todayWorkSeconds = (restStart.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;
                            todayWorkSeconds += (currentTime - restEnd.getTimeInMillis()) / 1000;
                        }
                    } else {
                        todayWorkSeconds = (currentTime - workStart.getTimeInMillis()) / 1000;
                    }

                    // Integer division rounds worked time down, so 16200 seconds shows as 4 hours
                    // 30 minutes, and a whole number of hours omits the minute part.
                    hours = (int) (todayWorkSeconds / 3600);
                    minutes = (int) (todayWorkSeconds % 3600 / 60);

                    if (hours > 0) {
                        if (minutes > 0) {
                            workTimeText.setText(hours + "小时" + minutes + "分钟");
                        } else {
                            workTimeText.setText(hours + "小时");
                        }
                    } else {
                        workTimeText.setText(minutes + "分钟");
                    }

                    // Time left is rounded up to the next minute. 3725 seconds is 1 h 2 min 5 s
                    // and shows as 1 hour 3 minutes; 3599 seconds makes minutes reach 60, which
                    // carries into 1 hour with 0 minutes and shows hours only.
                    long remainingSeconds = (workEnd.getTimeInMillis() - currentTime) / 1000;
                    hours = (int) (remainingSeconds / 3600);
                    minutes = (int) (remainingSeconds % 3600 / 60);
                    int seconds = (int) (remainingSeconds % 60);
                    if (seconds > 0) {
                        minutes++;
                        if (minutes == 60) {
                            hours++;
                            minutes = 0;
                        }
                    }
                    if (hours > 0) {
                        if (minutes > 0) {
                            endWorkTimeText.setText(hours + "小时" + minutes + "分钟");
                        } else {
                            endWorkTimeText.setText(hours + "小时");
                        }
                    } else {
                        endWorkTimeText.setText(minutes + "分钟");
                    }

                    todayIncome = todayWorkSeconds * incomePerSecond;
                } else {
                    // Once workEnd has passed, the whole day's pay is counted and worked time is
                    // the configured span minus the break, not time measured from the clock.
                    endWorkTimeText.setText("已下班");
                    todayIncome = incomePerDay;
                    todayWorkSeconds = (workEnd.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;
                    if (hasRest) {
                        todayWorkSeconds = todayWorkSeconds - restSeconds;
                    }
                    hours = (int) (todayWorkSeconds / 3600);
                    minutes = (int) (todayWorkSeconds % 3600 / 60);
                    if (hours > 0) {
                        if (minutes > 0) {
                            workTimeText.setText(hours + "小时" + minutes + "分钟");
                        } else {
                            workTimeText.setText(hours + "小时");
                        }
                    } else {
                        workTimeText.setText(minutes + "分钟");
                    }
                }
            } else {
                // Before workStart, income is zero and the second text shows the time until
                // workEnd (not until workStart), rounded up the same way.
                todayIncome = 0;

                workTimeText.setText("00小时00分钟");

                todayWorkSeconds = (workEnd.getTimeInMillis() - currentTime) / 1000;
                hours = (int) (todayWorkSeconds / 3600);
                minutes = (int) (todayWorkSeconds % 3600 / 60);
                int seconds = (int) (todayWorkSeconds % 60);
                if (seconds > 0) {
                    minutes++;
                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                }
                if (hours > 0) {
                    if (minutes > 0) {
                        endWorkTimeText.setText(hours + "小时" + minutes + "分钟");
                    } else {
                        endWorkTimeText.setText(hours + "小时");
                    }
                } else {
                    endWorkTimeText.setText(minutes + "分钟");
                }
            }
        } else {
            // On a non-working day both time texts show zeros and today's income is zero.
            todayIncome = 0;
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
        }

        if (todayIncomeVisible) {
            if (todayIncome == 0) {
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
            } else {
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(todayIncome));
            }
        } else {
            todayIncomeText.setText("******");
        }
        // Month income is daily pay multiplied by the count IncomeCalculator.getPayFactor returns
        // for the pay type and name, plus today's partial income.
        monthIncome = incomePerDay * IncomeCalculator.getPayFactor(payType,payDay) + todayIncome;
        if (monthIncomeVisible) {
            if (monthIncome == 0) {
                monthIncomeText.setText("00.00");
            } else {
                monthIncomeText.setText(moneyFormat.format(monthIncome));
            }
        } else {
            monthIncomeText.setText("******");
        }


        // The month comes from workStart, the date loadConfig last ran, and each earlier month
        // counts at full monthlySalary. In April with pay 6000 this is 3 × 6000 + monthIncome; in
        // January only monthIncome.
        int curMonth = workStart.get(Calendar.MONTH) + 1;
        if (curMonth > 1) {
            yearIncome = monthIncome + monthlySalary * (curMonth - 1);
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

    /**
     * Reschedules itself every 1000 ms on handler, so exactly one chain must run at a time. The
     * time text updates on every day, but income only on working days.
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String timeStr = simpleDateFormat.format(new Date(curTime));
            setTimeText(timeStr);
            // loadConfig recreates workStart with the current date, so after midnight this check
            // is true once and then false again.
            if (workStart.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                loadConfig();
            }
            if (workingToday) {
                refreshIncome();
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void setTimeText(String text) {
        timeText.setText(text);
    }

    /**
     * Called from the ticker at each day change and after results from other screens, as well as
     * at start. The Calendars are recreated before the early returns, so they hold today's date
     * even when pay is empty or zero. Those returns leave workingToday, workSeconds and the other
     * figures as they were.
     */
    public void loadConfig() {
        workStart = Calendar.getInstance();
        workEnd = Calendar.getInstance();
        restStart = Calendar.getInstance();
        restEnd = Calendar.getInstance();
        int workStartTime = settings.getWorkStartTime();
        int workEndTime = settings.getWorkEndTime();
        hasRest = settings.isNooningEnabled();
        int restStartTime = settings.getNooningStartTime();
        int restEndTime = settings.getNooningEndTime();
        currency = settings.getCurrency();
        String monthlyPay = settings.getMonthlyPay();
        if (StringUtils.isEmpty(monthlyPay)) {
            return;
        }
        // Non-numeric pay text makes Float.valueOf throw NumberFormatException.
        monthlySalary = Float.valueOf(monthlyPay);
        if (monthlySalary == 0) {
            return;
        }
        payType = settings.getWorkingSystemType();
        payDay = settings.getWorkingSystemName();
        // Both day checks use the pay type and name, so they are computed only after a non-zero
        // pay is known.
        workingToday = IncomeCalculator.isWorkingDay(payType, payDay, Calendar.getInstance());
        workDaysPerMonth = IncomeCalculator.getWorkDaysInMonth(payType, payDay);
        // Stored times are seconds since midnight: 30600 gives hour 8 and minute 30. Seconds and
        // milliseconds are cleared so comparisons fall on the whole minute.
        workStart.set(Calendar.HOUR_OF_DAY, workStartTime / 3600);
        workStart.set(Calendar.MINUTE, workStartTime % 3600 / 60);
        workStart.set(Calendar.MILLISECOND, 0);
        workStart.set(Calendar.SECOND, 0);

        workEnd.set(Calendar.HOUR_OF_DAY, workEndTime / 3600);
        workEnd.set(Calendar.MINUTE, workEndTime % 3600 / 60);
        workEnd.set(Calendar.MILLISECOND, 0);
        workEnd.set(Calendar.SECOND, 0);


        restStart.set(Calendar.HOUR_OF_DAY, restStartTime / 3600);
        restStart.set(Calendar.MINUTE, restStartTime % 3600 / 60);
        restStart.set(Calendar.MILLISECOND, 0);
        restStart.set(Calendar.SECOND, 0);

        restEnd.set(Calendar.HOUR_OF_DAY, restEndTime / 3600);
        restEnd.set(Calendar.MINUTE, restEndTime % 3600 / 60);
        restEnd.set(Calendar.MILLISECOND, 0);
        restEnd.set(Calendar.SECOND, 0);
        // For a break stored as 43200 to 46800, restSeconds is 3600.
        restSeconds = restEndTime - restStartTime;
        // 9:00 to 18:00 gives 32400 seconds, and with a 3600-second break workSeconds becomes
        // 28800.
        workSeconds = (workEnd.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;
        if (hasRest) {
            workSeconds = workSeconds - restSeconds;
        }
        // Runs at once so the texts reflect the new settings without waiting for the next tick.
        refreshIncome();
    }


    /**
     * Request codes let onActivityResult tell which screen returned.
     */
    private static final int SETTING_REQUEST = 12;
    private static final int ORIENTATION_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST) {
            if (resultCode == RESULT_OK) {
                configured = true;
                // Removing the pending ticker before startClock keeps a single chain; otherwise
                // each result would add another run and the screen would update more than once a
                // second.
                handler.removeCallbacks(clockTicker);
                loadConfig();
                startClock();
            }
        } else if (requestCode == ORIENTATION_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (settings != null) {
                    // The visibility flags are read again from settings before reloading; the null
                    // check covers a result arriving before loadSettings has run.
                    todayIncomeVisible = settings.isTodayIncomeVisible();
                    monthIncomeVisible = settings.isMonthIncomeVisible();
                    yearIncomeVisible = settings.isYearIncomeVisible();
                }
                configured = true;
                handler.removeCallbacks(clockTicker);
                loadConfig();
                startClock();
            }
        }
    }


    /**
     * The eye icons flip visibility, repaint from the last computed value without recomputing, and
     * save the flag to settings.
     */
    @OnClick({R.id.back_bt, R.id.setting_bt, R.id.today_income_icon, R.id.month_income_icon, R.id.year_income_icon, R.id.orientation_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.orientation_icon:
                Intent intent = new Intent(this, IncomeClockHorizontalActivity.class);
                startActivityForResult(intent, ORIENTATION_REQUEST);
                break;
            case R.id.setting_bt:
                Intent intent1 = new Intent(this, IncomeSettingActivity.class);
                startActivityForResult(intent1, SETTING_REQUEST);
                // The transition override must follow startActivityForResult to apply to that
                // launch.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.today_income_icon:
                todayIncomeVisible = !todayIncomeVisible;
                if (todayIncomeVisible) {
                    if (todayIncome == 0) {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
                    } else {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(todayIncome));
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
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every pending ticker post, so the runnable stops
        // rescheduling itself once the activity is gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
