/*
 * Binds the views of a RemindSettingActivity to its fields and routes clicks from eleven views to
 * its OnClick method. The constructor looks up each required view by id under a source view and
 * stores ten ImageViews into fields on the target. For the eleven clickable views, it keeps each
 * view in a private field so unbind can later remove the listener. unbind reverses all of this and
 * may run only once per binding.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemindSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private RemindSettingActivity target;

  /**
   * Views that received a click listener are held here only so unbind can detach those listeners.
   */
  private View viewRemindSwitch;

  private View viewBackBt;

  private View viewReminderInterval1;

  private View viewReminderInterval2;

  private View viewReminderInterval3;

  private View viewReminderInterval4;

  private View viewReminderNum1;

  private View viewReminderNum2;

  private View viewReminderNum3;

  private View viewReminderNum4;

  private View viewReminderInterval0;

  @UiThread
  public RemindSettingActivity_ViewBinding(RemindSettingActivity target) {
    // With no explicit source, the whole window's decor view is searched, so every id below must
    // exist somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindSettingActivity_ViewBinding(final RemindSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing from source, so a
    // layout without remind_switch fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.remind_switch, "field 'remindSwitch' and method 'OnClick'");
    // remind_switch is the one view that is both stored as a field on the target and given a click
    // listener, so the same lookup result serves both.
    target.remindSwitch = Utils.castView(view, R.id.remind_switch, "field 'remindSwitch'", ImageView.class);
    viewRemindSwitch = view;
    // The debouncing listener drops a second click that arrives before its posted re-enable runs,
    // so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These nine ImageViews are bound as fields only; the clickable views are the separate
    // reminder_interval_N and reminder_num_N ids bound further down.
    target.intervalSwitch1 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch1, "field 'intervalSwitch1'", ImageView.class);
    target.intervalSwitch2 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch2, "field 'intervalSwitch2'", ImageView.class);
    target.intervalSwitch3 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch3, "field 'intervalSwitch3'", ImageView.class);
    target.intervalSwitch4 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch4, "field 'intervalSwitch4'", ImageView.class);
    target.numSwitch1 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch1, "field 'numSwitch1'", ImageView.class);
    target.numSwitch2 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch2, "field 'numSwitch2'", ImageView.class);
    target.numSwitch3 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch3, "field 'numSwitch3'", ImageView.class);
    target.numSwitch4 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch4, "field 'numSwitch4'", ImageView.class);
    target.intervalSwitch0 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch0, "field 'intervalSwitch0'", ImageView.class);
    // back_bt and the rows below get a listener but no field on the target, so the local view
    // reference is the only handle kept for unbinding.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_1, "method 'OnClick'");
    viewReminderInterval1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_2, "method 'OnClick'");
    viewReminderInterval2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_3, "method 'OnClick'");
    viewReminderInterval3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_4, "method 'OnClick'");
    viewReminderInterval4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_1, "method 'OnClick'");
    viewReminderNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_2, "method 'OnClick'");
    viewReminderNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_3, "method 'OnClick'");
    viewReminderNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_4, "method 'OnClick'");
    viewReminderNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // reminder_interval_0 is bound last, but it shares the same OnClick as all the others, which
    // must distinguish views by id.
    view = Utils.findRequiredView(source, R.id.reminder_interval_0, "method 'OnClick'");
    viewReminderInterval0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and clearing this.target first means a repeated unbind finds null and throws instead
    // of clearing views twice.
    RemindSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views that belong to a layout that may
    // be discarded.
    target.remindSwitch = null;
    target.intervalSwitch1 = null;
    target.intervalSwitch2 = null;
    target.intervalSwitch3 = null;
    target.intervalSwitch4 = null;
    target.numSwitch1 = null;
    target.numSwitch2 = null;
    target.numSwitch3 = null;
    target.numSwitch4 = null;
    target.intervalSwitch0 = null;

    // Each listener captures the target, so removing it from the view keeps the view from holding
    // the activity after unbind.
    viewRemindSwitch.setOnClickListener(null);
    viewRemindSwitch = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewReminderInterval1.setOnClickListener(null);
    viewReminderInterval1 = null;
    viewReminderInterval2.setOnClickListener(null);
    viewReminderInterval2 = null;
    viewReminderInterval3.setOnClickListener(null);
    viewReminderInterval3 = null;
    viewReminderInterval4.setOnClickListener(null);
    viewReminderInterval4 = null;
    viewReminderNum1.setOnClickListener(null);
    viewReminderNum1 = null;
    viewReminderNum2.setOnClickListener(null);
    viewReminderNum2 = null;
    viewReminderNum3.setOnClickListener(null);
    viewReminderNum3 = null;
    viewReminderNum4.setOnClickListener(null);
    viewReminderNum4 = null;
    viewReminderInterval0.setOnClickListener(null);
    viewReminderInterval0 = null;
  }
}
