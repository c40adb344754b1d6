/*
 * Shows a web page whose URL and optional title arrive as intent extras, with a title bar, a
 * progress bar and a fallback cover layout for when loading fails. The static start helpers build
 * the launch intent. onCreate reads the extras, sets up the share or help button, and calls
 * setupWebView only when the network is available. setupWebView configures the settings, the
 * JavaScript bridge, the navigation and download hooks, and then loads the URL. The client's error
 * callbacks and onPageFinished share the errorShown flag to decide whether the web view or the
 * cover ends up visible. The back key and the return button walk the web history before closing.
 */
package com.miredor.alarmclock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miredor.alarmclock.activity.FeedBackActivity;
import com.miredor.alarmclock.service.DownLoadManagerService;
import com.miredor.alarmclock.utils.AppUtils;
import com.miredor.alarmclock.utils.NetworkUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

import util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Hidden by updateProgress at 0 or 100 and by the client on finish or error; onCreate shows it
     * only when a load is about to start.
     */
    ProgressBar progressBar;

    /**
     * Latest zoom factor, written by onScaleChanged.
     */
    float scale;

    /**
     * Title passed in by the caller; when non-empty it stays in the title bar and page titles
     * never replace it.
     */
    String pageTitle = "";
    /**
     * Title currently shown in the bar; onClick falls back to it as the share title.
     */
    String currentTitle = "";

    /**
     * Fallback cover, shown when the device is offline at start or a main-frame load fails.
     */
    LinearLayout contentLayout;

    String url = "";

    public static final String EXTRA_URL = "KEY_URL";

    public static final String EXTRA_TITLE = "KEY_TITLE";

    public static final String EXTRA_SHARE = "KEY_SHARE";

    public static final String EXTRA_SHARE_TITLE = "share_title";

    public static final String EXTRA_SHARE_CONTENT = "share_content";

    public static final String EXTRA_SHARE_LOGO = "share_logo";

    private WebView webView;

    private View titleBar;

    private ImageView shareButton;

    private TextView titleView;

    /**
     * Set by onReceivedError during a load, then read and cleared by onPageFinished so the next
     * navigation starts unflagged.
     */
    private boolean errorShown = false;

    /**
     * Set true when a page finishes cleanly and false when a main-frame error is reported.
     */
    private boolean pageReady = true;

    //分享给朋友
    private boolean shareMode = false;
    /**
     * The three share texts come from extras; onReceivedTitle fills the title and content from the
     * page when both are empty in share mode.
     */
    private String shareTitle = "";
    private String shareContent = "";
    private String shareLogo = "";

    /**
     * Wall-clock milliseconds at which onCreate ran.
     */
    long startTime = 0;

    /**
     * Defaults to 3 unless the "effectTime" extra is present.
     */
    int effectTime = 3;

    String defaultLabel = "0";

    /**
     * Set when an off-site link is diverted to a new screen, and cleared whenever back navigation
     * goes through the web history.
     */
    boolean externalLinkOpened = false;

    /**
     * Read from the "isHelp" extra; it turns the right title button into an entry to the feedback
     * screen.
     */
    boolean helpMode = false;


    /**
     * Registered under the name AndroidWebView, so page script calls these methods. They run on a
     * WebView background thread, so view changes are posted with runOnUiThread.
     */
    private class WebJsBridge {
        private Context context;

        public WebJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showShareCallback(String param) {
            // Any non-empty argument shows the share button; the content of the argument is not
            // inspected.
            if (!StringUtils.isEmpty(param) && shareButton != null) {
                runOnUiThread(() -> {
                    shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
                    shareButton.setVisibility(View.VISIBLE);
                    // Routes the button into onClick's img_title_right branch, the same as when
                    // share mode is set from the extras.
                    shareButton.setOnClickListener(NewWebViewActivity.this::onClick);
                });
            }
        }

        @JavascriptInterface
        public void invitationCallback(String param) {
            if (!StringUtils.isEmpty(param)) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // Both keys must be present, or the message is ignored.
                    if (jsonObject.has("inviteCode") && jsonObject.has("link")) {
                        String inviteCode = jsonObject.getString("inviteCode");
                        String link = jsonObject.getString("link");
                    }
                } catch (JSONException e) {
                    // Malformed JSON from the page is printed and swallowed, never thrown back
                    // into the bridge call.
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void callAndroidAction(String param) {
        }

    }

    /**
     * 截屏方法
     */
    private Bitmap capturePage(WebView webView) {
        //创建Picture对象并截屏
        Picture picture = webView.capturePicture();

        //截屏的内容的高和宽
        int width = picture.getWidth();
        int height = picture.getHeight();

        // Stays null when the captured picture has zero width or height, so callers must handle a
        // null bitmap.
        Bitmap bmp = null;
        //如果高宽都有值，就创建Picture的截图
        if (width > 0 && height > 0) {
            // RGB_565 uses 2 bytes per pixel and has no alpha; for example, a 1080 × 5000 page
            // needs 1080 × 5000 × 2 = 10,800,000 bytes.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas cas = new Canvas(bmp);
            picture.draw(cas);
        }


        return bmp;
    }

    /**
     * Every client and listener is attached before loadUrl at the end, so the first load's
     * callbacks already reach them.
     */
    private void setupWebView(String url) {
        WebSettings ws = webView.getSettings();

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setDisplayZoomControls(false);

        // Online, normal HTTP cache rules apply; offline, cached copies are served even when
        // stale, and the network is used only when nothing is cached.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setJavaScriptEnabled(true);//设置使用够执行JS脚本

        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // Together with overview mode, a wide viewport makes pages open scaled to fit the screen
        // width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setAllowFileAccess(true);

        //开启插件支持
        ws.setPluginState(WebSettings.PluginState.ON);

        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Drops interface names that some system WebView builds register on their own, before this
        // activity's bridge is added.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Page script reaches WebJsBridge as window.AndroidWebView.
        webView.addJavascriptInterface(new WebJsBridge(this), "AndroidWebView");

        webView.setWebViewClient(new WebViewClient() {

            // Never reset to false, so once any page has finished in this client, later errors no
            // longer swap in the cover.
            boolean pageFinished = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                // A load flagged as failed ends with the cover showing even though onPageFinished
                // still fires.
                if (!errorShown) {
                    pageReady = true;
                    //显示
                    webView.setVisibility(View.VISIBLE);
                    //隐藏
                    contentLayout.setVisibility(View.GONE);
                } else {
                    //隐藏
                    webView.setVisibility(View.GONE);
                    //显示异常默认封面
                    contentLayout.setVisibility(View.VISIBLE);
                }
                // Clearing the flag here keeps one failure from hiding the next successful page.
                errorShown = false;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // ERROR_UNKNOWN is ignored, as is anything reported after the first page finished.
                if (errorCode != ERROR_UNKNOWN && !pageFinished) {
                    errorShown = true;
                    pageReady = false;
                    //显示异常默认封面
                    webView.setVisibility(View.GONE);

                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

                scale = newScale;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Branches are tried in order. URLs ending in .apk load in place. Web URLs
                // containing the fixed host substring also load in place. Other web URLs open a
                // new instance of this activity, and any other scheme goes to the system as
                // ACTION_VIEW.
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    String website = "acme";

                    // This is a plain substring test anywhere in the URL, so a query parameter
                    // that contains the text also counts as on-site.
                    if (url.contains(website)) {
                        view.loadUrl(url);
                    } else {

                        externalLinkOpened = true;
                        //禁用跳页
                        WebView.HitTestResult hitTestResult = view.getHitTestResult();
                        if (hitTestResult != null) {
                            String extra = hitTestResult.getExtra();
                            // A null extra means the last touch was not on a link with a URL, as
                            // with a redirect or a script navigation. Returning false lets the
                            // WebView load it itself.
                            if (extra == null) {
                                return false;
                            }
                            if (shareMode) {
                                // The new screen keeps share mode and the logo but gets empty
                                // title and share texts, so its onReceivedTitle fills them from
                                // the page.
                                startWithShareContent(App.getInstance(), url, "", true, "", "", shareLogo);
                            } else {
                                startWithTitle(App.getInstance(), url, "");
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    // A URL such as tel: or mailto: is handed to another app. If no app can take
                    // it, the exception is printed and true is still returned, so the WebView does
                    // not try to load it.
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getErrorCode exists only from API 23, so older devices skip the ERROR_UNKNOWN
                // filter.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (null != error) {
                        int errorCode = error.getErrorCode();
                        if (errorCode == ERROR_UNKNOWN) {
                            return;
                        }
                    }
                }

                // Only a main-frame failure before the first finish swaps in the cover; failed
                // images or scripts leave the page visible.
                if (!pageFinished && request.isForMainFrame()) {
                    errorShown = true;
                    pageReady = false;
                    //显示异常默认封面
                    webView.setVisibility(View.GONE);

                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Runs on App.executor because the first download blocks with a sleep.
                App.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // App.downloadServiceStarted is shared app-wide. The first download starts
                        // DownLoadManagerService and waits 700 ms before broadcasting; later
                        // downloads skip straight to the broadcast.
                        if (!App.downloadServiceStarted) {
                            Intent intentService = new Intent(NewWebViewActivity.this, DownLoadManagerService.class);
                            // From API 26, starting a plain service while the app is in the
                            // background is restricted, so the foreground variant is used there.
                            if (Build.VERSION.SDK_INT >= 26) {
                                NewWebViewActivity.this.startForegroundService(intentService);//Android 8.0使用startForegroundService
                            } else {
                                NewWebViewActivity.this.startService(intentService);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.downloadServiceStarted = true;
                        }

                        // Broadcasts the download URL, with "new" set to "yes", under a fixed
                        // action string.
                        Intent intent = new Intent("DouDouDownloadUrl.com.miredor.alarmcolck");
                        intent.putExtra("downloadUrl", url);
                        intent.putExtra("new", "yes");
                        sendBroadcast(intent);
                    }
                });
                // The toast appears at once on the UI thread, before the background start-up and
                // broadcast have finished.
                Toast.makeText(NewWebViewActivity.this,
                        "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Share texts are filled only in share mode and only when both are still empty.
                // For example, a page titled Weather yields shareTitle "Weather" and a template
                // sentence with Weather in the brackets.
                if (shareMode && StringUtils.isEmpty(shareContent) && StringUtils.isEmpty(shareTitle)) {
                    shareTitle = title;
                    shareContent = "我正在看【" + title + "】，分享给你，一起看吧！";
                }

                // A caller-supplied title wins over the page's own title.
                if (StringUtils.isEmpty(pageTitle)) {
                    currentTitle = title;
                    titleView.setText(title);
                }
            }

        });
        webView.loadUrl(url);
    }


    /**
     * Only write permission is checked. When it is missing, a long toast appears and read and
     * write storage are requested together under request code 12.
     */
    private void requestStoragePermission(String url, String userAgent, String contentDisposition, String mimetype, int event) {
        //检测是否有写的权限
        int permission = ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG).show();
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12); //12为请求码
        }
    }

    /**
     * @param context 调用方上下文
     * @param url     要打开的网址
     */
    public static void start(Context context, String url) {
        // The empty title lets the page's own title fill the bar.
        startWithTitle(context, url, "");
    }

    /**
     * @param context 调用方上下文
     * @param url     要打开的网址
     * @param title   标题
     */
    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        // NEW_TASK lets a non-activity context, such as the App instance used by the link handler,
        // start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * No share texts or logo are passed, so in share mode onReceivedTitle derives them from the
     * page.
     */
    public static void startWithShare(Context context, String url, String title, boolean share) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHARE, share);
        context.startActivity(intent);
    }

    public static void startWithShareContent(Context context, String url, String title, boolean share, String shareTitle, String shareContent, String logo) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHARE, share);
        intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
        intent.putExtra(EXTRA_SHARE_CONTENT, shareContent);
        intent.putExtra(EXTRA_SHARE_LOGO, logo);
        context.startActivity(intent);
    }

    /**
     * Opens the page only when AppUtils reports no missing permissions. Otherwise it shows a
     * dialog whose confirm button requests them; this screen is not opened afterwards, so the
     * caller must trigger it again.
     */
    public static void checkAndStart(Activity context, String url, String title, boolean share, String shareTitle, String shareContent, String logo) {
        List<String> missingPermissions = AppUtils.getMissingPermissions(context);
        if (missingPermissions.size() == 0) {
            if (share) {
                startWithShareContent(context, url, title, share, shareTitle, shareContent, logo);
            } else {
                startWithTitle(context, url, title);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialog_1);
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.delete_layout_4, null);
            dialogLayout.setBackgroundResource(R.drawable.white_circle);
            TextView text = dialogLayout.findViewById(R.id.text);
            text.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
            builder.setView(dialogLayout);
            AlertDialog dialog = builder.create();
            TextView positive = dialogLayout.findViewById(R.id.positive);
            positive.setText("确定");
            positive.setOnClickListener(v -> {
                AppUtils.requestPermissions(context, missingPermissions);
                dialog.dismiss();
            });
            dialogLayout.findViewById(R.id.negative).setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics screenMetrics = context.getResources().getDisplayMetrics();
                // The dialog width becomes 86 percent of the screen width; for example, 1080 ×
                // 0.86 = 928.8, which rounds to 929 px.
                params.width = Math.round((float) screenMetrics.widthPixels * 0.86F);
                window.setAttributes(params);
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the back key and the return button, goes through here and
        // gets the same exit animation.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // Return steps back through the web history first and closes the screen only when
                // there is nothing left to go back to.
                if (webView.canGoBack()) {
                    externalLinkOpened = false;
                    webView.goBack();
                } else {
                    this.finish();
                }
                break;
            case R.id.img_title_right:
                // In help mode this opens the feedback screen; otherwise it only sets the share
                // title from the displayed title when none was given.
                if (helpMode) {
                    //进入帮助页面
                    Intent intent = new Intent(NewWebViewActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else if (StringUtils.isEmpty(shareTitle)) {
                    shareTitle = currentTitle;
                }

                break;
        }

    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            // Must run before any WebView is created, which is why it comes before setContentView.
            // It makes drawing and capturePicture cover the whole document, not just the visible
            // part.
            WebView.enableSlowWholeDocumentDraw();
        }
        // Status bar styling follows the stored theme mode, with "light" as the only value that is
        // matched.
        StatusBarUtils.setStatusBar(NewWebViewActivity.this, 0, new ClickStat(NewWebViewActivity.this).getThemeMode()
                .equals("light"));
        setContentView(R.layout.activity_new_webview);

        startTime = System.currentTimeMillis();

        Intent intent = getIntent();

        url = intent.getStringExtra(EXTRA_URL);
        pageTitle = intent.getStringExtra(EXTRA_TITLE);

        // Optional extras are read only when present, so the field defaults stay otherwise.
        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("isHelp")) {
            helpMode = getIntent().getBooleanExtra("isHelp", false);
        }

        if (getIntent().hasExtra(EXTRA_SHARE)) {
            shareMode = getIntent().getBooleanExtra(EXTRA_SHARE, false);
        }

        if (getIntent().hasExtra(EXTRA_SHARE_TITLE)) {
            shareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
        }

        if (getIntent().hasExtra(EXTRA_SHARE_CONTENT)) {
            shareContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
        }

        // This literal equals EXTRA_SHARE_LOGO.
        if (getIntent().hasExtra("share_logo")) {
            shareLogo = getIntent().getStringExtra("share_logo");
        }


        shareButton = findViewById(R.id.img_title_right);
        if (shareMode) {
            shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Help mode is applied after share mode, so when both are set the help icon wins.
        if (helpMode) {
            shareButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setBackgroundResource(R.drawable.web_help_icon);
        }

        titleBar = findViewById(R.id.title_webview);
        View returnBtn = titleBar.findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        if (!StringUtils.isEmpty(pageTitle)) {
            currentTitle = pageTitle;
            titleView.setText(currentTitle);
        }

        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        // A determinate bar from 0 to 100 matches the WebView progress values passed to
        // updateProgress.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = (WebView) findViewById(R.id.web_view);
        contentLayout = findViewById(R.id.lay_content);

        // When offline at start, setupWebView is never called, so nothing loads and only the cover
        // shows for this visit.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            //隐藏
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            this.setupWebView(url);
        } else {
            //隐藏
            webView.setVisibility(View.GONE);
            //隐藏
            progressBar.setVisibility(View.GONE);
            //显示异常默认封面
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // Cleared after destroy, so any later use of webView in this instance will throw.
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the return button and always consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                externalLinkOpened = false;
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume turns them back on.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * 进度条更新方法
     *
     * @param newProgress 0-100
     */
    public void updateProgress(int newProgress) {
        // The bar is hidden at 0 and at the maximum of 100 and shown in between; for example, 45
        // shows it at 45 percent.
        if (newProgress == progressBar.getMax() || newProgress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
    }
}
