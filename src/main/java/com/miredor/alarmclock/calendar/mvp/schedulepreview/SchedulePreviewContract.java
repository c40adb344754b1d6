/*
 * Declares the contract for the schedule preview screen plus a loading interface. The view (View2)
 * forwards user events, activity results and update broadcasts to Presenter, and Presenter changes
 * the screen only through View2's show, hide, set and start methods. Loader methods return nothing
 * and report to a Callback, either with a result object or with an error code and message.
 */
package com.miredor.alarmclock.calendar.mvp.schedulepreview;

import android.content.Intent;

import app.alarm.data.Reminder;
import model.Schedule;

import java.util.List;

public interface SchedulePreviewContract {

    /**
     * The view sends onAlarmSelected -1 when the alarm dialog had no items, and hands
     * onScheduleUpdated the received broadcast intent unchanged.
     */
    interface Presenter {
        void onRepeatResult();

        void onShareClick();

        void onAlarmSelected(int index);

        void onCompleteClick();

        void onCountdownClick();

        void onCountdownSettingClick();

        void onStartTimeResult();

        void onEditResult();

        void onScheduleEdited();

        void onScheduleUpdated(Intent intent);

        void onRepeatSelected(int position);


        void onDeleteClick();

        void onIntentReceived(Intent intent);

        void onViewReady();

        void onDismiss();
    }

    interface View2 {
        void showType(String type);
        void hideType();
        void hideRepeat();
        void showRepeat(String repeatText);
        void dismissDialog();
        void hideDelete();

        void showDelete();

        void hideComplete();

        void showCompleteChecked();

        void setCountdownNoneIcon();

        void hideCountdown();

        void setCountdownUnchecked();

        void setCountdownChecked();

        void hideRightButton();

        void showRightButton();

        void showDesc(String desc);

        void hideDesc();

        void showContentWithIcon(String content);

        void setPresenter(Presenter presenter);

        /**
         * The activity meets this through the finish it inherits from Activity, not through a
         * method of its own.
         */
        void finish();

        void setActivityResult(int resultCode, Intent intent);

        void setTitle(String title);

        void setTime(String time);

        void setAlarms(List<AlarmDescItem> alarmDescItems);

        void showChoiceDialog(String title, String message, String[] items, int selectedIndex);

        void hideCountdownArrow();

        void showRepeatDialog(String[] items, int checkedItem);

        void startScheduleActivity(Intent intent);

        /**
         * When needResult is false, the activity ignores requestCode and expects no result.
         */
        void startIntent(Intent intent, int requestCode, boolean needResult);

        void handleIntent(Intent intent);

        void showEmpty();

        void showToast(String text);

        void showMessage(String message);

        void showCompleteUnchecked();

        void showCountdownArrow();
    }

    interface Loader {

        void loadAll(Callback callback);

        void loadById(long id, Callback callback);

        void load(Schedule schedule,List<Reminder> reminders, Callback callback);

    }

    interface Callback {

        /**
         * result has no declared type, so the receiver must know what each Loader call delivers.
         */
        void onSuccess(Object result);
        void onFailure(String errCode, String errMsg);

    }
}
