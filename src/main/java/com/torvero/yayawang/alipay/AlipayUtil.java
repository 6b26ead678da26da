/*
 * Runs an Alipay payment. payorder builds an order string from an order number and hands it to
 * payGoods. payGoods calls payStart, runs the blocking PayTask.payV2 on a new thread and posts the
 * result back to the main looper. There the resultStatus picks one listener method.
 */
package com.torvero.yayawang.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝支付：在后台线程调起支付，结果回到主线程的 PaySuccessListener
 */
public class AlipayUtil {
    //商户应用 APPID（占位）
    public static final String APPID = "2021000000000000";
    private Context context;
    private PaySuccessListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AlipayUtil(Context context, PaySuccessListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 按订单号支付：由订单号组装订单信息，再同样支付
     */
    public void payorder(String orderNo) {
        payGoods(buildOrderInfo(orderNo));
    }

    /**
     * Builds a query string of app_id, URL-encoded biz_content JSON, charset, method, URL-encoded
     * timestamp and version; for order A1, biz_content is
     * {"out_trade_no":"A1","product_code":"QUICK_MSECURITY_PAY"} before encoding. Both checked
     * exceptions are rethrown unchecked.
     */
    static String buildOrderInfo(String orderNo) {
        try {
            String biz = new JSONObject().put("out_trade_no", orderNo)
                    .put("product_code", "QUICK_MSECURITY_PAY").toString();
            // The space and colons in the timestamp come out as + and %3A after URLEncoder.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            return "app_id=" + APPID + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + URLEncoder.encode(time, "UTF-8") + "&version=1.0";
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 支付已签名的订单信息
     */
    public void payGoods(final String signedOrder) {
        // Called on the caller's thread before the payment thread starts.
        listener.payStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // context must be an Activity; the cast happens on the worker thread.
                PayTask task = new PayTask((Activity) context);
                final Map<String, String> result = task.payV2(signedOrder, true);
                Log.i("lsw", "alipay result=" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // 9000 goes to paySuccess and 6001 to payGiveUp; any other status,
                        // including a missing one, goes to payError with the whole result map.
                        if ("9000".equals(status)) {
                            listener.paySuccess();
                        } else if ("6001".equals(status)) {
                            listener.payGiveUp();
                        } else {
                            listener.payError(result);
                        }
                    }
                });
            }
        }).start();
    }
}
