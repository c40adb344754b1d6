/*
 * ButterKnife-style binding for BackupsActivity: the constructor looks up the permission panel in
 * the given view and stores it in the activity's field, and unbind clears both that field and the
 * stored target.
 */
package com.miredor.alarmclock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BackupsActivity_ViewBinding implements Unbinder {
    private BackupsActivity target;

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity) {
        this(backupsActivity, backupsActivity.getWindow().getDecorView());
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BackupsActivity backupsActivity = this.target;
        if (backupsActivity == null) {
            // A second unbind finds target null and throws instead of clearing again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        backupsActivity.permissionDialog = null;
    }

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity, View view) {
        this.target = backupsActivity;
        // Throws if the layout has no LinearLayout with this id.
        backupsActivity.permissionDialog = Utils.findRequiredViewAsType(view, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }
}
