/*
 * Shows a bottom popup menu for one music track over an Activity. The constructor inflates the
 * layout and binds views with ButterKnife. It also fills in the name, photo and favourite state by
 * searching the repository's favourite playlist, starts a background thread that dims the host
 * window in steps through uiHandler, and registers a local receiver for sleep-timer broadcasts.
 * show only places the popup. Any dismissal runs the dismiss listener, which blocks further
 * dimming, restores full alpha and unregisters the receiver. Menu rows are routed to onClick,
 * which toggles the favourite, opens the playlist or timer dialogs, or starts other screens.
 */
package com.miredor.alarmclock.music.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.RoundImageView;
import com.miredor.alarmclock.music.MyLikeActivity;
import com.miredor.alarmclock.music.MyPlayListActivity;

import app.media.DurationFormatter;
import app.media.MusicRepository;
import app.model.MusicTrack;
import app.model.Playlist;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MenuDialog {
    private Context context;
    View rootView;
    /**
     * The track object is changed in place: setupViews and onClick both rewrite its favorite
     * field.
     */
    MusicTrack item;

    @BindView(R.id.name)
    TextView nameText;

    @BindView(R.id.photo)
    RoundImageView photo;

    @BindView(R.id.regular_time_icon)
    ImageView regularTimeIcon;
    @BindView(R.id.timing_text)
    TextView timingText;

    @BindView(R.id.collected_icon)
    ImageView collectedIcon;


    private PopupWindow popupWindow;

    boolean receiverRegistered = false;
    /**
     * Static, so one fade value is shared by every MenuDialog; each construction resets it to 1.0.
     */
    static float dimAlpha = 1.0f;
    /**
     * Set on dismiss; uiHandler checks it so fade messages arriving later cannot dim the window
     * again.
     */
    private boolean dismissed = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the dialog must
     * be built on the main thread. Messages with what 1 carry the Float alpha from the fade
     * thread.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 1 && !dismissed) {
                float alpha = (float) message.obj;
                //根据传来的透明度调整窗口透明度
                setWindowAlpha(alpha);
            }
        }
    };

    // 接口
    public interface SleepTimerListener {
        void onCollectedChanged(boolean collected);

        void onTimeRemaining(long millis);
    }

    /**
     * Receives the new favourite state after each toggle in onClick.
     */
    SleepTimerListener listener;


    // 接收计时器广播的 BroadcastReceiver
    private BroadcastReceiver sleepTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tick broadcasts carry the remaining milliseconds in "time_remaining" (0 if absent)
            // and switch the timer row to its highlighted colour and icon. Finish or cancel
            // broadcasts restore the default label, colour and icon.
            String action = intent.getAction();
            if ("com.miredor.alarmclock.music.SLEEP_TIMER_TICK".equals(action)) {
                long remaining = intent.getLongExtra("time_remaining", 0);
                // 更新 UI 显示剩余时间
                timingText.setText(DurationFormatter.format(remaining));
                timingText.setTextColor(context.getResources().getColor(R.color.alarm_time_tip_color));
                regularTimeIcon.setBackgroundResource(R.drawable.music_dialog_regular_time_sel);
            } else if ("com.miredor.alarmclock.music.SLEEP_TIMER_FINISH".equals(action) ||
                    "ACTION_CANCEL_SLEEP_TIMER".equals(action)) {
                // 重置 UI
                timingText.setText("定时");
                timingText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                regularTimeIcon.setBackgroundResource(R.drawable.music_dialog_regular_time);
            }
        }
    };


    public MenuDialog(Context context, MusicTrack item, SleepTimerListener listener) {
        this.context = context;
        this.item = item;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        // Binding must follow inflation, because ButterKnife looks up the annotated ids inside
        // rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.music_menu_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        // The popup spans the full width at content height. With a background drawable set and
        // both outside-touch and focus on, taps outside the popup dismiss it.
        popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        MusicRepository musicRepository = MusicRepository.getInstance(context);
        Playlist playlist = musicRepository.getFavoriteCollection();
        if (item != null) {
            String musicName = item.musicName;

            nameText.setText(musicName);
            // The track's own image is used unless it is -1 or the song id is one of the three
            // listed ids; those get the default photo.
            if (item.image != -1 && item.songId != 10025 && item.songId != 10001 && item.songId != 10024) {
                photo.setImageResource(item.image);
            } else {
                photo.setImageResource(R.drawable.music_photo);
            }
            // The favourite flag is rebuilt from the favourite playlist: reset to 0, then set to 1
            // on the first matching id. An absent or empty playlist leaves it at 0.
            item.favorite = 0;
            if (playlist != null && playlist.songIds != null && playlist.songIds.size() > 0)
                for (int i = 0; i < playlist.songIds.size(); i++) {
                    if (playlist.songIds.get(i) == item.songId) {
                        item.favorite = 1;
                        break;
                    }
                }


            if (item.favorite == 0)
                collectedIcon.setBackgroundResource(R.drawable.music_dialog_collect_icon);
            else
                collectedIcon.setBackgroundResource(R.drawable.music_dialog_collected_icon);
        }
        // A release above the top of pop_layout counts as a tap on the shaded area and closes the
        // popup. Returning true consumes every touch on the root.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setWindowAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });


        // The fade starts at construction, not in show(). Every 4 ms the alpha drops by 0.05, about
        // 12 steps or roughly 50 ms from 1.0 to near 0.4. Posting through uiHandler keeps window
        // changes on the main thread.
        this.dimAlpha = 1.0f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once dimAlpha is at or below 0.4; an interrupt is only printed and
                // the loop carries on.
                while (dimAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = 1;
                    dimAlpha = dimAlpha - 0.05f;
                    message.obj = dimAlpha;
                    uiHandler.sendMessage(message);
                }
            }
        }).start();

        // dismissed is set and queued fade messages are removed before alpha is restored, so no
        // late step can darken the window afterwards.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed = true;
                uiHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                // The flag makes sure the receiver is unregistered only once, even if the dismiss
                // listener runs again.
                if (receiverRegistered && sleepTimerReceiver != null) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(sleepTimerReceiver);
                    receiverRegistered = false;
                }
            }
        });

        // 注册广播接收计时器
        registerReceiver();

    }

    /**
     * These action strings must match the ones tested in sleepTimerReceiver. With
     * LocalBroadcastManager, only broadcasts sent through it in this process arrive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.SLEEP_TIMER_TICK");
        filter.addAction("com.miredor.alarmclock.music.SLEEP_TIMER_FINISH");
        filter.addAction("ACTION_CANCEL_SLEEP_TIMER");
        LocalBroadcastManager.getInstance(context).registerReceiver(sleepTimerReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * 设置添加黑色半透明背景
     */
    public void setWindowAlpha(float bgAlpha) {
        // The context must be an Activity, or the cast throws ClassCastException. The alpha
        // applies to the whole host window, and FLAG_DIM_BEHIND is added again on every call.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Does nothing when the popup is not showing; a real dismiss triggers the dismiss listener's
     * cleanup.
     */
    public void dismiss() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(SleepTimerListener listener) {
        this.listener = listener;
    }

    /**
     * A second call while the popup is showing is ignored. The popup is anchored at the
     * bottom-left, with a y offset of minus rootView's on-screen top.
     */
    public void show() {
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }


    /**
     * A case below fires only if its R.id is in this list.
     */
    @OnClick({R.id.item_collected, R.id.item_regular_time, R.id.item_playlist, R.id.item_share, R.id.i_like_item, R.id.my_playlist_item})
    public void onClick(View v) {
        // item_share is listed in the annotation but has no case, so it reaches default and does
        // nothing.
        switch (v.getId()) {
            case R.id.item_collected:
                // The flag passed to toggleFavorite is the state before the click: false when
                // adding, true when removing. The listener then receives the new state.
                if (item == null) break;
                if (item.favorite == 0) {
                    item.favorite = 1;
                    collectedIcon.setBackgroundResource(R.drawable.music_dialog_collected_icon);
                    MusicRepository.getInstance(context).toggleFavorite(item.songId, false);
                } else {
                    item.favorite = 0;
                    collectedIcon.setBackgroundResource(R.drawable.music_dialog_collect_icon);
                    MusicRepository.getInstance(context).toggleFavorite(item.songId, true);
                }
                if (listener != null) listener.onCollectedChanged(item.favorite == 0 ? false : true);
                break;
            case R.id.item_playlist:
                // Opens the join-playlist dialog for this track's id.
                JoinPlaylistDialog dialog = new JoinPlaylistDialog(context, R.style.labelDialog, item.songId, new JoinPlaylistDialog.OnPlaylistNameListener() {
                    @Override
                    public void onNameEntered(String name) {

                    }
                });
                dialog.show();
                break;
            case R.id.i_like_item:
                // Activities are started from the dialog's context, which setWindowAlpha already
                // requires to be an Activity.
                Intent myInt = new Intent(context, MyLikeActivity.class);
                context.startActivity(myInt);
                break;
            case R.id.my_playlist_item:
                Intent myInt2 = new Intent(context, MyPlayListActivity.class);
                context.startActivity(myInt2);
                break;
            case R.id.item_regular_time:
                // The menu content is hidden while the sleep-timer dialog is open and shown again
                // when that dialog reports it was dismissed; the popup itself stays open.
                rootView.setVisibility(View.GONE);
                SleepTimerDialog sleepTimerDialog = new SleepTimerDialog(context, R.style.transparentDialogStyle, new SleepTimerDialog.DismissListener() {
                    @Override
                    public void onTimerDismissed() {
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
                sleepTimerDialog.show();
                break;
            default:
                break;
        }
    }
}
