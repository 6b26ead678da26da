// 替身：微信 OpenSDK 的 IWXAPI（com.tencent.mm.opensdk.openapi），这里是一个类。这里没有微信客户端：
// sendReq 查参数，然后在主线程（post）把结果交给 setEventHandler 给的处理器，默认 errCode -1（未支付）；
// 只有测试自己调用 answerPaidForTest(true) 才答 0（已支付）。
package com.tencent.mm.opensdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
    private static volatile boolean paidForTest;
    private final String appId;
    private IWXAPIEventHandler eventHandler;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    /** 仅供测试 */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * The SDK interface has no setEventHandler; results reach the app through handleIntent in its
     * entry activity, while this stub calls this handler itself.
     */
    public void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

    /** 参数不全时返回 false，不会有结果 */
    public boolean sendReq(PayReq req) {
        if (isEmpty(req.appId) || !req.appId.equals(appId) || isEmpty(req.partnerId) || isEmpty(req.prepayId)
                || isEmpty(req.nonceStr) || isEmpty(req.timeStamp) || isEmpty(req.sign)) {
            return false;
        }
        final IWXAPIEventHandler handler = eventHandler;
        final int errCode = paidForTest ? 0 : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onResp(new BaseResp(errCode));
                }
            }
        });
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
