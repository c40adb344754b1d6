/*
 * Fetches this app's member products from the member server on a new background thread and parses
 * each entry of the reply's "data" array into a MemberProduct. It then refills the caller's list
 * on the UI thread and notifies the handler. On any exception the caller's list keeps its old
 * contents.
 */
package pay;

import android.app.Activity;
import android.os.Handler;

import com.miredor.alarmclock.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.alarm.AppConstants;
import app.alarm.ServerUrls;
import model.MemberProduct;

/** Loads the member products from the member server. */
public class MemberProductLoader {

    /** Fills products off the main thread, then sends 2 (loaded) or 1 (failed) to handler. */
    public static void load(Activity activity, Handler handler, List<MemberProduct> products) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("aidx", AppConstants.APP_ID_PREFIX);
                    // A network error, a reply that is not JSON or a missing "data" array all
                    // throw, and the catch reports 1.
                    JSONArray data = new JSONObject(HttpUtils.get(ServerUrls.SELECT_COMMODITY_INFO_URL, params)).getJSONArray("data");
                    // Products are collected here first, so a parse error partway through never
                    // leaves the caller's list half filled.
                    List<MemberProduct> loaded = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        MemberProduct product = new MemberProduct();
                        product.id = data.getJSONObject(i).getString("id");
                        product.name = data.getJSONObject(i).getString("name");
                        product.price = data.getJSONObject(i).getString("price");
                        loaded.add(product);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            products.clear();
                            products.addAll(loaded);
                            // An empty array counts as a failure: zero products sends 1, not 2.
                            handler.sendEmptyMessage(loaded.isEmpty() ? 1 : 2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // This runs on the worker thread, and Handler delivers the message on its own
                    // looper.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }
}
