/*
 * Exercises the login, payment, sharing and push-alias handlers through the page bridge, and
 * AlipayUtil and WxPayUtil directly. Static hooks on PayTask, IWXAPI, ShareAction and
 * JPushInterface set the outcome each case sees. reset puts them back after every test, since
 * static state outlives the test instance. Payments finish on other threads, so waitFor and
 * waitLog poll while idling the main looper. Results are read from activity finishing, result
 * codes, toasts, log lines under the "lsw:" tag, or the last message sent to the page.
 */
package com.torvero.yayawang.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.Page;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.PaymentRecordActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.alipay.AlipayUtil;
import com.torvero.yayawang.alipay.PaySuccessListener;
import com.torvero.yayawang.server.StubServer;
import com.torvero.yayawang.shareUser.ShareUserInfoUtil;
import com.torvero.yayawang.wxpay.WxPayUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class PayShareTest {
    /**
     * A full set of pay parameters as JSON; one test passes it as an order number, and another
     * blanks its sign to make it incomplete.
     */
    private static final String WX_PARAMS = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";

    @After
    public void reset() {
        // null, false and ERROR are the outcomes tests rely on when they set nothing: unpaid,
        // unpaid, and the toast 分享失败.
        PayTask.answerForTest(null);
        IWXAPI.answerPaidForTest(false);
        ShareAction.answerForTest(ShareAction.ERROR);
        // Push is turned back on in case a test left it stopped.
        JPushInterface.resumePush(null);
    }

    private static <T extends Activity> T open(Class<T> c, String file) {
        // The intent has no component; buildActivity supplies the class, and urlfile picks the
        // asset page.
        return Robolectric.buildActivity(c, new Intent().putExtra("urlfile", file)).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static String order(String no) throws Exception {
        // Wraps the number as {"order_no": no}; passing WX_PARAMS here makes the order number
        // itself a JSON string.
        return new JSONObject().put("order_no", no).toString();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until exactly n log lines under "lsw:" carry msg, so a second failure shows up as a
     * count of 2 rather than the same line again.
     */
    private static void waitLog(String msg, long n) throws Exception {
        waitFor(() -> ShadowLog.getLogsForTag("lsw:").stream().filter(l -> l.msg.equals(msg)).count() == n);
    }

    @Test
    public void loginStoresTokenSetsAliasOpensMain() throws Exception {
        WebActivity a = open(WebActivity.class, "Login.html");
        Page.call(web(a), "loginSuccess", "{\"token\":\"t1\",\"uid\":\"7\"}");
        assertEquals("t1", ShareUserInfoUtil.getInstance(a).getString(ShareUserInfoUtil.TOKEN, ""));
        assertEquals("7", JPushInterface.getAlias());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // 主界面标签里的网页（fragment）登录成功：保存 token、设置别名
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Page.call(Page.tab(main, 0), "loginSuccess", "{\"token\":\"t2\",\"uid\":\"6\"}");
        assertEquals("t2", ShareUserInfoUtil.getInstance(main).getString(ShareUserInfoUtil.TOKEN, ""));
        assertEquals("6", JPushInterface.getAlias());
    }

    @Test
    public void paymentsEndUnpaidByDefault() throws Exception {
        StubServer.start();
        WebActivity a = open(WebActivity.class, "member_pay.html");
        // Each handler is tried with a plain order number and with a parameter string; with the
        // default hooks all four attempts log a failure and the screen stays open.
        Page.call(web(a), "Weixinpay", order("A100"));
        waitLog("微信支付失败", 1);
        Page.call(web(a), "Weixinpay", order(WX_PARAMS));
        waitLog("微信支付失败", 2);
        Page.call(web(a), "Alipay", order("A100"));
        waitLog("支付宝支付失败", 1);
        Page.call(web(a), "Alipay", order("app_id=1&biz_content=x&sign=s"));
        waitLog("支付宝支付失败", 2);
        assertFalse(a.isFinishing());
    }

    @Test
    public void paidClosesScreenWithOk() throws Exception {
        StubServer.start();
        IWXAPI.answerPaidForTest(true);
        WebActivity wx = open(WebActivity.class, "member_pay.html");
        Page.call(web(wx), "Weixinpay", order("A101"));
        // The paid outcome arrives asynchronously, so the test waits for the screen to finish
        // before checking RESULT_OK.
        waitFor(wx::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());

        // "9000" as the answer ends paid here, while "6001" in the next test ends in payGiveUp.
        PayTask.answerForTest("9000");
        WebActivity ali = open(WebActivity.class, "member_pay.html");
        Page.call(web(ali), "Alipay", order("A101"));
        waitFor(ali::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ali).getResultCode());
    }

    @Test
    public void alipayStartsThenReportsCancelAsGiveUp() throws Exception {
        PayTask.answerForTest("6001");
        List<String> calls = new ArrayList<>();
        new AlipayUtil(Robolectric.setupActivity(Activity.class), new PaySuccessListener() {
            public void payStart() { calls.add("start"); }
            public void paySuccess() { calls.add("paid"); }
            public void payError(Object msg) { calls.add("error"); }
            public void payGiveUp() { calls.add("giveUp"); }
        }).payorder("A102");
        // payStart fires before the answer, so a total of two calls marks the end.
        waitFor(() -> calls.size() == 2);
        assertEquals("[start, giveUp]", calls.toString());
    }

    @Test
    public void wxRefusedOrderOrIncompleteParamsEndUnpaid() throws Exception {
        StubServer.start();
        IWXAPI.answerPaidForTest(true);
        List<Boolean> results = new ArrayList<>();
        WxPayUtil util = new WxPayUtil(RuntimeEnvironment.getApplication(), results::add);
        util.pay("");
        waitFor(() -> results.size() == 1);
        assertEquals("订单号为空", ShadowToast.getTextOfLatestToast());
        // A blank sign and text that is not JSON each report false, making three results in all
        // with the empty order number.
        util.payGoods(WX_PARAMS.replace("\"sign\":\"s\"", "\"sign\":\"\""));
        util.payGoods("not json");
        waitFor(() -> results.size() == 3);
        assertEquals("[false, false, false]", results.toString());
    }

    @Test
    public void paymentRecordShowsTotal() throws Exception {
        PaymentRecordActivity a = Robolectric.setupActivity(PaymentRecordActivity.class);
        // The key's value is shown after the fixed prefix 合计:, two spaces, then ¥.
        Page.call(web(a), "Total", "{\"key\":\"12.5\"}");
        assertEquals("合计:  ¥12.5", ((TextView) a.findViewById(R.id.tv_bottom)).getText().toString());
    }

    @Test
    public void shareReachesPlatformAndToastsResult() throws Exception {
        WebActivity a = open(WebActivity.class, "invite.html");
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
        // type 1 to 4 maps to platforms[type - 1]: 1 WEIXIN_CIRCLE, 2 WEIXIN, 3 QQ, 4 SINA; with
        // the default ERROR answer every one toasts 分享失败.
        for (int type = 1; type <= 4; type++) {
            Page.call(web(a), "toShare", "{\"type\":\"" + type + "\",\"content\":\"c\",\"url\":\"http://u\"}");
            assertEquals(platforms[type - 1], ShareAction.lastForTest().platform);
            assertEquals("http://u", ShareAction.lastForTest().web.url);
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        ShareAction.answerForTest(ShareAction.CANCEL);
        Page.call(web(a), "toShare", "{\"type\":\"3\",\"content\":\"c\",\"url\":\"http://u\"}");
        assertEquals("您已取消分享", ShadowToast.getTextOfLatestToast());
        ShareAction.answerForTest(ShareAction.RESULT);
        Page.call(web(a), "toShare", "{\"type\":\"2\",\"content\":\"c\",\"url\":\"http://u\"}");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A successful share is also reported to the page by calling its ShareSuccess handler.
        assertEquals("ShareSuccess", Page.lastMessage(web(a)).getString("handlerName"));
    }

    @Test
    public void pushSwitchSetsOrClearsAliasAndClosesOnPosition1() throws Exception {
        WebActivity a = open(WebActivity.class, "setting.html");
        // Push starts stopped so that open 1 visibly resumes it.
        JPushInterface.stopPush(a);
        // bangJiGuang answers "1" to the page; open 1 sets the alias to uid and resumes push,
        // while open 0 clears the alias to "" and stops push.
        assertEquals("1", Page.call(web(a), "bangJiGuang", "{\"uid\":\"9\",\"open\":\"1\",\"position\":\"0\"}"));
        assertEquals("9", JPushInterface.getAlias());
        assertFalse(JPushInterface.isPushStopped(a));
        assertEquals("1", Page.call(web(a), "bangJiGuang", "{\"uid\":\"9\",\"open\":\"0\",\"position\":\"0\"}"));
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(a));
        assertFalse(a.isFinishing());
        // position 1 finishes a WebActivity whatever open is, while position 0 leaves it open.
        Page.call(web(a), "bangJiGuang", "{\"uid\":\"9\",\"open\":\"0\",\"position\":\"1\"}");
        assertTrue(a.isFinishing());
        WebActivity b = open(WebActivity.class, "setting.html");
        Page.call(web(b), "bangJiGuang", "{\"uid\":\"9\",\"open\":\"1\",\"position\":\"1\"}");
        assertTrue(b.isFinishing());

        // 标签里的网页同样设置别名，主界面不关闭
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // In a tab, position 1 still sets the alias but does not finish MainActivity.
        assertEquals("1", Page.call(Page.tab(main, 0), "bangJiGuang", "{\"uid\":\"8\",\"open\":\"1\",\"position\":\"1\"}"));
        assertEquals("8", JPushInterface.getAlias());
        assertFalse(main.isFinishing());
    }
}
