/*
 * Shows a membership purchase screen where products load in the background into a horizontal list,
 * the user picks one, and the VIP button starts a payment. onCreate wires the views and then calls
 * loadProducts, which gives MemberProductLoader the shared products list and the handler. Message
 * 2 builds the adapter and enables the button, while message 1 switches the button into a reload
 * mode. A vip_button click either reloads the products or pays for the selected product, in some
 * cases after a READ_PHONE_STATE prompt. Payment outcomes come back as handler messages and are
 * turned into an order query or a result dialog.
 */
package com.miredor.alarmclock.commonVip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.NewWebViewActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import member.MemberProductAdapter;

import model.PayResult;
import model.MemberProduct;

import pay.PayUtils;
import pay.MemberProductLoader;

import app.alarm.ServerUrls;

public class BuyMemberActivity extends Activity implements View.OnClickListener{

    protected RecyclerView recyclerView;

    protected TextView vipButton;
    /**
     * Null until message 2 arrives. It is then built around products and vipButton, and clicks,
     * payment results and activity results read the selected product from it.
     */
    protected MemberProductAdapter adapter;
    /**
     * MemberProductLoader fills this one list in place, and the same instance is handed to the
     * adapter, so it must exist before loadProducts runs.
     */
    protected List<MemberProduct> products;

    ImageView headPortrait;
    protected TextView userIdText;
    protected TextView vipTipText;
    protected TextView vipInfoText;

    /**
     * Only message 1 sets this flag. While it is true the VIP button reloads products instead of
     * paying, and that click clears it again.
     */
    private boolean vipActive;

    protected View vipDecorateView;

    /**
     * Starts true, so the first payment on API 23+ checks READ_PHONE_STATE. It is cleared once the
     * user accepts the rationale dialog, and later clicks then pay straight away.
     */
    private boolean needPhonePermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, true);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Views and the products list must exist before loading, because the handler's messages
        // touch vipButton, recyclerView and products.
        initViews();

        loadProducts();

        // Result 0 is the default. onActivityResult replaces it with 10 after request 248 returns
        // 10.
        setResult(0);
    }

    private void initViews() {

        // ButterKnife.bind has already run, and a View keeps only one click listener. So
        // btn_return and vip_button end up with these plain listeners, while pay_agreement_bt
        // keeps the debouncing one from the binding.
        findViewById(R.id.btn_return).setOnClickListener(this);

        vipTipText = findViewById(R.id.vip_tip_text);

        recyclerView = findViewById(R.id.recycler_view);
        vipButton = findViewById(R.id.vip_button);
        vipDecorateView = findViewById(R.id.vip_decorate);

        vipButton.setOnClickListener(this);
        // The button stays disabled until message 2 or message 1 enables it in the handler.
        vipButton.setEnabled(false);

        headPortrait = findViewById(R.id.head_portrait);
        userIdText = findViewById(R.id.user_id);
        vipInfoText = findViewById(R.id.vip_info);

        initRecyclerView();
        initData();
    }

    private void initData(){

    }

    private void initRecyclerView(){
        products = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // Horizontal list that is not reversed. setHasFixedSize tells the RecyclerView that
        // content changes do not alter its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(BuyMemberActivity.this, RecyclerView.HORIZONTAL, false));
    }

    @Override
    @OnClick({R.id.btn_return, R.id.vip_button, R.id.pay_agreement_bt})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_return:
                onBackPressed();
                break;

            case R.id.pay_agreement_bt:
                // Builds the page URL by appending the channel meta-data value as source, plus a
                // fixed aidx, to vipAgreementUrl().
                NewWebViewActivity.start(this,  ServerUrls.vipAgreementUrl()+"source="+StatusBarUtils.getMetaData(this, "BaiduMobAd_CHANNEL")+"&aidx=62_");
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.vip_button:

                // Reload path: the button is disabled and relabelled with vip_6 while the loader
                // refills products. Only a later handler message enables it again.
                if(vipActive){
                    vipButton.setEnabled(false);
                    vipActive = false;
                    vipButton.setText(getString(R.string.vip_6));
                    MemberProductLoader.load(this, handler, products);
                    Toast.makeText(this, getString(R.string.vip_4), Toast.LENGTH_SHORT).show();

                }else {
                    // Pay path: it needs a selected product. Otherwise the vip_7 toast is shown
                    // and no payment starts.
                    MemberProduct product = adapter.getSelectedProduct();
                    if (product != null) {
                        // READ_PHONE_STATE became a runtime permission in API 23, so it is checked
                        // only from that level up. Below that, payment starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Once the rationale dialog has been accepted, this check is skipped
                            // and payment starts whatever the permission state is.
                            if (!needPhonePermission) {
                                PayUtils.pay(BuyMemberActivity.this, handler, 1, getString(R.string.pay_title), product.name, product.price);
                            } else {
                                // Three outcomes follow. If the permission is granted, payment
                                // starts. If a rationale should be shown, a custom dialog appears.
                                // Otherwise, when the permission was never asked or was denied
                                // with don't-ask-again, payment starts without a request.
                                if (ContextCompat.checkSelfPermission(BuyMemberActivity.this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                                    PayUtils.pay(BuyMemberActivity.this, handler, 1, getString(R.string.pay_title), product.name, product.price);
                                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                                    View noticeView = LayoutInflater.from(BuyMemberActivity.this).inflate(R.layout.theme_download_member_notice, null);
                                    TextView positiveView = noticeView.findViewById(R.id.theme_positive);
                                    TextView title = noticeView.findViewById(R.id.content);
                                    title.setText(R.string.pay_permission);
                                    positiveView.setText(R.string.th_16);

                                    AlertDialog dialog = new AlertDialog.Builder(BuyMemberActivity.this, R.style.commentCustomDialog_1).create();

                                    positiveView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // onRequestPermissionsResult matches code 96 and then
                                            // pays for the product selected at that moment.
                                            ActivityCompat.requestPermissions(BuyMemberActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, 96);
                                            // Cleared before the user answers, so any later click
                                            // skips the permission branch.
                                            needPhonePermission = false;
                                            dialog.dismiss();
                                        }
                                    });

                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    // The dialog is 86% of the screen width. For example, 1080 px
                                    // gives round(928.8) = 929 px, and the height wraps the
                                    // content.
                                    int width = Math.round(dm.widthPixels * 0.86f);
                                    layoutParams.width = width;

                                    // The custom view is set on the window after show(), once the
                                    // dialog has built its own content. It therefore replaces the
                                    // default layout instead of being overwritten by it.
                                    dialog.show();
                                    dialog.getWindow().setContentView(noticeView, layoutParams);
                                } else {
                                    PayUtils.pay(BuyMemberActivity.this, handler, 1, getString(R.string.pay_title), product.name, product.price);
                                }
                            }

                        } else {
                            PayUtils.pay(BuyMemberActivity.this, handler, 1, getString(R.string.pay_title), product.name, product.price);
                        }

                    } else {
                        Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_7), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Passes the shared list and the handler, so the loader's results are handled on the main
     * thread.
     */
    public void loadProducts(){
        MemberProductLoader.load(this, handler, products);
    }

    /**
     * The handler is created with no explicit looper while the activity is constructed on the main
     * thread. Every message therefore runs on the UI thread and may touch views. It returns true
     * for every message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // msg.obj is a String map wrapped in PayResult. Only status 9000 with a non-empty
                // out-trade number leads to an order query for the selected product. Any other
                // outcome shows the th_6 result dialog.
                case 242:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String outTradeNo = PayUtils.getOutTradeNo();
                        if(!TextUtils.isEmpty(outTradeNo)){
                            MemberProduct product = adapter.getSelectedProduct();
                            PayUtils.queryOrder(BuyMemberActivity.this, handler, product.id, outTradeNo, getString(R.string.th_6));
                        }else {
                            PayUtils.showResult(BuyMemberActivity.this, getString(R.string.th_6));
                        }
                    } else {
                        PayUtils.showResult(BuyMemberActivity.this, getString(R.string.th_6));
                    }
                    break;

                case 2:
                    vipButton.setEnabled(true);
                    // A fresh adapter is built around the filled list on each message 2, replacing
                    // any earlier adapter. initSelection then picks the starting item.
                    adapter = new MemberProductAdapter(BuyMemberActivity.this, products, vipButton);
                    recyclerView.setAdapter(adapter);
                    adapter.initSelection();
                    break;
                case 1:
                    // Puts the button into reload mode with the vip_5 label, which the vip_button
                    // click checks.
                    vipActive = true;
                    vipButton.setEnabled(true);
                    vipButton.setText(getString(R.string.vip_5));
                    Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;

                // Messages 243, 244 and 247 share one display path. They show the text in msg.obj
                // when it is non-empty, else the th_7 text.
                case 243:
                case 244:
                case 247:
                    if(msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
                        PayUtils.showResult(BuyMemberActivity.this, msg.obj.toString());
                    }else {
                        PayUtils.showResult(BuyMemberActivity.this, getString(R.string.th_7));
                    }
                    break;

            }
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 248 with result 10 goes further. In that case the caller receives result
        // 10, PayUtils saves the selected product id, and message 10 is posted.
        if (requestCode == 248 && resultCode == 10) {
            setResult(10);
            PayUtils.savePurchase(this, adapter.getSelectedProduct().id);
            handler.sendEmptyMessage(10);
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes with the same transition pair used when opening the agreement page.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set for any request code. For code 96, payment then proceeds for the selected product,
        // and grantResults is not read.
        App.permissionHandled = true;
        if (requestCode == 96) {
            MemberProduct product = adapter.getSelectedProduct();
            if (product != null) {
                PayUtils.pay(this, handler, 1, getString(R.string.pay_title), product.name, product.price);
            }
        }
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
    }
}
