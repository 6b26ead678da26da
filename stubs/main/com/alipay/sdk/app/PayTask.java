// 替身：支付宝 SDK 的 PayTask（com.alipay.sdk.app）。这里没有支付宝，默认答“未支付”（resultStatus 4000 订单支付失败）；
// 只有测试自己调用 answerForTest 才能让它答别的状态（9000 已支付、6001 用户取消）。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /** 仅供测试：之后的支付答 status；null 恢复默认 */
    public static void answerForTest(String status) {
        testStatus = status;
    }

    /** 在后台线程调用；返回 resultStatus、memo、result */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testStatus;
        // An order string lacking app_id= gets 4000 even when a test status is set.
        if (status == null || orderInfo == null || !orderInfo.contains("app_id=")) {
            status = "4000";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "未支付");
        result.put("result", "");
        return result;
    }
}
