package com.torvero.yayawang.alipay;

/**
 * 支付宝支付结果回调（都在主线程）
 */
public interface PaySuccessListener {
    //开始支付
    void payStart();

    //支付成功
    void paySuccess();

    //支付失败，msg 为支付宝返回的结果
    void payError(Object msg);

    //用户取消支付
    void payGiveUp();
}
