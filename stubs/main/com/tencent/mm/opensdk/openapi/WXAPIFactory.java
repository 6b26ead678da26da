// 替身：微信 OpenSDK 的 WXAPIFactory（com.tencent.mm.opensdk.openapi）。
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * The context is unused here.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(appId);
    }
}
