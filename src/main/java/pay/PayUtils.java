/*
 * Runs a member purchase in two stages, each on its own background thread and each reporting to a
 * Handler by message code. pay() asks the member server for an order, keeps the order's trade
 * number in a static field and hands the order string to Alipay's PayTask. queryOrder() then asks
 * the server whether that trade was paid and, if it was, records the product locally.
 * getOutTradeNo() links the two stages: read it after 242 and pass it into queryOrder().
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.miredor.alarmclock.utils.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.alarm.AppConstants;
import app.alarm.ServerUrls;

/**
 * Member payment: an order from the member server, paid through the payment SDK (242 with its
 * answer), then the order query (243 paid and saved, 244 not confirmed, 247 failed).
 */
public class PayUtils {
    /**
     * Shared by every caller and set by the last order the server accepted; a later pay()
     * overwrites it.
     */
    private static String outTradeNo;

    public static void pay(Activity activity, Handler handler, int channel, String title, String name, String price) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("aidx", AppConstants.APP_ID_PREFIX);
                    params.put("channel", String.valueOf(channel));
                    params.put("title", title);
                    params.put("name", name);
                    params.put("price", price);
                    JSONObject order = new JSONObject(HttpUtils.get(ServerUrls.ORDER_PRODUCT_URL, params));
                    // A missing code defaults to 1, so only an explicit 0 continues; any other
                    // code sends the server's msg with 247.
                    if (order.optInt("code", 1) != 0) {
                        handler.obtainMessage(247, order.optString("msg")).sendToTarget();
                        return;
                    }
                    outTradeNo = order.getString("outTradeNo");
                    // payV2 blocks until the payment UI returns, so it has to stay off the main
                    // thread; its result map goes out unchanged with 242.
                    Map<String, String> result = new PayTask(activity).payV2(order.getString("orderInfo"), true);
                    handler.obtainMessage(242, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions send 247 with no text, unlike a refused order, which carries the
                    // server's msg.
                    handler.obtainMessage(247).sendToTarget();
                }
            }
        }).start();
    }

    public static String getOutTradeNo() {
        return outTradeNo;
    }

    public static void queryOrder(Activity activity, Handler handler, String id, String outTradeNo, String failText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("aidx", AppConstants.APP_ID_PREFIX);
                    params.put("productId", id);
                    params.put("outTradeNo", outTradeNo);
                    JSONObject reply = new JSONObject(HttpUtils.get(ServerUrls.QUERY_ORDER_URL, params));
                    // Only paid == 1 counts; a missing field reads as 0 and leads to 244.
                    if (reply.optInt("paid") == 1) {
                        // The purchase is saved before 243 is sent, so a handler that reads the
                        // member preferences already sees it.
                        savePurchase(activity, id);
                        handler.obtainMessage(243, reply.optString("msg")).sendToTarget();
                    } else {
                        // The server's msg is used when present; failText is used only when msg is
                        // absent.
                        handler.obtainMessage(244, reply.optString("msg", failText)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(247, failText).sendToTarget();
                }
            }
        }).start();
    }

    public static void showResult(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /** Keeps the paid product and when it was bought. */
    public static void savePurchase(Context context, String id) {
        // Overwrites any earlier purchase: the "member" file holds one product id and its purchase
        // time in epoch milliseconds, written asynchronously by apply().
        context.getSharedPreferences("member", Context.MODE_PRIVATE).edit()
                .putString("product", id).putLong("purchaseTime", System.currentTimeMillis()).apply();
    }
}
