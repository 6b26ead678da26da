// 替身：友盟分享的 UMShareAPI（com.umeng.socialize）。这里没有客户端应用，分享不经别的界面返回，onActivityResult 无事可做。
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /**
     * The context is ignored here.
     */
    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
