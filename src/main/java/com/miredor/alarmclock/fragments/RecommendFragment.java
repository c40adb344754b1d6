/*
 * Hosts a WebView feed page inside a fragment and decides where its navigations go. onCreateView
 * inflates the layout and calls setupWebView. setupWebView reads the adhot config entry to choose
 * between a titled toolbar with a share menu and no toolbar. It then sets caching and script
 * options, installs a WebViewClient and loads url. Once the first page has finished, tapped
 * http(s) links open in NewWebViewActivity with the ad fields, and other schemes go to an
 * ACTION_VIEW intent. Downloads go to a background service by broadcast, and the back key walks
 * web history before a two-press quit.
 */
package com.miredor.alarmclock.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.App;
import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.NewWebViewActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.activity.CommonShareActivity;
import com.miredor.alarmclock.service.DownLoadManagerService;
import com.miredor.alarmclock.utils.BitmapUtils;
import com.miredor.alarmclock.utils.ConfigUtils;
import com.miredor.alarmclock.utils.NetworkUtils;

import model.BackPressHandler;
import app.alarm.ConfigEntry;

public class RecommendFragment extends Fragment implements DownloadListener, BackPressHandler {
    /**
     * Time of the last back press that showed the quit toast; the initial 0 makes the first press
     * show it.
     */
    private long lastBackTime = 0;
    private View rootView;
    private WebView webView;
    /**
     * Subfolder of the app's files directory, used as both the WebView database path and the app
     * cache path.
     */
    public final static String CACHE_DIR = "/webcache";
    /**
     * hasAd and the three ad strings are filled from an enabled adhot entry in setupWebView and
     * put as extras on each NewWebViewActivity intent this fragment builds; without that entry
     * they stay false and null.
     */
    public boolean hasAd = false;
    public String adUrl, adTitle, adExtra;
    /**
     * onCreateView loads url; setUrl after that loads the new one.
     */
    private String url = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).
                inflate(R.layout.fragment_recommend, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // setupWebView needs rootView and webView assigned first, since it finds the toolbar and
        // progress bar through rootView.
        setupWebView();
        return rootView;
    }

    private void setupWebView() {

        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        Toolbar myToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        webView.setVisibility(View.VISIBLE);

        //--------广告配置------------------
        ConfigEntry ad = ConfigUtils.findEntry(MainActivity.pendingItems, "adhot");
        // With an enabled ad entry the toolbar replaces the activity's action bar and shows the ad
        // title. setHasOptionsMenu(true) is what makes onCreateOptionsMenu run. The cast requires
        // the host to be an AppCompatActivity.
        if (ad != null && ad.enabled == true) {
            hasAd = true;
            adTitle = ad.title;
            adUrl = ad.path;
            adExtra = ad.extra;
            myToolbar.setTitle(adTitle);
            myToolbar.setTitleTextColor(0xFF3B3B3B);
            ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);                   //set a Toolbar to replace the ActionBar.
            setHasOptionsMenu(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // Without an ad the toolbar is hidden and the top margins that left room for it are
            // zeroed on both the web view and the progress bar; the casts require both to sit in a
            // FrameLayout.
            myToolbar.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
            layoutParams.topMargin = 0;
        }
        //----------------------------------------
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Online, the normal cache policy applies; offline, cached pages are used even when stale,
        // and the network is tried only for pages with no cached copy.
        if (NetworkUtils.isNetworkAvailable(getContext()))
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String dir = getActivity().getFilesDir().getAbsolutePath()
                + CACHE_DIR;
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so page text renders
        // before images are fetched.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setDownloadListener(this);
        // Removes these three named JavaScript interfaces so that page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            // Set when the first page finishes and never reset, so only loads before that point
            // are left entirely to the WebView.
            private boolean pageLoaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                pageLoaded = true;
                String title = view.getTitle();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error swaps the web view for the error layout; no code in this class
                // shows the web view again.
                showNetworkError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the URL itself, and true means this method
                // took over. Before the first page finishes, every http(s) load stays in place,
                // including redirects of the initial page.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    if (pageLoaded == false) {
                        return false;
                    }
                    // The hit test describes the element last touched. A known type with a
                    // non-null extra counts as a tapped link and falls through to open
                    // NewWebViewActivity below.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        int type = result.getType();
                        String extra = result.getExtra();
                        // Links of unknown kind stay in this page unless marked with ddnskip=1
                        if (extra == null || type == WebView.HitTestResult.UNKNOWN_TYPE || type == WebView.HitTestResult.IMAGE_TYPE) {
                            if (url.contains("ddnskip=1")) {
                                Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
                                intent.putExtra(CommonShareActivity.EXTRA_HAS_AD, hasAd);
                                intent.putExtra(CommonShareActivity.EXTRA_AD_TITLE, adTitle);
                                intent.putExtra(CommonShareActivity.EXTRA_AD_URL, adUrl);
                                intent.putExtra(CommonShareActivity.EXTRA_AD_EXTRA, adExtra);
                                intent.putExtra(NewWebViewActivity.EXTRA_URL, url);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                return true;
                            }
                            return false;
                        }
                    }
                    // Known link types open in a new activity carrying the ad extras and the URL,
                    // with the slide animation.
                    Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
                    intent.putExtra(CommonShareActivity.EXTRA_HAS_AD, hasAd);
                    intent.putExtra(CommonShareActivity.EXTRA_AD_TITLE, adTitle);
                    intent.putExtra(CommonShareActivity.EXTRA_AD_URL, adUrl);
                    intent.putExtra(CommonShareActivity.EXTRA_AD_EXTRA, adExtra);
                    intent.putExtra(NewWebViewActivity.EXTRA_URL, url);
                    if (!url.contains("ddnskip=1")) {
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().startActivity(intent);
                    }
                    getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                } else {
                    // 以下固定写法－－－非http、https开头的
                    Intent intent = new Intent();
                    // ACTION_VIEW with CATEGORY_BROWSABLE hands the URL to whatever installed app
                    // handles its scheme, for example a tel: link going to the dialer.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);

                    // 微信支付的url直接通过intent跳转微信App
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                        } catch (Exception e) {// 防止ActivityNotFoundException
                            e.printStackTrace();
                            Toast.makeText(getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other schemes with no handler fail with only a log entry. The method
                        // still returns true below, so the WebView never tries to load them
                        // itself.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {// 防止ActivityNotFoundException
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Hides the web view and shows the error layout with a fixed no-network message.
     */
    private void showNetworkError() {
        webView.setVisibility(View.GONE);
        LinearLayout errorView = (LinearLayout) rootView
                .findViewById(R.id.lay_content);
        errorView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) rootView
                .findViewById(R.id.error_text);
        textView.setText("无网络，请检查网络状态！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, webView is null, and setUrl only stores the URL.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDownloadStart(final String downloadUrl, String userAgent,
                                String contentDisposition, String mimeType, long contentLength) {
        // The application context is taken now, on the UI thread, so the background task does not
        // need the fragment's activity when it runs.
        final Context appContext = getActivity().getApplicationContext();
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                // While the shared App.downloadServiceStarted flag is false, the service is
                // started, as a foreground service from API 26 on. The task then waits 700 ms,
                // sets the flag and broadcasts. Later downloads broadcast at once.
                if (!App.downloadServiceStarted) {
                    Intent intent = new Intent(appContext, DownLoadManagerService.class);
                    if (Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(intent);
                    } else {
                        appContext.startService(intent);
                    }
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.downloadServiceStarted = true;
                }
                // The broadcast carries the download URL and new=yes; receivers match it by this
                // action string.
                Intent intent = new Intent("DouDouDownloadUrl.com.miredor.alarmcolck");
                intent.putExtra("downloadUrl", downloadUrl);
                intent.putExtra("new", "yes");
                appContext.sendBroadcast(intent);

            }
        });
        // The toast appears immediately on the UI thread, before the background task has sent the
        // broadcast.
        Toast.makeText(getActivity(), "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onResume undoes both calls.
        webView.onPause();
        webView.pauseTimers();

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onBackPressed() {
        // Web history takes priority; the two-press exit applies only when there is none. For
        // example, presses at 0 ms and 1500 ms exit, while a second press at 2500 ms shows the
        // toast again and restarts the window.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(getContext(), R.string.quit, Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
                System.exit(0);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);
        // The share icon is decoded from web_share and scaled to a 22 dp square, e.g. 66 by 66 px
        // at density 3.0, before it replaces the menu item's icon.
        Bitmap srcBitmmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        Bitmap scaled = BitmapUtils.resize(srcBitmmap, size, size);
        //将该位图设为toolbar的菜单图标
        menu.findItem(R.id.action_share).setIcon(new BitmapDrawable(getResources(), scaled));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each visible period is bracketed by a StatService event start and end under the same id
        // and label, so the time the page stays shown is recorded.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatService.onEventStart(getContext(), "热点", "热点");

        } else {
            StatService.onEventEnd(getContext(), "热点", "热点");
        }
    }

    public void setUrl(String url) {
        // Before onCreateView, or after onDestroy, webView is null and the URL is only stored.
        this.url = url;
        if (webView != null) webView.loadUrl(url);
    }
}
