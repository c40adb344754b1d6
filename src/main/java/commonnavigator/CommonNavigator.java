/*
 * setAdapter rebuilds everything: a padded LinearLayout of title views, then the adapter's
 * indicator layered over it in the same FrameLayout, then selection of page 0. A pager then drives
 * it through onPageScrolled and onPageSelected, which forward to the indicator and cast each title
 * to IPagerTitleView, so every title view must implement it. The padding and mode setters take
 * effect only at the next setAdapter.
 */
package commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import navigatorabs.CommonNavigatorAdapter;
import navigatorabs.IPagerIndicator;
import navigatorabs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page titles with an indicator over it. In adjust mode the titles share the width
 * equally; with skim-over the two titles a scroll passes between are told how far it is.
 */
public class CommonNavigator extends FrameLayout {
    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    /**
     * -1 means nothing is selected, so the first onPageSelected(0) is not filtered out as a
     * repeat.
     */
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titles.clear();
        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            // Width 0 with weight 1 is what makes the adjust-mode split equal; otherwise each
            // title wraps its content.
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Reset so page 0 is announced to the new titles even when 0 was selected before.
        selected = -1;
        onPageSelected(0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, positionOffset);
        }
        // Only while a scroll sits between two pages and a next title exists; e.g. position 1 at
        // offset 0.3 calls onLeave on title 1 and onEnter on title 2, both with 0.3.
        if (skimOver && position + 1 < titles.size() && positionOffset > 0) {
            ((IPagerTitleView) titles.get(position)).onLeave(position, titles.size(), positionOffset, true);
            ((IPagerTitleView) titles.get(position + 1)).onEnter(position + 1, titles.size(), positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        // Repeats and out-of-range positions are ignored; with no titles even page 0 is dropped,
        // so selected stays -1.
        if (position == selected || position >= titles.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (i == position) {
                title.onSelected(i, titles.size());
            } else {
                title.onDeselected(i, titles.size());
            }
        }
        // A zero-offset scroll places the indicator exactly on the selected title.
        onPageScrolled(position, 0, 0);
    }
}
