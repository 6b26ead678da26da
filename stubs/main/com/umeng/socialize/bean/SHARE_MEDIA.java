// 替身：友盟分享的平台枚举 SHARE_MEDIA（com.umeng.socialize.bean），只含应用用到的平台。
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, QQ, SINA
}
