/*
 * Builds four feedback kinds with exactly one marked as chosen, and sends the trimmed text, the
 * chosen kind's title, the contact field and the app's id, package and version name on a
 * background thread. The thread never touches views. It hands a message to the Handler, which
 * shows the text on the main thread and closes the screen only on success, so a failed send leaves
 * the text in place for another try. selectedItem is shared state: the adapter's click callback
 * changes it and send() reads it.
 */
package com.miredor.alarmclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.HttpUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.FeedbackAdapter;
import app.alarm.AppConstants;
import app.alarm.ItemInfo;
import util.StringUtils;

/**
 * 意见反馈: pick a kind of feedback, write it and send it to the feedback URL. An empty text is
 * refused before anything is sent.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

    /**
     * Order matters: position i becomes the item's content i + 1 ("1" to "4"), and the first entry
     * is chosen by default.
     */
    private static final String[] TYPES = {"闹钟提醒", "日历日程", "音乐助眠", "功能建议"};

    List<ItemInfo> items = new ArrayList<>();
    ItemInfo selectedItem;
    FeedbackAdapter adapter;
    EditText contentEdit;
    EditText contactEdit;

    /**
     * The Handler is built while the activity is constructed, so it runs on the main thread.
     * msg.obj is the text to toast, and what decides whether the screen closes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(FeedBackActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            // Any other code, such as ERROR_NETWORK, only shows the toast and keeps the screen
            // open.
            if (msg.what == AppConstants.RESULT_SUCCESS) {
                finish();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        for (int i = 0; i < TYPES.length; i++) {
            ItemInfo item = new ItemInfo();
            item.setTitle(TYPES[i]);
            item.setContent(String.valueOf(i + 1));
            item.setStatus(R.drawable.feedback_unchecked);
            items.add(item);
        }
        // Choosing an item before the list is shown means selectedItem is never null when send()
        // reads its title.
        select(items.get(0));
        adapter = new FeedbackAdapter(this, items);
        adapter.setListener(new FeedbackAdapter.FeedbackListener() {
            @Override
            public void onItemClick(ItemInfo item) {
                select(item);
                // A full refresh is needed because two rows change: the one that loses its check
                // and the one that gains it.
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        contentEdit = findViewById(R.id.content_edit);
        contactEdit = findViewById(R.id.contact_edit);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.send_bt).setOnClickListener(this);
    }

    private void select(ItemInfo item) {
        // Clearing the previous item first keeps a single item checked. Tapping the chosen item
        // again clears it and then checks it again, so it stays chosen.
        if (selectedItem != null) selectedItem.setStatus(R.drawable.feedback_unchecked);
        selectedItem = item;
        item.setStatus(R.drawable.feedback_checked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.send_bt:
                send();
                break;
        }
    }

    private void send() {
        // Trimming makes text of only spaces count as empty, so it is refused too.
        final String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("aidx", AppConstants.APP_ID_PREFIX);
        params.put("apkname", getPackageName());
        params.put("version", StatusBarUtils.getVersionName(this));
        // The server gets the kind's title, not its numeric content.
        params.put("type", selectedItem.getTitle());
        params.put("content", content);
        params.put("contact", contactEdit.getText().toString().trim());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(HttpUtils.get(AppConstants.URL_SAVE_FEEDBACK, params));
                    // A reply without "code" defaults to 1, so it counts as a failure and only 0
                    // succeeds. For example, {"code":0,"msg":"ok"} gives RESULT_SUCCESS, a toast
                    // "ok" and a closed screen, while {"code":2,"msg":"busy"} gives ERROR_NETWORK
                    // and a toast "busy".
                    int what = reply.optInt("code", 1) == 0 ? AppConstants.RESULT_SUCCESS : AppConstants.ERROR_NETWORK;
                    handler.obtainMessage(what, reply.optString("msg")).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(AppConstants.ERROR_NETWORK, "反馈提交失败，请检查网络").sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }
}
