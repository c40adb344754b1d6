/*
 * Keeps a local list whose row 0 is an empty TomatoLabel for the 新建 entry, followed by the labels
 * from TomatoUtils.loadLabels, and shares that list with TomatoLabelAdapter. Tapping row 0 opens a
 * second dialog that builds a label from a random UUID, a name and an icon. Tapping any other row
 * closes the dialog and reports that label. A delete saves the list without row 0, and 编辑 flips
 * the adapter's edit mode without closing the dialog.
 */
package com.miredor.alarmclock.tomato.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.tomato.TomatoIconAdapter;
import com.miredor.alarmclock.tomato.TomatoLabel;
import com.miredor.alarmclock.tomato.TomatoLabelAdapter;
import com.miredor.alarmclock.tomato.TomatoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the stored focus labels after the "新建" row 0: a tap picks a label, "新建" adds one (text and
 * icon), and in edit mode a label can be removed.
 */
public class TomatoLabelDialog {
    public interface LabelListener {
        void onLabelSelected(TomatoLabel label);

        void onLabelRemoved(TomatoLabel label);
    }

    private final Context context;
    private final LabelListener listener;
    /**
     * This list is shared with the adapter. Index 0 must stay the 新建 row, because onEdit checks
     * index 0 and onDelete saves from index 1.
     */
    private final List<TomatoLabel> labels = new ArrayList<>();
    private TomatoLabelAdapter adapter;
    private AlertDialog dialog;
    /**
     * Flipped on each press of the neutral button and passed to the adapter.
     */
    private boolean editMode = false;

    public TomatoLabelDialog(Context context, LabelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        // Items are added without clearing the list first, so each instance expects a single call;
        // a second call would add another 新建 row and a second copy of the labels.
        labels.add(new TomatoLabel());
        labels.addAll(TomatoUtils.loadLabels(context));
        adapter = new TomatoLabelAdapter(context, labels);
        adapter.setOnLabelClickListener(new TomatoLabelAdapter.OnLabelClickListener() {
            @Override
            public void onEdit(int index, TomatoLabel label) {
                if (index == 0) {
                    showAddDialog();
                } else {
                    // dialog is assigned when showDialog builds it, which happens before any row
                    // can be tapped.
                    dialog.dismiss();
                    listener.onLabelSelected(label);
                }
            }

            @Override
            public void onDelete(int index, TomatoLabel label) {
                // Saves labels past row 0 as the list now stands. Nothing is removed here, so
                // storage loses the label only if it is already gone from labels.
                TomatoUtils.saveLabels(context, labels.subList(1, labels.size()));
                listener.onLabelRemoved(label);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        dialog = new AlertDialog.Builder(context).setTitle("专注标签").setView(list)
                .setNegativeButton("取消", null).setNeutralButton("编辑", null).show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
            editMode = !editMode;
            adapter.setEditMode(editMode);
        });
    }

    private void showAddDialog() {
        final TomatoLabel label = new TomatoLabel();
        // Each new label gets a fresh random UUID. Icon 0 is the default when no icon is tapped.
        label.setUuid(UUID.randomUUID().toString());
        label.setIcon(0);
        final EditText text = new EditText(context);
        text.setHint("标签名称");
        TomatoIconAdapter iconAdapter = new TomatoIconAdapter(context, TomatoUtils.labelIcons, 0);
        // A tap on an icon sets the label's icon straight away; the label object is kept only if
        // 确定 is pressed.
        iconAdapter.setOnIconSelectListener(label::setIcon);
        RecyclerView icons = new RecyclerView(context);
        // The icons are laid out four per row, below the name field in the vertical layout.
        icons.setLayoutManager(new GridLayoutManager(context, 4));
        icons.setAdapter(iconAdapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(icons);
        new AlertDialog.Builder(context).setTitle("新建").setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // The name is taken as typed; an empty name is accepted.
                    label.setLabel(text.getText().toString());
                    // The label is added to the shown list and to storage in separate steps; the
                    // whole list is not saved here.
                    labels.add(label);
                    adapter.notifyDataSetChanged();
                    TomatoUtils.addLabel(context, label);
                }).show();
    }
}
