/*
 * Drives a settings page built around a first-day-of-week toggle stored in SharedPreferences, a
 * version label, and an update check over HTTP. It also links to feedback, playlists, liked items,
 * policy pages and an app-market page. onCreateView inflates the layout, binds views with
 * ButterKnife and then reads the stored first day, and onClick dispatches by view id. The update
 * check runs on a background thread and reports through a main-thread Handler with codes 45, 50
 * and 55. onDestroyView clears any pending messages.
 */
package com.miredor.alarmclock.commonVip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.NewWebViewActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.activity.FeedBackActivity;
import com.miredor.alarmclock.music.MyLikeActivity;
import com.miredor.alarmclock.music.MyPlayListActivity;
import com.miredor.alarmclock.utils.NetworkUtils;
import com.miredor.alarmclock.utils.HttpUtils;
import com.miredor.alarmclock.utils.AppMarketUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.alarm.ServerUrls;

public class MyFragment extends Fragment implements View.OnClickListener {

    View rootView;
    public static final int REQUEST_CODE = 111;

    SharedPreferences prefs;
    /**
     * 0 selects the week_mon_switch background and any other value selects week_sun_switch. Each
     * tap toggles it between 0 and 1 and writes it to the preference.
     */
    int weekFirstDay = 0;

    @BindView(R.id.week_first_day_text)
    TextView weekFirstDayText;

    public static int launchCount;
    public static boolean isDebug = false;
    public static int updateCount;
    public static int maxLaunchCount = 2;

    // 检查更新
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, so a null context ends handling
            // before any toast is built.
            if (getContext() == null) {
                return true;
            }
            switch (msg.what) {
                // The codes come from checkUpdate's thread: 45 on any exception, 50 when isUpdate
                // is not 1, and 55 when it is 1, which opens the app market.
                case 45:
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    AppMarketUtils.openAppMarket(getActivity());
                    break;
            }
            return true;
        }
    });

    private void initFirstDayAndVersion(View rootView) {
        // The preference file and the key are both named first_day, and a missing value reads as
        // 0.
        prefs = getContext().getSharedPreferences("first_day", Context.MODE_PRIVATE);
        weekFirstDay = prefs.getInt("first_day", 0);
        if (weekFirstDay == 0) {
            weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
        } else {
            weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
        }

        TextView versionCodeTV = rootView.findViewById(R.id.tv_version);
        // The label is "V" followed by the version name, so version name 2.3.1 shows as V2.3.1.
        versionCodeTV.setText("V" + StatusBarUtils.getVersionName(getContext()));
    }

    /**
     * Connectivity is checked first. The request then runs on a new thread, because network access
     * is not allowed on the main thread, and results return only as handler messages.
     */
    protected void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Map<String, String> params = new HashMap<>();
                        // Query parameters are a fixed aidx, the package name, and the current
                        // version code as text.
                        params.put("aidx", "62_");
                        params.put("apkname", getContext().getPackageName());
                        params.put("currentversion", String.valueOf(StatusBarUtils.getVersionCode(getActivity())));
                        String json = HttpUtils.get("https://www.update-server.example/app/AppUpdate", params);
                        // An empty body posts no message, and anything else is parsed as JSON.
                        if (!json.equals("")) {
                            JSONObject entity = new JSONObject(json);
                            //判断是否需要更新
                            int update = entity.optInt("isUpdate");
                            // optInt yields 0 when isUpdate is missing or not numeric, which is
                            // treated as no update.
                            if (update == 1) {
                                handler.sendEmptyMessage(55);
                            } else {
                                handler.sendEmptyMessage(50);
                            }
                        }

                    } catch (Exception e) {
                        // JSON parse errors and exceptions from the HTTP call both become message
                        // 45.
                        handler.sendEmptyMessage(45);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * MyFragment_ViewBinding wires every id listed here to this method, and the switch chooses the
     * action.
     */
    @Override
    @OnClick({R.id.my_like_item, R.id.my_playlist_item, R.id.btn_praise, R.id.check_update, R.id.week_first_day_text, R.id.user_protocol, R.id.privacy_policy,
            R.id.backup_layout, R.id.personal_infor_layout, R.id.third_party_info_layout, R.id.record_number_text})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backup_layout:
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.user_protocol:
                NewWebViewActivity.startWithTitle(getActivity(), "https://www.agreement-site.example/app/userAgreement.html", "用户协议");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.privacy_policy:
                // The channel meta-data value is appended as source, followed by a fixed aidx, to
                // the base URL from ServerUrls.
                String url = ServerUrls.privacyUrl() + "source=" +  StatusBarUtils.getMetaData(getActivity(), "BaiduMobAd_CHANNEL")+"&aidx=62_";
                NewWebViewActivity.startWithTitle(getActivity(), url, "隐私政策");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.week_first_day_text:
                // Flips between 0 and 1 and swaps the background to match.
                if (weekFirstDay == 0) {
                    weekFirstDay = 1;
                    weekFirstDayText.setBackgroundResource(R.drawable.week_sun_switch);
                } else {
                    weekFirstDay = 0;
                    weekFirstDayText.setBackgroundResource(R.drawable.week_mon_switch);
                }
                // commit writes synchronously, so the broadcast sent next goes out only after
                // first_day holds the new value.
                prefs.edit().putInt("first_day", weekFirstDay).commit();
                Intent fir = new Intent("com.miredor.alarmcolck.action.firstday.change");
                getContext().sendBroadcast(fir);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.btn_praise:
                // Besides opening the market, this records use of the rating link in
                // comment_event, setting openCount to 3 and clickComment to true. The local prefs
                // here shadows the field and points to a different file.
                AppMarketUtils.openAppMarket(getActivity());
                SharedPreferences prefs = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("openCount", 3);
                editor.putBoolean("clickComment", true);
                editor.apply();
                break;
            case R.id.my_playlist_item:
                startActivity(new Intent(getContext(), MyPlayListActivity.class));
                break;
            case R.id.my_like_item:
                startActivity(new Intent(getContext(), MyLikeActivity.class));
                break;
            case R.id.third_party_info_layout:
                String channel_id = StatusBarUtils.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                // Both info pages build their URL the same way, from a base URL plus source and
                // aidx parameters.
                String partnersUrl = ServerUrls.partnersInfoUrl() + "source="+ channel_id+"&aidx=62_" ;
                NewWebViewActivity.start(getActivity(), partnersUrl);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.personal_infor_layout:
                String channel_id_personal = StatusBarUtils.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                String personalUrl = ServerUrls.personalInfoUrl() + "source="+ channel_id_personal+"&aidx=62_" ;
                NewWebViewActivity.start(getActivity(), personalUrl);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.record_number_text:
                // Opens a fixed page in the in-app web view through its EXTRA_URL extra rather
                // than the start helpers.
                Intent intent1 = new Intent(getActivity(), NewWebViewActivity.class);
                intent1.putExtra(NewWebViewActivity.EXTRA_URL, "https://beian.miit.gov.cn/");
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must come before initFirstDayAndVersion, which uses the bound weekFirstDayText.
        ButterKnife.bind(this, rootView);

        initFirstDayAndVersion(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(handler != null){
            // Removes queued update-check messages once the view is gone. Messages posted later
            // still reach the handler, which returns early only when the context is null.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
