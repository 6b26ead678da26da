package com.torvero.yayawang.http;

public class UrlConfig {
    /**
     * Read from the setting yayawang.baseUrl (a system property; runs and tests point it at the
     * server stand-in), else the given address. Not final, yet the URLs below are built once at
     * class load, so changing it later does not change them.
     */
    public static String baseUrl = System.getProperty("yayawang.baseUrl", "https://wap.clinic.example");
    //上传图片
    public static final String UploadPictures = baseUrl + "/Api/Public/uploadAuthImage";
    //上传视频
    public static final String UploadVideo = baseUrl + "/api/home/filevideo";
    //上传多张
    public static final String UploadPicturess = baseUrl + "/api/home/fileimage";
    //版本号
    public static final String GetVersionNumber = baseUrl + "/Public/get_edition";

    //提前支付订单
    public static final String AdvancePaymentOrder = baseUrl + "/Api/Weipay/weixin_pay";

}
