/*
 * Drives an error overlay and external-app hand-off for a WebView. onPageStarted sets a loading
 * flag. A main-frame load error while offline shows the overlay with the retry listener and clears
 * the flag, and onPageFinished hides the overlay only if the flag survived. URLs outside http and
 * https are sent to other apps instead of being loaded.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.miredor.alarmclock.utils.NetworkUtils;

public class WebErrorClient extends WebViewClient {
    private Context context;
    /**
     * Shared between the callbacks: set on every page start and cleared only by an error shown
     * while offline.
     */
    private boolean loading;
    private View errorView;
    private View.OnClickListener retryListener;

    public WebErrorClient(Context context, View errorView, View.OnClickListener retryListener) {
        this.context = context;
        this.errorView = errorView;
        this.retryListener = retryListener;
    }

    private void showLoadError() {
        // Errors while the network is available show nothing; the overlay appears only when
        // isNetworkAvailable reports no connection.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(retryListener);
            loading = false;
        }
    }

    @RequiresApi(api = 21)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // No super call: it would forward a main-frame error to the older form below, which
        // handles it a second time. A failed picture or script leaves the page as it is.
        if (request.isForMainFrame())
            showLoadError();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        super.onReceivedError(view, errorCode, description, failingUrl);
        showLoadError();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 网页图片
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        if(loading) {
            // INVISIBLE keeps the overlay's layout space. An offline error after start has already
            // cleared loading, so the overlay stays up after the failed page finishes.
            errorView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loading = true;
    }

    // 支付宝和微信H5支付
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix test is case-sensitive. Anything else, such as a tel: link, goes to an
        // implicit VIEW intent, and returning true tells the WebView not to load it.
        if (!(url.startsWith("http://") || url.startsWith("https://"))){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (url.startsWith("weixin://wap/pay?")){
                try {
                    // If no app is registered for the scheme, startActivity throws; the exception
                    // is caught and answered with a toast.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"请安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            } else if(url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"请安装支付宝客户端",Toast.LENGTH_SHORT).show();
                }
            } else {
                // 如果url既不是网页地址，也不是微信或支付宝客户端地址 则跳转到应用
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Here a failure is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }
            return true;
        }
        // http and https pages stay in this WebView; the default request-based overload forwards
        // to this method.
        return false;
    }
}
