/*
 * Pays by WeChat. pay posts an order number to the server, checks the reply's code and data, and
 * passes data to payGoods on the main thread; a caller that already has pay parameters can call
 * payGoods directly. payGoods fills a PayReq, registers an event handler and sends the request
 * through the WeChat SDK. Failures go through finish, which posts a toast and paySuccess(false)
 * through the main-looper handler. SDK replies report errCode 0 as success.
 */
package com.torvero.yayawang.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvero.yayawang.http.UrlConfig;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信支付：按订单号向服务器取支付参数，或直接用服务器给的支付参数调起支付；结果在主线程回到 WXPayResult
 */
public class WxPayUtil {
    private Context context;
    private WXPayResult result;
    private Handler handler = new Handler(Looper.getMainLooper());

    public WxPayUtil(Context context, WXPayResult result) {
        this.context = context;
        this.result = result;
    }

    public interface WXPayResult {
        void paySuccess(boolean orderState);
    }

    /**
     * 按订单号支付：先向服务器取预支付订单（AdvancePaymentOrder），再调起支付
     */
    public void pay(String orderNo) {
        // The order number is sent as the form field order_no.
        Request request = new Request.Builder().url(UrlConfig.AdvancePaymentOrder)
                .post(new FormBody.Builder().add("order_no", orderNo).build()).build();
        // A new OkHttpClient is made for each call. Its callbacks run off the main thread, so
        // results are posted through handler.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("lsw", "预支付订单请求失败", e);
                finish(false, "请求失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; it is kept in a string for the log and the
                // parse.
                String body = response.body().string();
                Log.d("lsw", "预支付订单:" + body);
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (Exception e) {
                    Log.d("lsw", "预支付订单解析失败", e);
                }
                final JSONObject data = json == null ? null : json.optJSONObject("data");
                // Three cases fail: a reply that is not JSON, a code other than 200, or no data
                // object. The toast shows the reply's msg, or "请求失败！" when there is no JSON.
                if (json == null || json.optInt("code") != 200 || data == null) {
                    finish(false, json == null ? "请求失败！" : json.optString("msg"));
                    return;
                }
                // payGoods creates the SDK object and sends the request, so it is run on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        payGoods(data.toString());
                    }
                });
            }
        });
    }

    /**
     * 用服务器给的支付参数（appid, partnerid, prepayid, package, noncestr, timestamp, sign）调起支付
     */
    public void payGoods(String payParamsJson) {
        PayReq req = new PayReq();
        try {
            // Missing keys become "" through optString, so only a string that is not JSON fails
            // here.
            JSONObject json = new JSONObject(payParamsJson);
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
        } catch (Exception e) {
            Log.d("lsw", "支付参数解析失败", e);
            finish(false, null);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        // This handler calls result directly, not through finish, so no toast is shown and it runs
        // on whatever thread delivers onResp.
        api.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                Log.d("lsw", "微信支付结果 errCode=" + resp.errCode);
                result.paySuccess(resp.errCode == 0);
            }
        });
        // A false return from sendReq reports failure without a toast.
        if (!api.sendReq(req)) {
            finish(false, null);
        }
    }

    //在主线程交出结果；msg 不为空时提示
    private void finish(final boolean paid, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty msg skips the toast; paySuccess is called either way.
                if (msg != null && !msg.isEmpty()) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                result.paySuccess(paid);
            }
        });
    }
}
