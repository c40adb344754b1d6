/*
 * Edits the income settings: the stored values are loaded into fields and labels, the user changes
 * them through dialogs and time pickers, and everything is written back only when save is pressed.
 * Times are held as seconds since midnight and shown as HH:MM. Each time picker checks the new
 * value against the other stored times before accepting it. Save rechecks the pay and lunch-break
 * bounds, persists every field, and returns RESULT_OK. Back finishes without writing, so unsaved
 * edits are dropped.
 */
package com.miredor.alarmclock.income;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.picker.TimePickerDialog;
import com.miredor.alarmclock.income.view.CurrencyDialog;
import com.miredor.alarmclock.income.view.IncomeMonthlyPayDialog;
import com.miredor.alarmclock.income.view.WorkingSystemDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;
import com.miredor.alarmclock.utils.ToastUtils;

import app.calendar.DateUtils;
import prefs.ClickStat;
import prefs.IncomeSettings;
import util.StringUtils;

public class IncomeSettingActivity extends AppCompatActivity {

    @BindView(R.id.nooning_switch)
    ImageView nooningSwitch;
    @BindView(R.id.monthly_pay_text)
    TextView monthlyPayText;
    @BindView(R.id.currency_text)
    TextView currencyText;
    @BindView(R.id.working_system_text)
    TextView workingSystemText;
    @BindView(R.id.work_start_time_text)
    TextView workStartTimeText;
    @BindView(R.id.work_end_time_text)
    TextView workEndTimeText;
    @BindView(R.id.nooning_start_time_layout)
    RelativeLayout nooningStartTimeLayout;
    @BindView(R.id.nooning_start_time_text)
    TextView nooningStartTimeText;
    @BindView(R.id.nooning_end_time_layout)
    RelativeLayout nooningEndTimeLayout;
    @BindView(R.id.nooning_end_time_text)
    TextView nooningEndTimeText;

    /**
     * Working copies of the settings. refreshViews fills them, the dialogs and pickers change
     * them, and only the save branch writes them to incomeSettings.
     */
    boolean nooningEnabled = true;
    String monthlyPay = "";
    String currency = "";
    /**
     * Seconds since midnight; for example, 09:30 is 9*3600 + 30*60 = 34200.
     */
    int workStartSeconds = 0;
    int workEndSeconds = 0;
    int nooningStartSeconds = 0;
    int nooningEndSeconds = 0;
    int workingSystemType = 0;
    String workingSystemName = "";
    /**
     * Assigned in refreshViews. The save branch writes through it, so refreshViews has to run in
     * onCreate before any click is handled.
     */
    IncomeSettings incomeSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClickStat cs = new ClickStat(IncomeSettingActivity.this);
        StatusBarUtils.setStatusBar(IncomeSettingActivity.this, 0, cs.getThemeMode().equals("light"));
        setContentView(R.layout.income_setting_layout);
        // Binding must come after setContentView, which supplies the views it looks up, and before
        // refreshViews, which writes to those views.
        ButterKnife.bind(this);
        refreshViews();
    }

    private void refreshViews() {
        incomeSettings = new IncomeSettings(this);
        monthlyPay = incomeSettings.getMonthlyPay();
        monthlyPayText.setText(monthlyPay);
        workingSystemType = incomeSettings.getWorkingSystemType();
        workingSystemName = incomeSettings.getWorkingSystemName();
        // The comma-to-comma-space replacement only changes the label; workingSystemName itself is
        // stored unchanged.
        workingSystemText.setText(IncomeCalculator.getWorkingSystemText(workingSystemType, workingSystemName).replace(",", ", "));
        currency = incomeSettings.getCurrency();
        currencyText.setText(currency + "(" + IncomeCalculator.getCurrencySymbol(currency) + ")");

        workStartSeconds = incomeSettings.getWorkStartTime();
        workEndSeconds = incomeSettings.getWorkEndTime();
        nooningStartSeconds = incomeSettings.getNooningStartTime();
        nooningEndSeconds = incomeSettings.getNooningEndTime();

        // Hours come from dividing by 3600 and minutes from the remainder over 60. For example,
        // 34200 gives 34200/3600 = 9 and (34200 % 3600)/60 = 1800/60 = 30, which displays as
        // 09:30.
        workStartTimeText.setText(DateUtils.padTwoDigits(workStartSeconds / 3600) + ":" + DateUtils.padTwoDigits((workStartSeconds % 3600) / 60));
        workEndTimeText.setText(DateUtils.padTwoDigits(workEndSeconds / 3600) + ":" + DateUtils.padTwoDigits((workEndSeconds % 3600) / 60));
        nooningStartTimeText.setText(DateUtils.padTwoDigits(nooningStartSeconds / 3600) + ":" + DateUtils.padTwoDigits((nooningStartSeconds % 3600) / 60));
        nooningEndTimeText.setText(DateUtils.padTwoDigits(nooningEndSeconds / 3600) + ":" + DateUtils.padTwoDigits((nooningEndSeconds % 3600) / 60));

        nooningEnabled = incomeSettings.isNooningEnabled();
        // While the two lunch rows are GONE they cannot be tapped, so their pickers only open when
        // the break is enabled.
        if (nooningEnabled) {
            nooningSwitch.setBackgroundResource(R.drawable.alarm_open);
            nooningStartTimeLayout.setVisibility(View.VISIBLE);
            nooningEndTimeLayout.setVisibility(View.VISIBLE);
        } else {
            nooningSwitch.setBackgroundResource(R.drawable.alarm_close);
            nooningStartTimeLayout.setVisibility(View.GONE);
            nooningEndTimeLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.back_bt, R.id.save_bt, R.id.nooning_switch, R.id.nooning_start_time_layout, R.id.nooning_end_time_layout,
            R.id.work_start_time_layout, R.id.work_end_time_layout, R.id.monthly_pay_layout, R.id.currency_layout, R.id.working_system_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_bt:
                // Only an empty value or the exact string "0" is rejected here; other forms of the
                // number are not parsed or checked.
                if (StringUtils.isEmpty(monthlyPay) || monthlyPay.equals("0")) {
                    ToastUtils.showToastText(IncomeSettingActivity.this, "请先输入月薪");
                    return;
                }
                // Two bounds are enforced only while the break is on: work start must not be after
                // lunch start, and work end must not be before lunch end. Equal times pass.
                if (nooningEnabled) {
                    if (workStartSeconds > nooningStartSeconds) {
                        ToastUtils.showToastText(IncomeSettingActivity.this, "上班时间不能在午休开始时间后面");
                        return;
                    }
                    if (workEndSeconds < nooningEndSeconds) {
                        ToastUtils.showToastText(IncomeSettingActivity.this, "下班时间不能在午休结束时间前面");
                        return;
                    }
                }
                // All fields are written together, so an earlier return above leaves the stored
                // settings exactly as they were.
                incomeSettings.setMonthlyPay(monthlyPay);
                incomeSettings.setCurrency(currency);
                incomeSettings.setWorkStartTime(workStartSeconds);
                incomeSettings.setWorkEndTime(workEndSeconds);
                incomeSettings.setNooningEnabled(nooningEnabled);
                incomeSettings.setNooningStartTime(nooningStartSeconds);
                incomeSettings.setNooningEndTime(nooningEndSeconds);
                // Marks the settings as filled in, so other code reading IncomeSettings can tell a
                // saved setup from defaults.
                incomeSettings.setConfigured(true);
                incomeSettings.setWorkingSystemType(workingSystemType);
                incomeSettings.setWorkingSystemName(workingSystemName);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.nooning_switch:
                // Flipping the switch only changes the working copy and the visible rows; the
                // stored flag changes only on save.
                nooningEnabled = !nooningEnabled;
                if (nooningEnabled) {
                    nooningSwitch.setBackgroundResource(R.drawable.alarm_open);
                    nooningStartTimeLayout.setVisibility(View.VISIBLE);
                    nooningEndTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    nooningSwitch.setBackgroundResource(R.drawable.alarm_close);
                    nooningStartTimeLayout.setVisibility(View.GONE);
                    nooningEndTimeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.nooning_start_time_layout: {
                // The picker opens at the current value split into hour and minute; for example,
                // 45000 seconds opens at 12 and 30.
                TimePickerDialog timePickDialog = new TimePickerDialog(IncomeSettingActivity.this, "午休开始时间", nooningStartSeconds / 3600, nooningStartSeconds % 3600 / 60);
                timePickDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog) {
                        int hour = timePickerDialog.getHour();
                        int minute = timePickerDialog.getMinute();
                        // Picked times are always whole minutes, so the stored seconds never carry
                        // a seconds part.
                        int pickedSeconds = hour * 3600 + minute * 60;
                        // The new lunch start is accepted only when work start ≤ picked ≤ work end
                        // and picked ≤ lunch end. For example, with work 09:00–18:00 (32400–64800)
                        // and lunch end 13:00 (46800), picking 14:00 (50400) is rejected by the
                        // third check.
                        if (pickedSeconds < workStartSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休开始时间不能在工作开始时间前面");
                            return;
                        }
                        if (pickedSeconds > workEndSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休开始时间不能在工作结束时间后面");
                            return;
                        }
                        if (pickedSeconds > nooningEndSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休开始时间不能在午休结束时间后面");
                            return;
                        }
                        // The field changes only after every check passes. On a rejection the
                        // picker has already closed and the old value stays.
                        nooningStartSeconds = pickedSeconds;
                        nooningStartTimeText.setText(DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute));
                    }
                }).show();
                break;
            }
            case R.id.nooning_end_time_layout: {
                TimePickerDialog timePickDialog = new TimePickerDialog(IncomeSettingActivity.this, "午休结束时间", nooningEndSeconds / 3600, nooningEndSeconds % 3600 / 60);
                timePickDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog) {
                        int hour = timePickerDialog.getHour();
                        int minute = timePickerDialog.getMinute();
                        int pickedSeconds = hour * 3600 + minute * 60;
                        // Mirrors the lunch-start picker. The new lunch end must satisfy lunch
                        // start ≤ picked and work start ≤ picked ≤ work end.
                        if (pickedSeconds > workEndSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休结束时间不能在工作结束时间后面");
                            return;
                        }
                        if (pickedSeconds < workStartSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休结束时间不能在工作开始时间前面");
                            return;
                        }
                        if (pickedSeconds < nooningStartSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "午休结束时间不能在午休开始时间前面");
                            return;
                        }
                        nooningEndSeconds = pickedSeconds;
                        nooningEndTimeText.setText(DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute));
                    }
                }).show();
                break;
            }
            case R.id.work_start_time_layout: {
                TimePickerDialog timePickDialog = new TimePickerDialog(IncomeSettingActivity.this, "上班时间", workStartSeconds / 3600, workStartSeconds % 3600 / 60);
                timePickDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog) {
                        int hour = timePickerDialog.getHour();
                        int minute = timePickerDialog.getMinute();
                        int pickedSeconds = hour * 3600 + minute * 60;
                        // Work start may equal but not pass work end. The lunch bound below
                        // applies only while the break is enabled, so a hidden lunch time does not
                        // block the change.
                        if (pickedSeconds > workEndSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "上班时间不能在下班时间后面");
                            return;
                        }
                        if (nooningEnabled && pickedSeconds > nooningStartSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "上班时间不能在午休开始时间后面");
                            return;
                        }
                        workStartSeconds = pickedSeconds;
                        workStartTimeText.setText(DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute));
                    }
                }).show();
                break;
            }
            case R.id.work_end_time_layout: {
                TimePickerDialog timePickDialog = new TimePickerDialog(IncomeSettingActivity.this, "下班时间", workEndSeconds / 3600, workEndSeconds % 3600 / 60);
                timePickDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog) {
                        int hour = timePickerDialog.getHour();
                        int minute = timePickerDialog.getMinute();
                        int pickedSeconds = hour * 3600 + minute * 60;
                        // Work end may equal but not precede work start. As with work start, the
                        // lunch bound is checked only when the break is on.
                        if (pickedSeconds < workStartSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "下班时间不能在上班时间前面");
                            return;
                        }
                        if (nooningEnabled && pickedSeconds < nooningEndSeconds) {
                            ToastUtils.showToastText(IncomeSettingActivity.this, "下班时间不能在午休结束时间前面");
                            return;
                        }
                        workEndSeconds = pickedSeconds;
                        workEndTimeText.setText(DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute));
                    }
                }).show();
                break;
            }
            case R.id.monthly_pay_layout:
                IncomeMonthlyPayDialog incomeMonthlyPayDialog = new IncomeMonthlyPayDialog(IncomeSettingActivity.this, monthlyPay, new IncomeMonthlyPayDialog.OnMonthlyPayInputListener() {
                    @Override
                    public void onMonthlyPayInput(String monthlyIncome) {
                        // An empty result keeps the previous pay. Any other string is taken as it
                        // is, without parsing.
                        if (!StringUtils.isEmpty(monthlyIncome)) {
                            monthlyPay = monthlyIncome;
                            monthlyPayText.setText(monthlyIncome);
                        }
                    }
                });
                incomeMonthlyPayDialog.showDialog();
                break;
            case R.id.currency_layout:
                CurrencyDialog dialog = new CurrencyDialog(IncomeSettingActivity.this, currency, new CurrencyDialog.OnCurrencySelectedListener() {
                    @Override
                    public void onCurrencySelected(String currency) {
                        // The callback parameter shadows the field, so the qualified name is
                        // needed to update the activity's copy.
                        IncomeSettingActivity.this.currency = currency;
                        currencyText.setText(currency + "(" + IncomeCalculator.getCurrencySymbol(currency) + ")");
                    }
                });
                dialog.showDialog();
                break;
            case R.id.working_system_layout:
                WorkingSystemDialog workingSystemDialog = new WorkingSystemDialog(IncomeSettingActivity.this, workingSystemType, workingSystemName, new WorkingSystemDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(int type, String workdays) {
                        // The type and the name are replaced as a pair, and the label is rebuilt
                        // from both through IncomeCalculator.
                        workingSystemType = type;
                        workingSystemName = workdays;
                        workingSystemText.setText(IncomeCalculator.getWorkingSystemText(workingSystemType, workingSystemName).replace(",", ", "));
                    }
                });
                workingSystemDialog.show();
                break;
        }
    }
}
