/*
 * Builds the settings screen: each row opens another screen, records an analytics event or starts
 * an update check, and one onClick dispatches all of them by view id. The update check runs on a
 * worker thread and posts result codes 55, 50 or 45 to updateHandler, which shows the outcome on
 * the handler's thread. parseRecommendations fills recommendList, which the SpreadAdapter grid
 * shares, and the download and package receivers later look items up in that same list.
 * onCreateView must run initViews first, then version setup and receiver registration.
 * onDestroyView unregisters those receivers.
 */
package com.miredor.alarmclock.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.BackupsActivity;
import com.miredor.alarmclock.NewWebViewActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.SetupAlarmRingsActivity;
import com.miredor.alarmclock.activity.FeedBackActivity;
import com.miredor.alarmclock.activity.PermissionSettingsActivity;
import com.miredor.alarmclock.utils.NetworkUtils;
import com.miredor.alarmclock.utils.HttpUtils;
import com.miredor.alarmclock.utils.EventLogger;
import com.miredor.alarmclock.utils.AppMarketUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.SpreadAdapter;
import prefs.ClickStat;
import app.alarm.SortableItem;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	private PackageInfo packageInfo;
    TextView versionText;
    RelativeLayout updateLayout;
    View rootView;
    private LinearLayout settingLayout;
    private LinearLayout reputationLayout;
    private LinearLayout lockScreenLayout;
    private LinearLayout helpLayout;
    private LinearLayout ringLayout;
    private LinearLayout extraLayout;
	private Intent serviceIntent;
	private String apkUrl;
    /**
     * Built during field initialisation, so it uses the looper of the thread that creates the
     * fragment. It receives only codes from checkForUpdate: 55 means an update exists, 50 means
     * none, and 45 means the check failed.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

                try {
                    // The worker thread can finish after the fragment has been detached; with no
                    // context, the message is dropped instead of building a toast.
                    if (getContext() == null) {
                        return true;
                    }
                    switch (msg.what) {
                        case 55:
                            //更新
                            AppMarketUtils.openAppMarket(getActivity());
                            break;
                        case 50:
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                            break;
                        case 45:
                            //更新异常
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

    /**
     * 检查是否能够更新
     */
    protected void checkForUpdate() {

        // Runs on the calling thread before any thread is started, so an offline device gets a
        // toast and no request.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }

        // The HTTP call runs off the main thread, and its only way back to the UI is the codes
        // posted to updateHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    // The server receives a fixed id, this app's package name and its current
                    // version code, and answers whether that version is outdated.
                    map.put("aidx", "62_");
                    map.put("apkname", getContext().getPackageName());
                    map.put("currentversion", String.valueOf(StatusBarUtils.getVersionCode(getActivity())));
                    String response = HttpUtils.get("https://www.vendor.example/ddn_app/AppUpdate", map);
                    // An empty or null body ends the thread without posting anything, so the user
                    // gets no toast at all.
                    if(response==null || response.equals("")){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when the key is missing, so a reply without "isUpdate" is
                    // reported as "no update" (code 50).
                    int isUpdate = jsonObject.optInt("isUpdate");
                    if (isUpdate == 1) {
                        // Written from the worker thread and read later by startUpdateDownload.
                        apkUrl = String.valueOf(jsonObject.opt("apkUrl"));
                        updateHandler.sendEmptyMessage(55);
                    } else {
                        updateHandler.sendEmptyMessage(50);
                    }

                } catch (Exception e) {
                    // Any failure, including malformed JSON or getContext() returning null inside
                    // the thread, is reported as code 45.
                    updateHandler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 启动更新
     */
    protected void startUpdateDownload() {
        // TextUtils.isEmpty covers both null and "", so a check that never found an update leads
        // to the error toast.
        if(!TextUtils.isEmpty(apkUrl)){
            Intent intent = new Intent("DouDouDownloadUrl.com.miredor.alarmcolck");
            // Restricting the broadcast to this app's own package keeps other apps from receiving
            // the download URL.
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("downloadUrl", apkUrl);
            intent.putExtra("new", "yes");
            getContext().sendBroadcast(intent);
            Toast.makeText(getContext(), R.string.download_wait, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.update_error, Toast.LENGTH_SHORT).show();
        }
    }

	private void initVersionAndDownloadReceiver(){
		//初始化版本
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			// Flags of 0 request only basic package info, which is enough for versionName.
			packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		packageName = packageInfo.packageName;
		String version = packageInfo.versionName;
		// versionText is assigned in initViews, so initViews must run before this method.
		versionText.setText("V" + version);

		//初始化下载接收器
		IntentFilter intentFilter = new IntentFilter();
		// These four actions are the download events handled by downloadReceiver: progress,
		// failure, completion and cancellation.
		intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
		intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
		intentFilter.addAction("DouDouDownloadComplete.com.miredor.alarmcolck");
		intentFilter.addAction("DOWNLOAD_CANCELL.alarmclock");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to this receiver.
        getContext().registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void initViews(){
		settingLayout = rootView.findViewById(R.id.go_setting);
		reputationLayout = rootView.findViewById(R.id.good_reputation);
		lockScreenLayout = rootView.findViewById(R.id.lock_screen);
		versionText = rootView.findViewById(R.id.versions);
		reminderLayout = rootView.findViewById(R.id.rem_layout);
		// parseRecommendations can fill the list before the view exists, so the section is
		// revealed here if items are already waiting.
		if(recommendList!=null && recommendList.size()>0){
			reminderLayout.setVisibility(View.VISIBLE);
		}

        updateLayout = rootView.findViewById(R.id.setting_update);
        helpLayout = rootView.findViewById(R.id.help_layout);
        ringLayout = rootView.findViewById(R.id.ring_setting);

		rootView.findViewById(R.id.backups_layout).setOnClickListener(this);
		rootView.findViewById(R.id.feedback).setOnClickListener(this);
		rootView.findViewById(R.id.privacy_policy).setOnClickListener(this);
        updateLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		reputationLayout.setOnClickListener(this);
		lockScreenLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		// The adapter holds the same list object as recommendList, so later in-place changes show
		// up after a notify call.
		adapter = new SpreadAdapter(getActivity(),recommendList);
		//设置布局管理器
		recyclerView = rootView.findViewById(R.id.recycler_view);
		// The grid shows five items per row.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
		recyclerView.setHasFixedSize(true);
		//设置Adapter
		recyclerView.setAdapter(adapter);

        guide1View = rootView.findViewById(R.id.guide_1);
        guide1View.setOnClickListener(this);
        guide2View = rootView.findViewById(R.id.guide_2);
        guide2View.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a service only when an intent has been stored in serviceIntent.
        if (serviceIntent != null) {
	        getContext().stopService(serviceIntent);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_settings, container, false);
        // guideHelper must exist before the setUserVisibleHint call below, or that call cannot
        // decide whether to show the guide.
        guideHelper = new ClickStat(getActivity());
        initViews();
		initVersionAndDownloadReceiver();
        // The receivers registered here and in initVersionAndDownloadReceiver are unregistered in
        // onDestroyView.
        registerPackageReceiver();
        // A pager may make this page visible before its view exists: the guide is offered now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update:
			// Reports an analytics event whose name and label are both the row's caption.
			StatService.onEvent(getContext(), "检查更新", "检查更新");
            checkForUpdate();
            break;
            case R.id.help_layout:
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
                Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
                // NEW_TASK is set on this help intent only; the other rows start their screens
                // without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.vendor.example/appchanneldata/ddnClock_help_doc?aidx=62_");
                intent.putExtra("KEY_TITLE", "");
                // The isHelp extra lets NewWebViewActivity treat the help document differently
                // from the privacy page.
                intent.putExtra("isHelp", true);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.ring_setting:
                StatService.onEvent(getContext(), "提醒铃声设置", "提醒铃声设置");
                startActivity( new Intent(getContext(), SetupAlarmRingsActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        case R.id.backups_layout:
                Intent backups = new Intent(getContext(), BackupsActivity.class);
                // Started through the activity with request code 1, so the result arrives in the
                // activity's onActivityResult, not in this fragment's.
                getActivity().startActivityForResult(backups, 1);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			break;
		case R.id.go_setting:
			EventLogger.onEvent(getActivity(), "clock18", "权限设置");
    		startActivity(new Intent(getActivity(), PermissionSettingsActivity.class));
    		getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			break;	
		case R.id.feedback:
			startActivity(new Intent(getContext(), FeedBackActivity.class));
			getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			break;
		case R.id.good_reputation:
        {
			EventLogger.onEvent(getActivity(), "clock19", "给个好评");
			AppMarketUtils.openAppMarket(getActivity());
			// Records in the "comment_event" preferences that the user went to rate the app: the
			// open count is set to 3 and the click flag to true. apply() writes asynchronously.
			SharedPreferences sp = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("openCount", 3);
			editor.putBoolean("clickComment", true);
			editor.apply();

		}
			break;
		case R.id.privacy_policy:
        {
			Intent intent2 = new Intent(getContext(), NewWebViewActivity.class);
			intent2.putExtra("KEY_URL", "http://www.vendor.example/ddn/ddnPolicy.html");
			intent2.putExtra("KEY_TITLE", "隐私政策");
			getActivity().startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			break;
		}

            case R.id.guide_1:
                // Two-step guide: a first tap on guide 1 hides it, shows guide 2 and advances
                // guideStep to 1; later taps on guide 1 only hide it.
                if (guideStep == 0) {
                    guide1View.setVisibility(View.GONE);
                    guide2View.setVisibility(View.VISIBLE);
                    guideStep++;
                } else {
                    guide1View.setVisibility(View.GONE);
                }
                break;
            case R.id.guide_2:
                guide2View.setVisibility(View.GONE);
                break;
			default:
				break;
        }
	}




	/**
	 * Receives download events. The "position" extra holds an item's sortOrder, not its adapter
	 * index; findRecommendIndex translates it.
	 */
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	//正在下载
            if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {

                // "result" is a percentage, so 45 becomes a fraction of 0.45 for the progress
                // view; a missing value shows 0.
                int result = intent.getIntExtra("result",0);
                int position = intent.getIntExtra("position",10);
                if(adapter!=null){
                	updateDownloadProgress(position,result/100f);

                }

            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
            	//下载失败
            	int position = intent.getIntExtra("position",0);
            	if(adapter!=null){
            		resetDownloadState(position,0);
            	}
            	// Because the failure toast uses getString, this branch needs the fragment to
            	// still be attached.
            	Toast.makeText(context,getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            }else if ("DouDouDownloadComplete.com.miredor.alarmcolck".equals(intent.getAction())) {
            	//下载完成
            	int position = intent.getIntExtra("position",0);
            	if(adapter!=null){
            		resetDownloadState(position,0);
            	}
            }else if("DOWNLOAD_CANCELL.alarmclock".equals(intent.getAction())){
				int position = intent.getIntExtra("position", 10);
				// Unlike the other branches, this one has no adapter check; resetDownloadState
				// catches any exception thrown along the way.
				resetDownloadState(position,0);
            }

        }
    };

    /**
     * 下载更新状态重置
     * @param position
     * @param downloadProgres
     */
    private void resetDownloadState(int position,float downloadProgres){
    	//重置下载状态
        try {
            // Hides and zeroes the progress view if the item's row is currently laid out, then
            // clears the item's selected flag. If no row is laid out, only the flag changes; a bad
            // index is caught and printed.
            int resetPosition = findRecommendIndex(position);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(resetPosition);
            if(holder!=null && ((holder instanceof SpreadAdapter.SpreadViewHolder))){
                ((SpreadAdapter.SpreadViewHolder)holder).progressView.setProgress(downloadProgres);
                ((SpreadAdapter.SpreadViewHolder)holder).progressView.setVisibility(View.GONE);
            }
            recommendList.get(resetPosition).selected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据排序号查找推荐项在列表中的位置，找不到时返回原值
     * @param orderSort
     * @return
     */
    private int findRecommendIndex(int orderSort){

		// A linear search matching sortOrder values. If nothing matches, the input comes back
		// unchanged; for example, sortOrder 7 with no match is then used directly as adapter
		// position 7.
		if(recommendList!=null){
			for(int i=0;i<recommendList.size();i++){
				if(orderSort==recommendList.get(i).sortOrder){
					return i;
				}
			}
		}
		return orderSort;
	}

    /**
     * 更新下载进度
     * @param orderSort
     * @param downloadProgres
     */
    private void updateDownloadProgress(int orderSort,float downloadProgres){
    	int index =  findRecommendIndex(orderSort);
    	// The holder is null when the row is off screen, and that progress update is then lost.
    	// Nothing stores progress in the item itself.
    	RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if(holder!=null && (holder instanceof SpreadAdapter.SpreadViewHolder)){
            ((SpreadAdapter.SpreadViewHolder)holder).progressView.setVisibility(View.VISIBLE);
        	((SpreadAdapter.SpreadViewHolder)holder).progressView.setProgress(downloadProgres);
        }
	}



	/**
	 * Sets or clears pinned when a recommended package is installed or removed, re-sorts the list,
	 * and asks the adapter to drop finished items. Only the first item with a matching package
	 * name is changed.
	 */
	BroadcastReceiver packageEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				//应用安装
				if(recommendList==null){
					return;
				}

				// For a "package:" data URI, the scheme-specific part is the bare package name,
				// such as "com.a.b" from "package:com.a.b".
				String packageName = intent.getData().getSchemeSpecificPart();
				for(int i=0;i<recommendList.size();i++){
					SortableItem rec = recommendList.get(i);
					if(rec.packageName.equals(packageName)){
						rec.pinned = true;
						break;
					}
				}
				// Re-sorting uses SortableItem's own ordering, so changing pinned can move the
				// item.
				Collections.sort(recommendList);
				if(adapter!=null){
					adapter.removeFinished();
				}
			}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				//应用卸载
				if(recommendList==null){
					return;
				}
				String packageName = intent.getData().getSchemeSpecificPart();
				for(int i=0;i<recommendList.size();i++){
					SortableItem rec = recommendList.get(i);
					if(rec.packageName.equals(packageName)){
						rec.pinned = false;
						break;
					}
				}
				Collections.sort(recommendList);
				if(adapter!=null){
					adapter.removeFinished();
				}
			}
		}
	};

	private void registerPackageReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, and without this scheme the filter would
        // not match them.
        intentFilter.addDataScheme("package");
        // The receiver registered here is packageAddedReceiver.
        getContext().registerReceiver(packageAddedReceiver, intentFilter);
    }
	
	private void unregisterPackageReceiver(){
        // Must pair with registerPackageReceiver; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(packageAddedReceiver);
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterPackageReceiver();
		if (downloadReceiver != null) {
			// downloadReceiver is a field initialised at construction, so this null check passes
			// whenever the field still holds that receiver.
			getContext().unregisterReceiver(downloadReceiver);
		}
	}
	
	private BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            try {
                Uri uri = intent.getData();
                if (uri != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    String packageName = uri.getSchemeSpecificPart();
                    // 50 表示未找到
                    int position = 50;
                    if (recommendList != null) {
                        for (int i = 0; i < recommendList.size(); i++) {
                            if (packageName.equals(recommendList.get(i).packageName)) {
                                position = i;
                                // Setting i to the list size ends the loop at the first match.
                                i = recommendList.size();
                            }
                        }
                    }

                    if (position != 50 && adapter!=null) {
                        // The item is flagged and then removed, so an installed app vanishes from
                        // the grid; when the adapter's count reaches 0, the whole section is
                        // hidden.
                        recommendList.get(position).pinned = true;
                        recommendList.remove(position);
                        adapter.notifyDataSetChanged();
                        if (adapter.getItemCount() == 0) {
                            reminderLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


	private LinearLayout reminderLayout;
	RecyclerView recyclerView;
	SpreadAdapter adapter;
	/**
	 * Starts as an empty list and is only cleared and refilled in place, so the adapter's
	 * reference to it stays valid.
	 */
	List<SortableItem> recommendList = new ArrayList<>();
	String packageName;
    ClickStat guideHelper;
    private View guide1View;
    private View guide2View;
    /**
     * Counts guide taps: it is 0 until the first tap on guide 1.
     */
    int guideStep = 0;
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // guideHelper is created in onCreateView, which offers the guide again once it exists.
            if (guideHelper!=null && guideHelper.needsShowGuide()) {
                // The flag is still recorded when the view does not exist yet, so a guide
                // requested before onCreateView is not shown later.
                if (guide1View!=null) {
					guide1View.setVisibility(View.VISIBLE);
                }
                guideHelper.setGuideShown(true);
            }
        }
    }

	/**
	 * Set only while parsing; it is true once the server reply has is_recommend equal to 1.
	 */
	boolean isRecommend = false;


	//解析推荐信息
	public void parseRecommendations(Activity activity, String response){
		isRecommend = false;
		try {
			// A null or empty response hides the recommendation section and leaves the existing
			// list untouched.
			if(response==null || response.equals("")){
				if(reminderLayout!=null){
					reminderLayout.setVisibility(View.GONE);
				}
				return;
			}

			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("is_recommend")){
				int recomNum = jsonObject.optInt("is_recommend");
				if (recomNum == 1) {
					isRecommend = true;
					// Clearing and notifying first keeps the adapter from reporting stale rows
					// while the list is rebuilt.
					recommendList.clear();
					if(adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					JSONArray array = jsonObject.optJSONArray("recomVos");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							// get() throws on a missing key. The catch below then leaves only the
							// items added so far.
							JSONObject jsonObject1 = (JSONObject) array.get(i);
							SortableItem item = new SortableItem();
							item.imgUrl = String.valueOf(jsonObject1.get("imgUrl"));
							item.title = String.valueOf(jsonObject1.get("title"));
							item.apkUrl = String.valueOf(jsonObject1.get("apkUrl"));
							item.packageName = String.valueOf(jsonObject1.get("apkname"));
							item.pinned = false;
							// sortOrder records the item's position in the server array. Download
							// broadcasts refer to items by this number, even after sorting
							// reorders the list.
							item.sortOrder = i;
							recommendList.add(item);
						}
						// Sorting by SortableItem's ordering can move items, so list index and
						// sortOrder may differ afterwards.
						Collections.sort(recommendList);

						if (recommendList!=null && recommendList.size()>0) {
							if (reminderLayout != null) {
								reminderLayout.setVisibility(View.VISIBLE);
							}
							if(adapter!=null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							if (reminderLayout != null) {
								reminderLayout.setVisibility(View.GONE);
							}
						}
					}

				}
			}

		} catch (Exception e) {
			// After a parse failure the adapter is refreshed, so it matches whatever partial list
			// was built.
			if(adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}
	}



}
