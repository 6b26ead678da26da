// 替身：微信 OpenSDK 的回应 BaseResp（com.tencent.mm.opensdk.modelbase）：errCode 0 成功，-1 失败，-2 用户取消。
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
