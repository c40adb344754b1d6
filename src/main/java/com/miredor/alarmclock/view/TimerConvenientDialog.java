/*
 * A bottom popup that shows timer notes in a three-column grid, with a blank first entry for
 * adding a note. Construction inflates and binds the layout, loads the notes and wires the
 * adapter. It also starts a background thread that posts falling alpha values to handler, which
 * dims the host activity's window; the popup's dismiss listener stops this and restores full
 * opacity. In normal mode, tapping a note dismisses the popup and reports the note to
 * OnNoteSelectedListener. In edit mode, notes are added or replaced through TimerAddNoteDialog,
 * and leaving edit mode saves the list without the blank entry.
 */
package com.miredor.alarmclock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.TimerNote;
import com.miredor.alarmclock.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.TimerNoteAdapter;

public class TimerConvenientDialog {
    public interface OnNoteSelectedListener {
        void onNoteSelected(TimerNote note);
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.edit_text)
    TextView editText;

    View rootView;

    /**
     * Owned by this instance, so dismiss() and show() act on this dialog's own popup.
     */
    private PopupWindow popupWindow;

    /**
     * The context this dialog was constructed with; setWindowAlpha dims its window.
     */
    private Context context;

    /**
     * Receives the tapped note outside edit mode; it may be null, which onItemEdit checks.
     */
    OnNoteSelectedListener listener;

    TimerNoteAdapter adapter;

    /**
     * Index 0 holds a blank TimerNote added by loadNotes and the stored notes follow, so display
     * positions are one higher than positions in the saved list.
     */
    List<TimerNote> notes = new ArrayList<>();

    /**
     * Static, so every instance shares it; initView resets it to 1 before the dimming thread
     * counts it down.
     */
    static float alpha = 1f;

    /**
     * Set when the popup closes; handleMessage checks it so dimming messages that arrive late
     * cannot darken the window again after it was restored.
     */
    private boolean dismissed = false;
    /**
     * Bound to the Looper of the constructing thread. Message what 1 carries a Float alpha for
     * setWindowAlpha.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==1 && !dismissed) {
                setWindowAlpha((Float) msg.obj);
            }
        }
    } ;

    /**
     * Toggled by the edit_text button; while true, taps on items other than the first open an edit
     * dialog instead of selecting.
     */
    boolean editMode = false;

    /**
     * The context must be an Activity, because setWindowAlpha casts it. The dimming thread starts
     * here, so the window begins to dim before show is called.
     */
    public TimerConvenientDialog(Context context, OnNoteSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * Changes the host activity window's alpha and adds FLAG_DIM_BEHIND; a value of 1 brings back
     * full opacity.
     */
    public void setWindowAlpha(float f) {
            // 设置透明度
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = (float) f;
            ((Activity) context).getWindow().setAttributes(lp);
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate( R.layout.timer_convenient_dialog_layout, null);
        ButterKnife.bind( this, rootView);

        // Fills the screen width and wraps its height to the content.
        popupWindow = new PopupWindow( rootView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Gives the popup a transparent background drawable, so only the inflated layout shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes key events such as back while it is showing.
        popupWindow.setFocusable(true);
        loadNotes();

        adapter = new TimerNoteAdapter(context, notes);
        // Looks up the same recycler_view that ButterKnife already bound, so both references point
        // to one view.
        mRecyclerView = rootView.findViewById( R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager( context, 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter( adapter);
        adapter.setListener(new TimerNoteAdapter.TimerNoteListener() {
            @Override
            public void onItemEdit(int position, TimerNote note) {
                // Position 0 is the blank add entry. It opens TimerAddNoteDialog with no note, and
                // a confirmed note is appended to the list and stored through IconUtils.
                if (position == 0) {
                    // Hides the popup content while the add dialog is open; the dialog's onDismiss
                    // shows it again.
                    rootView.setVisibility(View.GONE);
                    TimerAddNoteDialog.NoteDialogListener listener = new TimerAddNoteDialog.NoteDialogListener() {
                        @Override
                        public void onNoteConfirmed(TimerNote note, boolean smsEnabled) {
                            notes.add(note);
                            adapter.notifyDataSetChanged();
                            IconUtils.addNote(context, note);
                        }

                        @Override
                        public void onDismiss() {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    };
                    TimerAddNoteDialog dialog = new TimerAddNoteDialog(context, listener, null);
                    dialog.show();
                } else {
                    // In edit mode the tapped note is replaced in place. Otherwise the popup
                    // closes and the note goes to the selection listener.
                    if (editMode) {
                        rootView.setVisibility(View.GONE);
                        TimerAddNoteDialog.NoteDialogListener listener = new TimerAddNoteDialog.NoteDialogListener() {
                            @Override
                            public void onNoteConfirmed(TimerNote note, boolean smsEnabled) {
                                // position counts the blank entry at 0, so it indexes the display
                                // list and not the stored list.
                                notes.set(position, note);
                                adapter.notifyDataSetChanged();
                                IconUtils.updateNote(context, note);
                            }

                            @Override
                            public void onDismiss() {
                                rootView.setVisibility(View.VISIBLE);
                            }
                        };
                        TimerAddNoteDialog dialog = new TimerAddNoteDialog(context, listener, note);
                        dialog.show();
                    } else {
                        popupWindow.dismiss();
                        if (listener != null) {
                            listener.onNoteSelected( note);
                        }
                    }
                }
            }

            @Override
            public void onItemDelete(int index, TimerNote note) {
                // Removes the note from the in-memory list only; storage changes when leaving edit
                // mode saves the list.
                notes.remove(index);
            }
        });
        rootView.setOnTouchListener(new View. OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout inside rootView. A release above it falls outside the
                // visible panel and dismisses the popup.
                int height = rootView.findViewById( R.id.pop_layout). getTop();
                int y = ( int) event.getY();
                if (event.getAction() == MotionEvent. ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Consumes every touch on rootView, so touches do not reach anything behind it.
                return true;
            }
        });

        // Gradually dim the window behind the popup
        alpha = 1f;
        // Every 4 ms, lowers alpha by 0.05 and posts it with what 1, until alpha is no longer
        // above 0.4. Starting from 1, this takes about twelve steps, roughly 50 ms. handleMessage
        // applies each value on the handler's looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (alpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    alpha -= 0.05f;
                    // Autoboxed to Float, which matches the cast in handleMessage.
                    msg.obj = alpha;
                    handler.sendMessage(msg);
                }
            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is set before the queue is cleared, so any message the thread posts
                // afterwards is ignored and the restored opacity stays.
                dismissed = true;
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha( 1);
            }
        });
    }

    /**
     * Rebuilds the list as the blank placeholder followed by whatever IconUtils returns; a null or
     * empty result leaves only the placeholder.
     */
    private void loadNotes() {
        notes.clear();
        TimerNote note0 = new TimerNote();
        notes.add(note0);
        List<TimerNote> generalNotes = IconUtils.getNotes(context);
        if (generalNotes != null && generalNotes.size() > 0) {
            notes.addAll(generalNotes);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(OnNoteSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the popup is already showing. The popup is placed at the bottom-left with a
     * y offset equal to minus rootView's screen y, so a reported y of 0 puts it flush with the
     * bottom.
     */
    public void show() {
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {
            int[] pos = new int[2];
            rootView.getLocationOnScreen( pos);
            View parent = rootView;
            popupWindow.showAtLocation( parent, Gravity.BOTTOM | Gravity.LEFT, 0, -pos[1]);
        }
    }

    @OnClick({R.id.edit_text, R.id.cancel_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_text:
                // Each toggle also switches the adapter's mode and the button's label.
                editMode = !editMode;
                adapter.setEditMode(editMode);
                if (editMode) {
                    editText.setText("保存");
                } else {
                    editText.setText("编辑");
                    // Saves a copy of the list with index 0, the blank placeholder, removed, so
                    // only real notes are stored. This is the only place in this class that saves
                    // the whole list.
                    List<TimerNote> generalNotes = new ArrayList<>();
                    generalNotes.addAll(this.notes);
                    if (generalNotes.size() > 0) {
                        generalNotes.remove(0);
                    }
                    IconUtils.saveNotes(context, generalNotes);
                } 
                break;
            case R.id.cancel_bt:
                // Restores opacity directly; the dismiss listener does this again when the popup
                // closes.
                setWindowAlpha( 1);
                popupWindow.dismiss();
                break;
        }
    }
}
