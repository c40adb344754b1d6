/*
 * Base fragment that records the current visibility hint in userVisible and calls the subclass's
 * loadData every time the hint turns true, so loadData may run more than once.
 */
package com.miredor.alarmclock.fragments;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean userVisible;

    protected abstract void loadData();

    protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }
}
