// 替身：微信 OpenSDK 的支付请求 PayReq（com.tencent.mm.opensdk.modelpay）。
package com.tencent.mm.opensdk.modelpay;

/**
 * Unlike the SDK class, extends no BaseReq.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
