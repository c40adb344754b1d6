/*
 * List entry fields with an ordering that looks only at the pinned flag.
 */
package app.alarm;

import androidx.annotation.NonNull;

public class SortableItem implements Comparable<SortableItem> {

    public String imgUrl;

    public String title;

    public String apkUrl;

    public String packageName;

    public boolean pinned;

    public int sortOrder;

    public boolean selected;

    /**
     * Equal pinned flags compare as zero and sortOrder is ignored, so a stable sort keeps each
     * group's existing order.
     */
    @Override
    public int compareTo(@NonNull SortableItem item) {
        // pinned 的项排在其他项之后
        if (pinned && !item.pinned) return 1;
        else if (!pinned && item.pinned) return -1;
        else return 0;
    }

}
