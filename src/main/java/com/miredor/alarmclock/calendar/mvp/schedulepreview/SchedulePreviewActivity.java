/*
 * Shows one schedule on a preview screen and acts as the passive view of a presenter. onCreate
 * builds the rows, then creates SchedulePreviewPresenter with the launching intent, and from then
 * on the presenter drives the screen through the View2 methods, which toggle visibility, set text
 * and icons, open dialogs or start activities. Clicks (other than back), dialog choices, results
 * of activities started for result and a non-exported schedule-update broadcast are forwarded to
 * the presenter field, which only setPresenter fills. The two choice dialogs keep their pending
 * index in repeatChoice and alarmChoice until OK is pressed.
 */
package com.miredor.alarmclock.calendar.mvp.schedulepreview;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.schedule.ScheduleActivity;
import com.miredor.alarmclock.calendar.view.CustomDialog;
import com.miredor.alarmclock.calendar.view.IconUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;
import prefs.ClickStat;
import util.ScreenUtils2;

import java.util.List;

public class SchedulePreviewActivity extends AppCompatActivity implements SchedulePreviewContract.View2 {

    /**
     * Request codes for activities started from this screen; onActivityResult routes each one to
     * its own presenter callback and ignores any other code.
     */
    public static final int requestCodeRepeat = 1;

    public static final int requestCodeStartTime = 10;

    /**
     * startScheduleActivity always uses requestCodeEdit, so an edit started there comes back
     * through onEditResult.
     */
    public static final int requestCodeEdit = 133;
    public static final int requestCodeScheduleEdited = 134;
    public static final int resultOk = Activity.RESULT_OK;
    public static final String resultDataStartTimeKey = "RESULT_DATA_STARTTIME";
    public static final String repeatStartTimeKey = "REPEAT_START_TIME";

    public static final String extraClickTimeKey = "EXTRA_CLICK_TIME";

    /**
     * Set only by setPresenter; every forwarding click handler, both dialog OK buttons and the
     * receiver dereference it, so it must be set before any of them can fire.
     */
    private SchedulePreviewContract.Presenter presenter;
    private int itemWidth;// 宽度和高度

    private int itemHeight;
    /**
     * Pixels per dp, read in onCreate; showContentWithIcon uses it to turn dp sizes and offsets
     * into pixels.
     */
    private float density;
    private TextView titleText;
    private Button titleRightButton;

    private TextView contentText;

    private TextView descText;

    private View imageLayout;

    private View detailView;
    private TextView detailText;

    private View detailLine;
    private View typeView;
    private TextView typeText;
    private View typeLine;
    private TextView timeText;
    private View alarmsView;
    private View alarmLine;

    private LayoutInflater layoutInflater;
    private LinearLayout alarmDescLayout;
    private View locationView;
    private View locationLine;
    private TextView locationText;
    private View repeatView;

    private View repeatLine;
    private TextView repeatText;
    private View shareView;
    private TextView shareText;
    private View shareLine;

    private View followersLayout;
    private LinearLayout followerGrid;
    private TextView followerTitle;

    private View deleteLayout;
    private View deleteLine;

    private View completeView;
    private ImageView completeIcon;
    private View completeLine;

    private View countdownView;
    private ImageView countdownIcon;
    private TextView countdownText;
    private ImageView countdownArrow;

    private Dialog dialog;
    /**
     * Pending selections of the repeat and alarm dialogs: each is reset to the preselected index
     * when its dialog opens, changed by item taps, and read by that dialog's OK button.
     */
    private int repeatChoice;
    private int alarmChoice;

    /**
     * Created together with the activity, registered in onCreate and unregistered in onDestroy, so
     * each registration has exactly one matching removal.
     */
    private UpdateReceiver updateReceiver = new UpdateReceiver();

    /**
     * Runs once after setContentView. Several rows share child ids such as icon_image, title_text
     * and arrow, so those children are always searched inside their own row view; a search on the
     * activity would return whichever matching view comes first in the layout.
     */
    private void initViews() {
        // Kept for setAlarms, which inflates one row per alarm item.
        layoutInflater = LayoutInflater.from(this);

        RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
        title.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen itself without asking the presenter.
                finish();
            }
        });
        titleText = (TextView) title.findViewById(R.id.title_center_text);
        titleRightButton = (Button) title.findViewById(R.id.title_right_button2);
        // This title button is shown or hidden by showRightButton and hideRightButton; its taps go
        // to onShareClick.
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShareClick();
            }
        });

        contentText = (TextView) findViewById(R.id.tv_context);
        descText = (TextView) findViewById(R.id.desc_text);
        imageLayout = findViewById(R.id.image_layout);

        detailView = findViewById(R.id.lay_detail);
        ImageView detailImageView = (ImageView) detailView.findViewById(R.id.icon_image);
        detailImageView.setImageResource(R.drawable.schedule_edit_item_url);
        // The detail and location rows show their arrow and cut long text to one line with a
        // trailing ellipsis; the type row below hides its arrow.
        View arrowImageView = detailView.findViewById(R.id.arrow);
        arrowImageView.setVisibility(View.VISIBLE);
        detailText = (TextView) detailView.findViewById(R.id.title_text);
        detailText.setSingleLine(true);
        detailText.setEllipsize(TextUtils.TruncateAt.END);

        detailLine = findViewById(R.id.detail_line);

        typeView = findViewById(R.id.lay_type);
        View typeArrowImageView = typeView.findViewById(R.id.arrow);
        typeArrowImageView.setVisibility(View.GONE);
        typeText = (TextView) typeView.findViewById(R.id.title_text);
        typeText.setSingleLine(true);

        typeLine = findViewById(R.id.type_line);

        View timeView = findViewById(R.id.lay_time);
        ImageView timeImageView = (ImageView) timeView.findViewById(R.id.icon_image);
        timeImageView.setImageResource(R.drawable.schedule_edit_item_time);
        timeText = (TextView) timeView.findViewById(R.id.title_text);

        alarmsView = findViewById(R.id.lay_alarms);
        ImageView alarmsImageView = (ImageView) alarmsView.findViewById(R.id.icon_image);
        alarmsImageView.setImageResource(R.drawable.schedule_edit_item_alarm1);

        // Filled by setAlarms with one inflated row per AlarmDescItem.
        alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);

        alarmLine = findViewById(R.id.alarm_line);

        locationView = findViewById(R.id.lay_location);
        ImageView locationImageView = (ImageView) locationView.findViewById(R.id.icon_image);
        locationImageView.setImageResource(R.drawable.schedule_edit_item_location);
        View arrowImageView1 = locationView.findViewById(R.id.arrow);
        arrowImageView1.setVisibility(View.VISIBLE);
        locationText = (TextView) locationView.findViewById(R.id.title_text);
        locationText.setSingleLine(true);
        locationText.setEllipsize(TextUtils.TruncateAt.END);

        locationLine = findViewById(R.id.location_line);

        repeatView = findViewById(R.id.lay_repeat);
        ImageView repeatImageView = (ImageView) repeatView.findViewById(R.id.icon_image);
        repeatImageView.setImageResource(R.drawable.schedule_edit_item_repeat);
        repeatText = (TextView) repeatView.findViewById(R.id.title_text);

        repeatLine = findViewById(R.id.repeat_line);

        followersLayout = findViewById(R.id.followers_layout);
        followerGrid = (LinearLayout) findViewById(R.id.follower_gridview);
        View followerView = findViewById(R.id.lay_follower);
        followerTitle = (TextView) followerView.findViewById(R.id.tv_follower_title);

        deleteLayout = findViewById(R.id.delete_layout);
        TextView deleteBtn = (TextView) findViewById(R.id.tv_delete);
        // Delete taps go straight to the presenter; the row and its divider are shown or hidden
        // only through showDelete and hideDelete.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDeleteClick();
            }
        });

        deleteLine = findViewById(R.id.v_delete_line);

        completeView = findViewById(R.id.v_complete);
        completeIcon = (ImageView) completeView.findViewById(R.id.icon_image);
        // The complete row has no arrow; showCompleteChecked and showCompleteUnchecked swap its
        // checkbox icon, and a tap anywhere on the row goes to onCompleteClick.
        completeView.findViewById(R.id.arrow).setVisibility(View.GONE);
        TextView completeText = (TextView) completeView.findViewById(R.id.title_text);
        completeText.setSingleLine(true);
        completeText.setText("标记完成");
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCompleteClick();
            }
        });

        completeLine = findViewById(R.id.v_complete_line);

        countdownView = findViewById(R.id.v_countdown);
        countdownIcon = (ImageView) countdownView.findViewById(R.id.icon_image);
        countdownText = (TextView) countdownView.findViewById(R.id.title_text);
        // Starts hidden. Its icon is later set by setCountdownChecked, setCountdownUnchecked or
        // setCountdownNoneIcon.
        countdownView.setVisibility(View.GONE);
        countdownText.setSingleLine(true);
        countdownText.setText("以倒计时方式在日历展示");

        // A row tap goes to onCountdownClick. The arrow below has its own listener for
        // onCountdownSettingClick, and a clickable child takes its own touches, so a tap on the
        // arrow does not also fire this one.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCountdownClick();
            }
        });

        // Removes the text's right margin by editing its LayoutParams in place, so the arrow
        // placed next can sit right after the text instead of at the row's right edge.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        titleParams.setMargins(titleParams.leftMargin, titleParams.topMargin, 0, titleParams.bottomMargin);

        countdownArrow = (ImageView) countdownView.findViewById(R.id.arrow);
        countdownArrow.setVisibility(View.GONE);
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) countdownArrow.getLayoutParams();
        // addRule with 0 removes ALIGN_PARENT_RIGHT; RIGHT_OF then puts the arrow just after
        // title_text, and setLayoutParams makes the changed rules take effect.
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        countdownArrow.setLayoutParams(arrowParams);

        // Pads the arrow on both sides by the text's left margin, which widens its touch area and
        // leaves a gap after the text.
        countdownArrow.setPadding(titleParams.leftMargin, 0, titleParams.leftMargin, 0);
        countdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCountdownSettingClick();
            }
        });

        shareView = findViewById(R.id.lay_share);
        shareText = (TextView) shareView.findViewById(R.id.title_text);

        shareLine = findViewById(R.id.lay_share_line);
    }

    @Override
    public void hideCountdown() {
        countdownView.setVisibility(View.GONE);
    }

    @Override
    public void setCountdownChecked() {
        countdownIcon.setImageResource(R.drawable.box_check);
    }

    @Override
    public void showType(String typeString) {
        typeView.setVisibility(View.VISIBLE);
        typeLine.setVisibility(View.VISIBLE);
        typeText.setText(typeString);
    }

    @Override
    public void hideDelete() {
        deleteLayout.setVisibility(View.GONE);
        deleteLine.setVisibility(View.GONE);
    }

    @Override
    public void startScheduleActivity(Intent intent) {
        // setClass only sets the target component, so the action and extras the presenter put on
        // the intent are kept.
        intent.setClass(this, ScheduleActivity.class);

        startActivityForResult(intent, requestCodeEdit);
        // Passing 0 for both animations turns off the transition for this start.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showChoiceDialog(String alarmDialogTitle, String alarmDialogMessage, final String[] alarmItems, final int alarmsSelectedPosition) {
        CustomDialog.Builder alarmBuilder = new CustomDialog.Builder(this);
        // Reset before the dialog opens so that a choice left over from an earlier dialog cannot
        // be sent.
        alarmChoice = alarmsSelectedPosition;
        alarmBuilder.setTitle(alarmDialogTitle)
                .setMessage(alarmDialogMessage);

        if (alarmItems != null && alarmItems.length > 0) {
            alarmBuilder.setSingleChoiceItems(alarmItems, alarmsSelectedPosition, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alarmChoice = which;
                }
            });
        }

        alarmBuilder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tests the captured items array rather than alarmChoice, because with no
                        // list alarmChoice still holds the preselected position.
                        if (alarmItems == null || alarmItems.length <= 0) {
                            presenter.onAlarmSelected(-1);
                        } else {
                            presenter.onAlarmSelected(alarmChoice);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null);

        alarmBuilder.create().show();
    }

    @Override
    public void hideComplete() {
        completeView.setVisibility(View.GONE);
        completeLine.setVisibility(View.GONE);
    }

    @Override
    public void showRightButton() {
        titleRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setPresenter(SchedulePreviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideDesc() {
        descText.setVisibility(View.GONE);
    }

    @Override
    public void startIntent(Intent intent, int reqCode, boolean hasReqCode) {
        // When hasReqCode is false, reqCode is ignored and nothing comes back through
        // onActivityResult.
        if (hasReqCode) {
            startActivityForResult(intent, reqCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showDesc(String desc) {
        descText.setVisibility(View.VISIBLE);
        descText.setText(desc);
    }

    @Override
    public void showCountdownArrow() {
        countdownArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCountdownArrow() {
        countdownArrow.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showRepeat(String repeatText) {
        repeatView.setVisibility(View.VISIBLE);
        repeatLine.setVisibility(View.VISIBLE);
        this.repeatText.setText(repeatText);
    }

    @Override
    public void showToast(String toastMessage) {
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCompleteUnchecked() {
        completeView.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        completeIcon.setImageResource(R.drawable.box_uncheck);
    }

    @Override
    public void dismissDialog() {
        // Dismisses only a dialog that exists and is on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void hideRightButton() {
        titleRightButton.setVisibility(View.GONE);
    }

    @Override
    public void hideType() {
        typeView.setVisibility(View.GONE);
        typeLine.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String titleString) {
        titleText.setText(titleString);
    }

    @Override
    public void showContentWithIcon(String content) {
        // findIconEnd gives the index where a leading icon token ends; 0 means there is none, and
        // the whole string is shown as plain text.
        int iconEndIndex = IconUtils.findIconEnd(content);
        if (iconEndIndex == 0) {
            contentText.setText(content);
        } else {
            String iconString = content.substring(0, iconEndIndex);

            String contentString = content.substring(iconEndIndex);

            if (TextUtils.isEmpty(contentString)) {
                // If nothing follows the icon, the token itself, minus its first and last
                // characters, becomes the text; a token 5 characters long keeps its middle 3.
                contentString = iconString.substring(1, iconEndIndex - 1);
            }

            // Index 0 is a placeholder that the ImageSpan below draws as the icon, index 1 is a
            // space, and the text starts at index 2.
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder("1 " + contentString);

            Drawable icon = IconUtils.loadIcon(this, iconString);
            // Width left for the text, found by taking 56 and 32 away from the screen width in raw
            // pixels.
            int spaceLimit = ScreenUtils2.getScreenWidth(this) - 56 - 32;

            // Rough width of one character: the text scale cut to an int (1 for the default 1.0)
            // times density, plus the text size in pixels. At density 3 and 48px text that is 3 +
            // 48 = 51, so 20 characters give 1020.
            int scaleX = (int) contentText.getTextScaleX();
            int len1 = (int) ((scaleX * density) + (int) contentText.getTextSize());

            int len2 = contentString.length() * len1;

            // A 32dp square moved up 2dp; at density 3 this is 96 by 96 pixels shifted up 6.
            Rect bounds = new Rect(0, 0, (int) (32 * density), (int) (32 * density));// 调整表情符大小

            bounds.offset(0, (int) (-2 * density));

            // If the estimate is wider than the space, the text is taken to wrap: the icon goes up
            // another 4dp (18px in all at density 3), and lines get 1px extra plus 1.2 times
            // spacing. Example: on a 1080px screen 1020 > 1080 - 88 = 992, so this branch runs.
            if (len2 > spaceLimit) {
                bounds.offset(0, (int) (-4 * density));
                contentText.setLineSpacing(1, 1.2f);
            }

            icon.setBounds(bounds);
            ImageSpan imageSpan = new ImageSpan(icon);

            // EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges,
            // so it keeps covering only the placeholder.
            contentBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 讲话语标题的字体设置成等距字体
            TypefaceSpan typefaceSpan = new TypefaceSpan("monospace");
            // The range starts at the space at index 1 and ends before index
            // contentString.length() + 1.
            contentBuilder.setSpan(typefaceSpan, 1, contentString.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(contentBuilder);
            contentText.invalidate();
        }
    }

    @Override
    public void setActivityResult(int resultCode, Intent intent) {
        // The code and intent are delivered to the starting activity once this one finishes.
        setResult(resultCode, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The repeat result is passed on whatever resultCode is, cancel included; the other
            // cases require resultOk.
            case requestCodeRepeat:
                presenter.onRepeatResult();
                break;
            case requestCodeStartTime:
                if (resultCode == resultOk) {
                    presenter.onStartTimeResult();
                }
                break;
            case requestCodeEdit:
                if (resultCode == resultOk) {
                    presenter.onEditResult();
                }
                break;
            case requestCodeScheduleEdited:
                if (resultCode == resultOk) {
                    presenter.onScheduleEdited();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLightMode is true only for the exact string "light" and is passed to StatusBarUtils
        // together with a color of 0.
        ClickStat clickStat = new ClickStat(this);
        boolean isLightMode = clickStat.getThemeMode().equals("light");
        StatusBarUtils.setStatusBar(this, 0, isLightMode);

        density = getResources().getDisplayMetrics().density;
        // Square cell size: one third of the screen width minus 50dp. A 1080px screen at density 3
        // gives (1080 - 150) / 3 = 310 for both width and height.
        itemWidth = (int) ((ScreenUtils2.getScreenWidth(this) - 50 * density) / 3);
        itemHeight = itemWidth;

        // The layout has to be in place before initViews, or its findViewById calls find nothing.
        setContentView(R.layout.schedule_preview_activity);
        initViews();

        // The presenter object is not kept here; the presenter field is filled only through
        // setPresenter. Creating it after initViews means the view fields already exist for any
        // View2 call it makes.
        new SchedulePreviewPresenter(this, this, getIntent());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmcolck.action.schedule.update");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);// 注册广播接收者
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(updateReceiver);// 注销广播接收者
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back closes the screen and consumes the key without asking the presenter; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void hideRepeat() {
        repeatView.setVisibility(View.GONE);
        repeatLine.setVisibility(View.GONE);
    }

    @Override
    public void showCompleteChecked() {
        completeView.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        completeIcon.setImageResource(R.drawable.box_check);
    }

    @Override
    public void showDelete() {
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountdownNoneIcon() {
        countdownIcon.setImageResource(R.drawable.schedule_unable_none_countdown_status);
    }

    @Override
    public void setTime(String timeString) {
        timeText.setText(timeString);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void setAlarms(List<AlarmDescItem> alarmDescItems) {
        // A null or empty list hides the alarms header, its divider and the list. Otherwise the
        // old rows are removed first, so repeated calls do not pile up duplicates.
        if (alarmDescItems != null && alarmDescItems.size() > 0) {
            alarmsView.setVisibility(View.VISIBLE);
            alarmLine.setVisibility(View.VISIBLE);

            alarmDescLayout.setVisibility(View.VISIBLE);
            alarmDescLayout.removeAllViews();
            for (int i = 0; i < alarmDescItems.size(); i++) {

                AlarmDescItem item = alarmDescItems.get(i);
                // With a null root the row layout's own layout params are dropped, so the parent's
                // default params apply when the row is added.
                View view = layoutInflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
                TextView leftText = (TextView) view.findViewById(R.id.left_text);
                leftText.setText(item.getLeftText());

                TextView rightText = (TextView) view.findViewById(R.id.right_text);
                rightText.setText(item.getRightText());

                alarmDescLayout.addView(view);

            }
        } else {
            alarmsView.setVisibility(View.GONE);
            alarmLine.setVisibility(View.GONE);

            alarmDescLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCountdownUnchecked() {
        countdownIcon.setImageResource(R.drawable.box_uncheck);
    }

    @Override
    public void showRepeatDialog(final String[] items, int checkedItem) {
        // Unlike showChoiceDialog there is no fallback for a missing list; OK passes repeatChoice
        // to onRepeatSelected as it stands, and Cancel has no callback.
        CustomDialog.Builder builder = new CustomDialog.Builder(SchedulePreviewActivity.this);
        repeatChoice = checkedItem;
        builder.setTitle("此日程为重复日程").setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // repeatChoice changes only on a tap; OK passes on whatever it holds, starting
                // from the checked item.
                repeatChoice = which;
            }
        }).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onRepeatSelected(repeatChoice);
            }
        }).setNegativeButton(R.string.cancel, null);
        builder.create().show();

    }

    /** 广播接收者 */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter admits only this one, then passes the
            // whole intent to the presenter of the enclosing activity.
            if (intent.getAction().equals("com.miredor.alarmcolck.action.schedule.update")) {
                presenter.onScheduleUpdated(intent);

            }
        }
    }
}
