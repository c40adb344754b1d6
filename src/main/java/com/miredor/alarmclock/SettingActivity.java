/*
 * Shows and edits the app's clock, Pomodoro and theme settings. Values come from a "first_day"
 * SharedPreferences file and from ClickStat (theme), ClockNotifier (display switches) and
 * TomatoPrefs (focus, rest, ring and vibration). refreshSettings copies stored values into fields
 * and widgets; OnClick flips or edits one setting at a time, updates its widget and writes it
 * straight back. onCreate must bind views and create the preference objects before the first
 * refresh. A receiver registered from onCreate to onDestroy recreates the activity when a
 * theme-update broadcast arrives, including the one this screen sends itself.
 */
package com.miredor.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.calendar.ScheduleAlertSetup;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.tomato.TomatoUtils;
import com.miredor.alarmclock.tomato.view.TomatoFocusDurationDialog;
import com.miredor.alarmclock.tomato.view.TomatoRestDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;
import com.miredor.alarmclock.view.BellPickerDialog;

import prefs.ClickStat;
import prefs.ClockNotifier;
import prefs.TomatoPrefs;

import util.StringUtils;

import app.alarm.ThemeHelper;

public class SettingActivity extends AppCompatActivity {
  public static final int REQUEST_CODE=0x70;
  @BindView(R.id.vibrate_switch)
  ImageView vibrateSwitch;
  @BindView(R.id.week_first_day_text)
  TextView weekFirstDayText;
  @BindView(R.id.focus_duration_text)
  TextView focusDurationText;
  @BindView(R.id.alarm_ring_text)
  TextView alarmRingRext;
  @BindView(R.id.rest_duration_text)
  TextView restDurationText;
  @BindView(R.id.sync_switch)
  ImageView syncSwitchIcon;
  @BindView(R.id.hourly_sys_switch)
  ImageView hourlySysSwitch;
  @BindView(R.id.show_date_switch)
  ImageView showDateSwitch;
  @BindView(R.id.time_alarm_switch)
  ImageView timeAlarmSwitch;
  @BindView(R.id.theme_text)
  TextView themeText;
  /**
   * Cached copies of stored settings; each toggle in OnClick flips the cached value, so
   * refreshSettings must load it first or the first tap would invert a default instead of the
   * stored value.
   */
  boolean hourlySysEnabled=true;
  boolean showDateEnabled=true;
  boolean timeAlarmEnabled=false;
  /**
   * 0 shows the week_mon_switch drawable; any other stored value shows week_sun_switch, and a tap
   * writes back only 0 or 1.
   */
  int firstDayOfWeek=0;
  boolean vibrateEnabled=true;
  int focusDuration=25;
  String alarmRingName="";
  String alarmRingPath="";
  boolean syncEnabled=true;
  ClockNotifier displaySettings;
  ClickStat themeSettings;
  TomatoPrefs alarmSettings;
  SharedPreferences firstDayPrefs;
  /**
   * Registered in onCreate for the sync-state and theme-update actions; receiverRegistered guards
   * unregistering in onDestroy.
   */
  private MyBroadcastReceiver broadcastReceiver=new MyBroadcastReceiver();
  boolean receiverRegistered=false;
  boolean isDirty=false;
  public class MyBroadcastReceiver extends BroadcastReceiver{
    @Override public void onReceive(Context context,Intent intent){
      String action=intent.getAction();
      // Only the theme-update action leads to recreate(); the sync-state action is received but
      // causes nothing.
      if(!action.equals("com.miredor.calendar.update.synstate")&&action.equals("com.miredor.alarmcolck.app.theme.update")){
        recreate();
      }
    }
  }
  private void updateSyncSwitch(){
    // The same open and close drawables are used for every on/off switch on this screen.
    if(syncEnabled){
      syncSwitchIcon.setBackgroundResource(R.drawable.alarm_open);
    }else{
      syncSwitchIcon.setBackgroundResource(R.drawable.alarm_close);
    }
    syncSwitchIcon.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
      }
    });
  }
  private void refreshSettings(){
    // The preferences handle is kept in a field because OnClick writes the first-day value back
    // through it.
    firstDayPrefs=getSharedPreferences("first_day",MODE_PRIVATE);
    firstDayOfWeek=firstDayPrefs.getInt("first_day",0);
    if(firstDayOfWeek==0){
      weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
    }else{
      weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
    }
    hourlySysEnabled=displaySettings.isHourlySysEnabled();
    if(hourlySysEnabled){
      hourlySysSwitch.setBackgroundResource(R.drawable.alarm_open);
    }else{
      hourlySysSwitch.setBackgroundResource(R.drawable.alarm_close);
    }
    showDateEnabled=displaySettings.isShowDateEnabled();
    if(showDateEnabled){
      showDateSwitch.setBackgroundResource(R.drawable.alarm_open);
    }else{
      showDateSwitch.setBackgroundResource(R.drawable.alarm_close);
    }
    timeAlarmEnabled=displaySettings.isTimeAlarmEnabled();
    if(timeAlarmEnabled){
      timeAlarmSwitch.setBackgroundResource(R.drawable.alarm_open);
    }else{
      timeAlarmSwitch.setBackgroundResource(R.drawable.alarm_close);
    }
    focusDuration=alarmSettings.getFocusDuration();
    alarmRingName=alarmSettings.getRingName();
    alarmRingPath=alarmSettings.getRingPath();
    vibrateEnabled=alarmSettings.isVibrateEnabled();
    if(vibrateEnabled){
      vibrateSwitch.setBackgroundResource(R.drawable.alarm_open);
    }else{
      vibrateSwitch.setBackgroundResource(R.drawable.alarm_close);
    }
    focusDurationText.setText(alarmSettings.getFocusDuration()+"min");
    // Ring label: a real name wins; otherwise the last path segment is shown; "dudu" or empty in
    // both means the system ringtone label. For example, name "" and path
    // "/sdcard/Ringtones/bell.mp3" split on "/" gives "bell.mp3"; with "/a/b/" the trailing empty
    // piece is dropped by split, so "b" is shown.
    if(StringUtils.isEmpty(alarmRingName)||alarmRingName.equals("dudu")){
      if(StringUtils.isEmpty(alarmRingPath)||alarmRingPath.equals("dudu")){
        alarmRingRext.setText("跟随系统铃声");
      }else{
        String name=alarmRingPath;
        String[] nameArr=name.split("/");
        name=nameArr[nameArr.length-1];
        alarmRingRext.setText(name);
      }
    }else{
      alarmRingRext.setText(alarmRingName);
    }
    String formated=TomatoUtils.formatDuration(alarmSettings.getRestDuration());
    restDurationText.setText(formated);
    updateSyncSwitch();
    // Any mode string other than "light" is labelled as dark mode.
    if(themeSettings.getThemeMode().equals("light")){
      themeText.setText("浅色模式");
    }else{
      themeText.setText("深色模式");
    }
  }
  private void showRegisterDialog(){
    Context context=this;
    // Builds a dialog whose text comes from an HTML string resource; tapping outside or the cancel
    // button closes it.
    final CalendarDialog registerDialog=new CalendarDialog(context,R.style.customAlertDialog);
    LayoutInflater inflater=LayoutInflater.from(context);
    View layout=inflater.inflate(R.layout.account_register_dialog_layout,null);
    registerDialog.setContentView(layout);
    registerDialog.setCanceledOnTouchOutside(true);
    TextView text=layout.findViewById(R.id.text);
    text.setText(Html.fromHtml(getResources().getString(R.string.account_reg_dialog_text)));
    TextView cancelBtn=layout.findViewById(R.id.cancel);
    cancelBtn.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        registerDialog.dismiss();
      }
    });
    TextView registerBtn=layout.findViewById(R.id.login_reg);
    registerBtn.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){

      }
    });
    registerDialog.show();
  }
  @OnClick({
    R.id.back_bt,
    R.id.theme_layout,
    R.id.focus_duration_layout,
    R.id.alarm_ring_layout,
    R.id.ring_layout,
    R.id.rest_duration_layout,
    R.id.hourly_sys_switch,
    R.id.show_date_switch,
    R.id.time_alarm_switch,
    R.id.vibrate_switch,
    R.id.week_first_day_layout,
    R.id.alarm_time_layout,
  })
  public void OnClick(View v){
    switch(v.getId()){
      case R.id.back_bt:
        // overridePendingTransition is called right after finish so the custom exit animation
        // replaces the default one.
        SettingActivity.this.finish();
        overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        break;
      case R.id.week_first_day_layout:
        // Toggles between 0 and 1 and swaps the drawable to match.
        if(firstDayOfWeek==0){
          firstDayOfWeek=1;
          weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
        }else{
          firstDayOfWeek=0;
          weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
        }
        // commit writes synchronously, so the value is stored before the first-day-change
        // broadcast is sent and listeners reading the same file see the new day.
        firstDayPrefs.edit().putInt("first_day",firstDayOfWeek).commit();
        sendBroadcast(new Intent("com.miredor.alarmcolck.action.firstday.change"));
        break;
      case R.id.hourly_sys_switch:
        // Each switch case flips the cached flag, redraws its icon, then persists the flag,
        // keeping widget, field and store in step.
        hourlySysEnabled=!hourlySysEnabled;
        if(hourlySysEnabled){
          hourlySysSwitch.setBackgroundResource(R.drawable.alarm_open);
        }else{
          hourlySysSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        displaySettings.setHourlySysEnabled(hourlySysEnabled);
        break;
      case R.id.rest_duration_layout:
        // The dialog opens on the stored rest duration; a choice is saved and shown using the same
        // formatting as refreshSettings.
        TomatoRestDialog restDialog=new TomatoRestDialog(SettingActivity.this,new TomatoRestDialog.OnRestSelectedListener(){
            @Override
            public void onRestSelected(int duration) {
              alarmSettings.setRestDuration(duration);
              String formated=TomatoUtils.formatDuration(duration);
              restDurationText.setText(formated);
            }

            @Override
            public void onDismiss() {
            }
          },alarmSettings.getRestDuration(),true);
        restDialog.showDialog();
        break;
      case R.id.ring_layout:
        // The ring and alarm-time rows open separate screens; this activity does not read back
        // their results.
        startActivity(new Intent(this,SetupAlarmRingsActivity.class));
        overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        break;
      case R.id.alarm_time_layout:
        startActivity(new Intent(this,ScheduleAlertSetup.class));
        overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
        break;
      case R.id.show_date_switch:
        showDateEnabled=!showDateEnabled;
        if(showDateEnabled){
          showDateSwitch.setBackgroundResource(R.drawable.alarm_open);
        }else{
          showDateSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        displaySettings.setShowDateEnabled(showDateEnabled);
        break;
      case R.id.time_alarm_switch:
        timeAlarmEnabled=!timeAlarmEnabled;
        if(timeAlarmEnabled){
          timeAlarmSwitch.setBackgroundResource(R.drawable.alarm_open);
        }else{
          timeAlarmSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        displaySettings.setTimeAlarmEnabled(timeAlarmEnabled);
        break;
      case R.id.vibrate_switch:
        vibrateEnabled=!vibrateEnabled;
        if(vibrateEnabled){
          vibrateSwitch.setBackgroundResource(R.drawable.alarm_open);
        }else{
          vibrateSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        alarmSettings.setVibrateEnabled(vibrateEnabled);
        break;
      case R.id.focus_duration_layout:
        // The selected focus duration is saved first, then shown with the same "min" suffix used
        // by refreshSettings.
        TomatoFocusDurationDialog durationDialog=new TomatoFocusDurationDialog(SettingActivity.this,new TomatoFocusDurationDialog.OnDurationSelectedListener(){
            @Override
            public void onDurationSelected(int duration) {
              alarmSettings.setFocusDuration(duration);
              focusDurationText.setText(duration+"min");
            }
            @Override
            public void onDismiss() {
            }
          },alarmSettings.getFocusDuration());
        durationDialog.showDialog();
        break;
      case R.id.alarm_ring_layout:
        BellPickerDialog bellDialog=new BellPickerDialog(SettingActivity.this,R.style.labelDialog, new BellPickerDialog.OnBellSelectedListener() {
            @Override
            public void onBellSelected(String name, String path, int ndx) {
              // Mirrors the label rules of refreshSettings. When both name and path come back
              // empty, "dudu" is stored for both, which refreshSettings later reads as the system
              // ringtone.
              alarmRingName=name;
              alarmRingPath=path;
              if(!StringUtils.isEmpty(alarmRingName)){
                alarmRingRext.setText(alarmRingName);
              }else if(!StringUtils.isEmpty(alarmRingPath)){
                String name1=alarmRingPath;
                String[] nameArr=name1.split("/");
                name1=nameArr[nameArr.length-1];
                alarmRingRext.setText(name1);
              }else{
                alarmRingName="dudu";
                alarmRingPath="dudu";
                alarmRingRext.setText("跟随系统铃声");
              }
              alarmSettings.setRingName(alarmRingName);
              alarmSettings.setRingPath(alarmRingPath);
            }
            @Override
            public void onDismiss() {
            }
          },alarmRingName,alarmRingPath);
        bellDialog.show();
        break;
      case R.id.theme_layout:
        final CalendarDialog dialog=new CalendarDialog(this,R.style.customAlertDialog);
        LayoutInflater inflater=LayoutInflater.from(this);
        View themeDialogLayout=inflater.inflate(R.layout.theme_dialog_layout,null);
        RelativeLayout whiteLayout=(RelativeLayout)themeDialogLayout.findViewById(R.id.white_theme);
        RelativeLayout blackLayout=(RelativeLayout)themeDialogLayout.findViewById(R.id.black_theme);
        ImageView whiteSelImg=(ImageView)themeDialogLayout.findViewById(R.id.white_theme_img_sel);
        ImageView blackSelImg=(ImageView)themeDialogLayout.findViewById(R.id.black_theme_img_sel);
        // Both check marks are reset before the current theme's one is marked, so exactly one
        // shows as selected.
        blackSelImg.setBackgroundResource(R.drawable.check_icon);
        whiteSelImg.setBackgroundResource(R.drawable.check_icon);
        if(themeSettings.getThemeMode().equals("light")){
          whiteSelImg.setBackgroundResource(R.drawable.check_icon_selected);
        }else{
          blackSelImg.setBackgroundResource(R.drawable.check_icon_selected);
        }
        whiteLayout.setOnClickListener(new View.OnClickListener(){
          @Override public void onClick(View v){
            dialog.dismiss();
            // Picking the theme already in use only closes the dialog. Otherwise the theme is
            // saved and applied, the display settings are refreshed, and the update broadcast also
            // reaches this activity's own receiver, which recreates it.
            if(themeSettings.getThemeMode().equals("light")){
              return;
            }
            themeSettings.setTheme("light");
            ThemeHelper.applyTheme(SettingActivity.this,"light");
            displaySettings.refresh();
            sendBroadcast(new Intent("com.miredor.alarmcolck.app.theme.update"));
          }
        });
        blackLayout.setOnClickListener(new View.OnClickListener(){
          @Override public void onClick(View v){
            dialog.dismiss();
            if(themeSettings.getThemeMode().equals("dark")){
              return;
            }
            themeSettings.setTheme("dark");
            ThemeHelper.applyTheme(SettingActivity.this,"dark");
            displaySettings.refresh();
            sendBroadcast(new Intent("com.miredor.alarmcolck.app.theme.update"));
          }
        });
        dialog.setContentView(themeDialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        break;
    }
  }
  @Override public void onConfigurationChanged(@NonNull Configuration newConfig){
    super.onConfigurationChanged(newConfig);
    // Only the night bits of uiMode are compared; both day and night reload every widget from
    // storage, while an undefined night mode does nothing.
    int mode=newConfig.uiMode&Configuration.UI_MODE_NIGHT_MASK;
    switch(mode){
      case Configuration.UI_MODE_NIGHT_YES:
        refreshSettings();
        break;
      case Configuration.UI_MODE_NIGHT_NO:
        refreshSettings();
        break;
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // The theme is read before setContentView so the status bar style is set before the layout is
    // shown; any value other than "light" is treated as dark.
    ClickStat setting=new ClickStat(this);
    String curTheme=setting.getThemeMode();
    boolean isLight=false;
    if(curTheme.equals("light")){
      isLight=true;
    }else if(curTheme.equals("dark")){
      isLight=false;
    }
    StatusBarUtils.setStatusBar(this,0,isLight);
    setContentView(R.layout.setting_layout);
    // Views must be bound before refreshSettings, which sets backgrounds and texts on them.
    ButterKnife.bind(this);
    themeSettings=new ClickStat(this);
    displaySettings=new ClockNotifier(this);
    alarmSettings=new TomatoPrefs(this);
    refreshSettings();
    IntentFilter mIntentFilter=new IntentFilter();
    mIntentFilter.addAction("com.miredor.calendar.update.synstate");
    mIntentFilter.addAction("com.miredor.alarmcolck.app.theme.update");
    registerReceiver(broadcastReceiver,mIntentFilter);
    // Marks the receiver as registered so onDestroy unregisters it once and only after
    // registration happened.
    receiverRegistered=true;
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    if(broadcastReceiver!=null&&receiverRegistered){
      // Clearing the flag keeps a second pass from unregistering a receiver that is no longer
      // registered, which Android rejects with an exception.
      unregisterReceiver(broadcastReceiver);
      receiverRegistered=false;
    }
  }
}
