/*
 * Shares a web page through the UMeng share SDK. Each of the four public methods fixes one
 * SHARE_MEDIA platform and passes its arguments on to share. share wraps them in a UMWeb and sends
 * it with a ShareAction bound to the activity. Results come back only through the given listener.
 */
package com.torvero.yayawang.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：把网页（地址、标题、内容、缩略图）分享到各平台
 */
public class UMengUtils {
    //微信朋友圈
    public static void WEIXIN_FAVORITEShareContent(Activity activity, String content, String url, String title,
                                                   UMImage image, UMShareListener listener) {
        // Goes to SHARE_MEDIA.WEIXIN_CIRCLE; the argument order is content, url, title, as in the
        // other three methods.
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, content, url, title, image, listener);
    }

    //微信好友
    public static void WEIXINShareContent(Activity activity, String content, String url, String title,
                                          UMImage image, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN, content, url, title, image, listener);
    }

    //QQ
    public static void QQShareContent(Activity activity, String content, String url, String title,
                                      UMImage image, UMShareListener listener) {
        share(activity, SHARE_MEDIA.QQ, content, url, title, image, listener);
    }

    //新浪微博
    public static void SinaShareContent(Activity activity, String content, String url, String title,
                                        UMImage image, UMShareListener listener) {
        share(activity, SHARE_MEDIA.SINA, content, url, title, image, listener);
    }

    private static void share(Activity activity, SHARE_MEDIA platform, String content, String url, String title,
                              UMImage image, UMShareListener listener) {
        // The url is the page address; content becomes the description shown under the title, and
        // image becomes the thumbnail.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(image);
        // share() starts the action, and success, failure or cancel arrive later on listener.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
