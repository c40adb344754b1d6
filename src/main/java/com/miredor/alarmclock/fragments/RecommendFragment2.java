/*
 * Hosts a single child RecommendFragment inside R.id.recom_fragment_container and switches it on
 * demand. showRecommend stores the text as the child's URL and calls showFragment. showFragment
 * hides the child and, for TYPE_LIST only, creates or re-shows it with that URL; any other type
 * leaves it hidden. Intents given to dispatchIntent go to the router passed to setIntentRouter, so
 * the router must be set before any intent arrives.
 */
package com.miredor.alarmclock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;

/**
 * 推荐内容
 */
public class RecommendFragment2 extends Fragment {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIST = 1;

    View rootView;

    FrameLayout container;

    private RecommendFragment recommendFragment;
    /**
     * 子片段消息意图路由
     */
    private MainActivity.IntentCallback intentRouter;

    /**
     * Passed to the child as its URL. It is "" until showRecommend is called, so the child added
     * from onCreateView starts with an empty URL.
     */
    String text = "";

    /**
     * 添加推荐子片段
     */
    private void addRecommendFragment() {
        // After recreation the child manager may already hold a restored child in the container,
        // and reusing it avoids stacking a second one on top.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.recom_fragment_container);
        if (existing instanceof RecommendFragment) {
            recommendFragment = (RecommendFragment) existing;
            return;
        }
        recommendFragment = new RecommendFragment();
        recommendFragment.setUrl(text);
        getChildFragmentManager().beginTransaction().add(R.id.recom_fragment_container, recommendFragment).commit();
    }

    /**
     * 分发广播过来的意图
     *
     * @param intent 意图
     */
    public void dispatchIntent(Intent intent) {
        intentRouter.handleIntent(intent);
    }

    /**
     * 隐藏所有含有的子片段
     */
    public void hideRecommendFragment(FragmentTransaction transaction) {

        if (recommendFragment != null)
            transaction.hide(recommendFragment);

    }

    /**
     * 切换片段
     *
     * @param i 片段对应的代号
     */
    public void showFragment(int i) {
        // getChildFragmentManager throws when the fragment is not attached, so calls made before
        // attach or after detach are ignored.
        if (!isAdded()) return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transaction == null) return;
        // Hiding first means TYPE_NONE or an unknown type ends with the child hidden.
        hideRecommendFragment(transaction);

        switch (i) {
            case TYPE_LIST:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    recommendFragment.setUrl(text);
                    transaction.add(R.id.recom_fragment_container, recommendFragment);
                } else {
                    // The URL is refreshed even when the child already exists, so each
                    // showRecommend call passes on its latest text.
                    recommendFragment.setUrl(text);
                    transaction.show(recommendFragment);
                }
                break;
            default:
                break;
        }
        // Lets the switch commit after the host has saved its state instead of throwing.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.univer_recom_layout, null);
        addRecommendFragment();

        return rootView;
    }

    public void setIntentRouter(MainActivity.IntentCallback intentRouter) {
        this.intentRouter = intentRouter;
    }

    public void showRecommend(int type, String text) {
        this.text = text;
        showFragment(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

}
