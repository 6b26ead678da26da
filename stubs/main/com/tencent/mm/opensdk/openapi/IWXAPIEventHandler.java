// 替身：微信 OpenSDK 的 IWXAPIEventHandler（com.tencent.mm.opensdk.openapi）：支付结果经 onResp 回到应用。
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
