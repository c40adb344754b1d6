/*
 * Reads the birthday events of the phone's contacts, turns each one with a usable date into a
 * solar Birthday, and shows them as a multiple-choice list. The import button stores the checked
 * rows that the validator accepts, refreshes the widgets and reopens the birthday list. Contacts
 * load at once when READ_CONTACTS is already granted, and otherwise only after the permission
 * request comes back granted. The found list and the list view share indices, and the import loop
 * depends on that.
 */
package com.miredor.alarmclock.calendar.birthday.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import birthday.BirthdayValidator;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import widget.WidgetUpdater;

/**
 * Imports the birthdays kept in the phone's contacts (yyyy-MM-dd, or --MM-dd without a year) as
 * solar birthdays: the checked ones are stored and the birthday list opens again.
 */
public class ImportTypeActivity extends AppCompatActivity {
    /**
     * Entry i is the Birthday behind list row i, because loadContacts appends to found and to the
     * row labels together.
     */
    private final List<Birthday> found = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_check_list);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.birthday_import);
        list = findViewById(R.id.list);
        findViewById(R.id.left_button).setOnClickListener(v -> showList());
        Button importButton = findViewById(R.id.ok);
        importButton.setText(R.string.birthday_import);
        // Each checked row is inserted only if checkBeforeInsert accepts it; a rejected row is
        // skipped and the loop goes on to the next one.
        importButton.setOnClickListener(v -> {
            for (int i = 0; i < found.size(); i++) {
                if (list.isItemChecked(i) && BirthdayValidator.checkBeforeInsert(this, found.get(i))) {
                    BirthdayDao.getInstance(this).insert(found.get(i));
                }
            }
            new WidgetUpdater().update(this);
            showList();
        });
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // The request code 1 is not checked when the result arrives.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial nothing is loaded and no adapter is set, so the list stays empty and the
        // import button inserts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        List<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Event.START_DATE},
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)}, null);
        while (cursor != null && cursor.moveToNext()) {
            String start = cursor.getString(1);
            // A year-less contact date such as "--03-15" becomes "0-03-15", so the split still
            // gives three parts, with year 0. "1990-03-15" gives ["1990", "03", "15"]. A null date
            // gives no parts and is skipped.
            String[] date = start == null ? new String[0] : start.replaceFirst("^--", "0-").split("-");
            // The rows need a name, exactly three parts and digits only in each part; any other
            // date shape is dropped.
            if (cursor.getString(0) != null && date.length == 3
                    && String.join("-", date).matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
                Birthday birthday = new Birthday();
                birthday.setName(cursor.getString(0));
                birthday.setYear(Integer.parseInt(date[0]));
                // Year 0, which comes from a year-less contact date, marks the year as ignored.
                birthday.setIgnoreYear(birthday.getYear() == 0 ? 1 : 0);
                // Contact months are 1-based and Birthday months are 0-based like Calendar, so
                // "03" is stored as 2.
                birthday.setMonth(Integer.parseInt(date[1]) - 1);
                birthday.setDay(Integer.parseInt(date[2]));
                birthday.setUuid(UUID.randomUUID().toString());
                birthday.setCreateTime(System.currentTimeMillis());
                birthday.setUpdateTime(birthday.getCreateTime());
                found.add(birthday);
                // The row shows the name and the raw contact date, separated by two spaces.
                names.add(birthday.getName() + "  " + cursor.getString(1));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /**
     * Finishing after the start means back does not return to this screen.
     */
    private void showList() {
        startActivity(new Intent(this, BirthdayActivity.class));
        finish();
    }
}
