/*
 * Connects BuyMemberActivity's return, VIP and agreement views to its onClick through
 * ButterKnife's debouncing listener. It keeps each view so that unbind can detach it. The
 * one-argument constructor searches from the activity's decor view, and unbind may run only once.
 */
package com.miredor.alarmclock.commonVip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miredor.alarmclock.R;

public class BuyMemberActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value marks the binding as already cleared.
     */
    private BuyMemberActivity target;

    private View viewReturn;
    private View viewVipButton;
    private View viewPayAgreement;

    @UiThread
    public BuyMemberActivity_ViewBinding(BuyMemberActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuyMemberActivity_ViewBinding(final BuyMemberActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the quoted string names the binding in
        // that error.
        view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
        this.viewReturn = view;
        // DebouncingOnClickListener ignores repeat taps in quick succession, so a burst of taps
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_button, "method 'onClick'");
        this.viewVipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_agreement_bt, "method 'onClick'");
        this.viewPayAgreement = view;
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
        // A second unbind throws, because the first one nulled target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        this.viewReturn.setOnClickListener(null);
        this.viewReturn = null;
        this.viewVipButton.setOnClickListener(null);
        this.viewVipButton = null;
        this.viewPayAgreement.setOnClickListener(null);
        this.viewPayAgreement = null;
    }
}
