/*
 * Loads every birthday, keeps those of the category this screen lists (0 for birthdays, 1 for
 * memorial days) and shows their names in a multiple-choice list. Delete removes each checked
 * entry by id, refreshes the widgets once and returns RESULT_OK. Leaving by the left button
 * returns no result.
 */
package com.miredor.alarmclock.calendar.birthday.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;

import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import widget.WidgetUpdater;

/** Deletes the checked birthdays, or memorial days when the extra isBirthdayList is false. */
public class DeleteBirthdayActivity extends AppCompatActivity {
    /**
     * Filled in the same loop and order as the names list, so list position i is birthdays.get(i).
     */
    private final List<Birthday> birthdays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_check_list);
        boolean isBirthdayList = getIntent().getBooleanExtra("isBirthdayList", true);
        ((TextView) findViewById(R.id.title_text)).setText(isBirthdayList ? R.string.birthday_list : R.string.memorial_list);
        List<String> names = new ArrayList<>();
        for (Birthday birthday : BirthdayDao.getInstance(this).getAll()) {
            // Category 0 is shown when isBirthdayList is true, which is also the default, and
            // category 1 otherwise.
            if (birthday.getCategory() == (isBirthdayList ? 0 : 1)) {
                birthdays.add(birthday);
                names.add(birthday.getName());
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.left_button).setOnClickListener(v -> finish());
        Button delete = findViewById(R.id.ok);
        delete.setText(R.string.birthday_delete);
        delete.setOnClickListener(v -> {
            for (int i = 0; i < birthdays.size(); i++) {
                // Positions line up because the adapter was built from the names in the same order
                // as this list.
                if (list.isItemChecked(i)) {
                    BirthdayDao.getInstance(this).delete(birthdays.get(i).getId());
                }
            }
            // The widgets are refreshed once, after all deletes, even if nothing was checked.
            new WidgetUpdater().update(this);
            setResult(RESULT_OK);
            finish();
        });
    }
}
