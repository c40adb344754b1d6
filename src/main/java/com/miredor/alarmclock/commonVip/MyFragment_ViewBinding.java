/*
 * Wires MyFragment's layout for ButterKnife. It finds eleven views under the given root, stores
 * weekFirstDayText in the fragment's field, and gives each view a debouncing click listener that
 * calls MyFragment.onClick. It keeps every wired view so that unbind can clear the field and
 * detach all the listeners. unbind may run only once.
 */
package com.miredor.alarmclock.commonVip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value marks the binding as cleared, and a later unbind then
     * throws.
     */
    private MyFragment target;

    /**
     * Each view field keeps one clicked view so unbind can remove its listener. Without these
     * fields, the listeners would keep the fragment reachable.
     */
    private View viewWeekFirstDay;
    private View viewMyPlaylist;
    private View viewMyLike;
    private View viewPrivacyPolicy;
    private View viewPraise;
    private View viewCheckUpdate;
    private View viewUserProtocol;
    private View viewPersonalInfo;
    private View viewThirdPartyInfo;
    private View viewRecordNumber;
    private View viewBackup;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        View view;
        // This is the only view that is both a bound field and a click target, and the description
        // string covers both for the error findRequiredView raises when the id is missing.
        view = Utils.findRequiredView(source, R.id.week_first_day_text, "field 'weekFirstDayText' and method 'onClick'");
        // castView throws with the field description if the found view is not a TextView.
        target.weekFirstDayText = Utils.castView(view, R.id.week_first_day_text, "field 'weekFirstDayText'", TextView.class);
        this.viewWeekFirstDay = view;
        // DebouncingOnClickListener ignores repeat taps in quick succession. It passes the clicked
        // view to onClick, whose id switch decides the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The remaining ten views are click-only. Each is found, stored in its field, and given
        // the same forwarding listener.
        view = Utils.findRequiredView(source, R.id.my_playlist_item, "method 'onClick'");
        this.viewMyPlaylist = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_like_item, "method 'onClick'");
        this.viewMyLike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
        this.viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Debouncing matters here because the praise tap opens the market and writes preferences,
        // so a burst of taps acts once.
        view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
        this.viewPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // A debounced tap starts a single update-check thread rather than one per repeated tap.
        view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
        this.viewCheckUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
        this.viewUserProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
        this.viewPersonalInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
        this.viewThirdPartyInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
        this.viewRecordNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.backup_layout, "method 'onClick'");
        this.viewBackup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied locally so its weekFirstDayText field can still be cleared after the
        // binding's own reference is nulled.
        MyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Clears the bound field so the fragment no longer holds the view after unbind.
        target.weekFirstDayText = null;
        // Detaching each listener drops the anonymous classes that reference the fragment. Every
        // view is then nulled, so a second unbind fails at the target check before touching any
        // view.
        this.viewWeekFirstDay.setOnClickListener(null);
        this.viewWeekFirstDay = null;
        this.viewMyPlaylist.setOnClickListener(null);
        this.viewMyPlaylist = null;
        this.viewMyLike.setOnClickListener(null);
        this.viewMyLike = null;
        this.viewPrivacyPolicy.setOnClickListener(null);
        this.viewPrivacyPolicy = null;
        this.viewPraise.setOnClickListener(null);
        this.viewPraise = null;
        this.viewCheckUpdate.setOnClickListener(null);
        this.viewCheckUpdate = null;
        this.viewUserProtocol.setOnClickListener(null);
        this.viewUserProtocol = null;
        this.viewPersonalInfo.setOnClickListener(null);
        this.viewPersonalInfo = null;
        this.viewThirdPartyInfo.setOnClickListener(null);
        this.viewThirdPartyInfo = null;
        this.viewRecordNumber.setOnClickListener(null);
        this.viewRecordNumber = null;
        this.viewBackup.setOnClickListener(null);
        this.viewBackup = null;
    }
}
