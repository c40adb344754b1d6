/*
 * Wraps a PopupMenu whose item ids choose the Callback method: 0 create, 1 delete, 2 import, 3
 * sort by date, and any other id sort by name. setCallback must be called before show, because
 * both listeners use callback without a null check.
 */
package birthday.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.BirthdayActivity;

/**
 * The birthday list's menu at its button: create, delete, import, and for the birthday list the
 * two sort orders, the kept one checked.
 */
public class BirthdayMenuDialog {
    private final PopupMenu menu;
    private Callback callback;

    public interface Callback {
        void onSortByName(BirthdayMenuDialog dialog);

        void onSortByDate(BirthdayMenuDialog dialog);

        void onImport();

        void onDelete();

        void onCreate();

        void onCancel();
    }

    public BirthdayMenuDialog(Context context, View anchor, boolean isBirthdayList) {
        menu = new PopupMenu(context, anchor);
        Menu items = menu.getMenu();
        // The create text depends on the kind of list; delete appears in both kinds.
        items.add(0, 0, 0, isBirthdayList ? R.string.birthday_create_birthday : R.string.memorial_create);
        items.add(0, 1, 1, R.string.birthday_delete);
        if (isBirthdayList) {
            items.add(0, 2, 2, R.string.birthday_import);
            // The stored sort way defaults to SORT_BY_DAYS, so when nothing is stored the date
            // order is checked.
            boolean byName = context.getSharedPreferences(BirthdayActivity.PREFS_NAME, 0)
                    .getInt(BirthdayActivity.KEY_SORT_WAY, BirthdayActivity.SORT_BY_DAYS) == BirthdayActivity.SORT_BY_NAME;
            // The sort items sit in group 1, apart from the actions in group 0.
            items.add(1, 3, 3, R.string.birthday_sort_by_date).setCheckable(true).setChecked(!byName);
            items.add(1, 4, 4, R.string.birthday_sort_by_name).setCheckable(true).setChecked(byName);
        }
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0: callback.onCreate(); break;
                case 1: callback.onDelete(); break;
                case 2: callback.onImport(); break;
                case 3: callback.onSortByDate(this); break;
                // The sort callbacks receive this dialog; the other callbacks receive nothing.
                default: callback.onSortByName(this);
            }
            return true;
        });
        // Runs whenever the popup closes, including after an item is picked, so onCancel follows
        // every choice too.
        menu.setOnDismissListener(m -> callback.onCancel());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        menu.show();
    }
}
