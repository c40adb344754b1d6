/*
 * At construction it finds each view of the editor's layout by id in source, casts it to the
 * field's type and stores it in the fragment. Eleven clickable views get a listener that passes
 * the clicked view to target.onClick, so onClick must tell them apart by id. Those views are also
 * kept here so that unbind can take the listeners off; unbind then nulls the fragment's view
 * fields and clears target.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.view.picker.ColckDatePicker;

/**
 * Binds the editor's @BindView fields and routes its @OnClick views to onClick. Throws if a view
 * is missing or of another type; unbind may run once.
 */
public class AlarmEditFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that to refuse a second call.
   */
  private AlarmEditFragment target;

  /**
   * The clickable views are held only so unbind can detach their listeners; the five bound with
   * the description "method 'onClick'" alone have no fragment field at all.
   */
  private View viewStartTimeLayout;

  private View viewAlarmClockRepetition;

  private View viewWorkAlarmSwitch;

  private View viewAlarmClockRemind;

  private View viewAlarmClockLabel;

  private View viewAlarmClockBell;

  private View viewDelClockSwitch;

  private View viewAlarmShakeSwitch;

  private View viewDelBt;

  private View viewSaveBt;

  private View viewHelpBt;

  /**
   * Must run on the main thread, with source already holding every id used below.
   */
  @UiThread
  public AlarmEditFragment_ViewBinding(final AlarmEditFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    // The quoted description names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker_layout, "field 'timePicker'", ColckDatePicker.class);
    target.hintTimeText = Utils.findRequiredViewAsType(source, R.id.hint_time_text, "field 'hintTimeText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.alarmRepetitionText = Utils.findRequiredViewAsType(source, R.id.repetition_text, "field 'alarmRepetitionText'", TextView.class);
    target.alarmLabelText = Utils.findRequiredViewAsType(source, R.id.alarm_clock_label_text, "field 'alarmLabelText'", TextView.class);
    target.alarmBell = Utils.findRequiredViewAsType(source, R.id.alarm_clock_bell_text, "field 'alarmBell'", TextView.class);
    target.startTimeText = Utils.findRequiredViewAsType(source, R.id.start_time_text, "field 'startTimeText'", TextView.class);
    target.intervalLayout = Utils.findRequiredViewAsType(source, R.id.interval_layout, "field 'intervalLayout'", LinearLayout.class);
    target.intervalTimeText = Utils.findRequiredViewAsType(source, R.id.interval_time_text, "field 'intervalTimeText'", TextView.class);
    // delClockLayout and workAlarmClockLayout must be RelativeLayouts or subclasses of it, or the
    // cast fails.
    target.delClockLayout = Utils.findRequiredViewAsType(source, R.id.del_clock, "field 'delClockLayout'", RelativeLayout.class);
    target.workAlarmClockLayout = Utils.findRequiredViewAsType(source, R.id.work_alarm_clock, "field 'workAlarmClockLayout'", RelativeLayout.class);
    target.alarmRemind = Utils.findRequiredViewAsType(source, R.id.alarm_clock_remind_text, "field 'alarmRemind'", TextView.class);
    // The four seek bars are bound here but get no listener from this class.
    target.seekbarMinute = Utils.findRequiredViewAsType(source, R.id.seekbar_minute, "field 'seekbarMinute'", SeekBar.class);
    target.seekbarHour = Utils.findRequiredViewAsType(source, R.id.seekbar_hour, "field 'seekbarHour'", SeekBar.class);
    target.seekbarDay = Utils.findRequiredViewAsType(source, R.id.seekbar_day, "field 'seekbarDay'", SeekBar.class);
    target.seekbarMonth = Utils.findRequiredViewAsType(source, R.id.seekbar_month, "field 'seekbarMonth'", SeekBar.class);
    // Found as a plain View first, so one object serves both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.start_time_layout, "field 'startTimeLayout' and method 'onClick'");
    target.startTimeLayout = Utils.castView(view, R.id.start_time_layout, "field 'startTimeLayout'", RelativeLayout.class);
    viewStartTimeLayout = view;
    // The debouncing listener drops a repeat click that comes before the previous one has finished
    // dispatching, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor's final parameter, so the listener keeps the fragment
        // reachable for as long as the view holds it.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_clock_repetition, "field 'repetitionLayout' and method 'onClick'");
    target.repetitionLayout = Utils.castView(view, R.id.alarm_clock_repetition, "field 'repetitionLayout'", RelativeLayout.class);
    viewAlarmClockRepetition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // workAlarmSwitch is cast to ImageView, so the layout's work_alarm_switch must be an ImageView
    // or subclass.
    view = Utils.findRequiredView(source, R.id.work_alarm_switch, "field 'workAlarmSwitch' and method 'onClick'");
    target.workAlarmSwitch = Utils.castView(view, R.id.work_alarm_switch, "field 'workAlarmSwitch'", ImageView.class);
    viewWorkAlarmSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No fragment field here; the view only gets the listener.
    view = Utils.findRequiredView(source, R.id.alarm_clock_remind, "method 'onClick'");
    viewAlarmClockRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_clock_label, "method 'onClick'");
    viewAlarmClockLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_clock_bell, "method 'onClick'");
    viewAlarmClockBell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_clock_switch, "field 'delClockSwitch' and method 'onClick'");
    target.delClockSwitch = Utils.castView(view, R.id.del_clock_switch, "field 'delClockSwitch'", ImageView.class);
    viewDelClockSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_shake_switch, "field 'alarmShakeSwitch' and method 'onClick'");
    target.alarmShakeSwitch = Utils.castView(view, R.id.alarm_shake_switch, "field 'alarmShakeSwitch'", ImageView.class);
    viewAlarmShakeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // delBt is the last view with a field; save and help after it only forward clicks.
    view = Utils.findRequiredView(source, R.id.del_bt, "field 'delBt' and method 'onClick'");
    target.delBt = Utils.castView(view, R.id.del_bt, "field 'delBt'", TextView.class);
    viewDelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // save_bt and help_bt are required too: a layout without them makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    viewSaveBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    viewHelpBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses overriding unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the fragment's fields can still be nulled through it after this.target
    // is cleared.
    AlarmEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call fail at the check above.
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding them; the five
    // click-only views have no field to clear.
    target.timePicker = null;
    target.hintTimeText = null;
    target.titleText = null;
    target.repetitionLayout = null;
    target.alarmRepetitionText = null;
    target.alarmLabelText = null;
    target.alarmBell = null;
    target.startTimeLayout = null;
    target.startTimeText = null;
    target.intervalLayout = null;
    target.intervalTimeText = null;
    target.delClockLayout = null;
    target.delClockSwitch = null;
    target.workAlarmClockLayout = null;
    target.workAlarmSwitch = null;
    target.alarmRemind = null;
    target.alarmShakeSwitch = null;
    target.seekbarMinute = null;
    target.seekbarHour = null;
    target.seekbarDay = null;
    target.seekbarMonth = null;
    target.delBt = null;

    // Detaching before dropping the reference stops the view from still sending clicks to the
    // fragment after unbind.
    viewStartTimeLayout.setOnClickListener(null);
    viewStartTimeLayout = null;
    viewAlarmClockRepetition.setOnClickListener(null);
    viewAlarmClockRepetition = null;
    viewWorkAlarmSwitch.setOnClickListener(null);
    viewWorkAlarmSwitch = null;
    viewAlarmClockRemind.setOnClickListener(null);
    viewAlarmClockRemind = null;
    viewAlarmClockLabel.setOnClickListener(null);
    viewAlarmClockLabel = null;
    viewAlarmClockBell.setOnClickListener(null);
    viewAlarmClockBell = null;
    viewDelClockSwitch.setOnClickListener(null);
    viewDelClockSwitch = null;
    viewAlarmShakeSwitch.setOnClickListener(null);
    viewAlarmShakeSwitch = null;
    viewDelBt.setOnClickListener(null);
    viewDelBt = null;
    viewSaveBt.setOnClickListener(null);
    viewSaveBt = null;
    // After this, no reference to the views or to the fragment is left in this object.
    viewHelpBt.setOnClickListener(null);
    viewHelpBt = null;
  }
}
