// 替身：友盟分享的图片 UMImage（com.umeng.socialize.media），由资源图片构造。
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    /**
     * Only keeps the id; loads nothing.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
