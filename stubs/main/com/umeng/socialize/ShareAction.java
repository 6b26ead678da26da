// 替身：友盟分享的 ShareAction（com.umeng.socialize）。这里没有客户端应用：share() 在主线程（post）告诉回调
// onStart，然后 onError(平台, "未安装客户端")；只有测试自己调用 answerForTest 才答成功（onResult）或取消（onCancel）。
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static final int ERROR = 0, RESULT = 1, CANCEL = 2;
    private static int testAnswer = ERROR;
    private static ShareAction last;
    public SHARE_MEDIA platform;
    public UMWeb web;
    private UMShareListener listener;

    /**
     * The activity is ignored here, while the library uses it to open the client app.
     */
    public ShareAction(Activity activity) {
    }

    /** 仅供测试：之后的分享答 ERROR / RESULT / CANCEL */
    public static void answerForTest(int answer) {
        testAnswer = answer;
    }

    /** 仅供测试：最近一次分享 */
    public static ShareAction lastForTest() {
        return last;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        last = this;
        final int answer = testAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (answer == RESULT) {
                    listener.onResult(platform);
                } else if (answer == CANCEL) {
                    listener.onCancel(platform);
                } else {
                    listener.onError(platform, new Throwable("未安装客户端"));
                }
            }
        });
    }
}
