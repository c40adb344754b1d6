package navigatorabs;

import android.view.View;

import java.util.List;

/** The mark under the titles, moved as the pager scrolls from page position by offset. */
public interface IPagerIndicator {
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
