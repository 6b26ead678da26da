/*
 * Drives WebActivity through its title bar and its bridge handlers. open builds a fresh activity
 * for an asset name passed as the "urlfile" extra and keeps its MyWebView. call sends a handler
 * call through Page. assertOpened pops the next activity started for result and checks its class,
 * file and request code. The tests cover titles choosing the right button and what it opens,
 * navigation and results passed back to the page, closing, reloading and going home, token and
 * cache storage with re-login and logout, and toast, loading, keyboard and dial requests.
 */
package com.torvero.yayawang;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvero.yayawang.Base.BaseActivity;
import com.torvero.yayawang.activity.PaymentRecordActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.shareUser.ShareUserInfoUtil;
import com.torvero.yayawang.view.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务 4-7：网页界面的标题栏、页面导航、会话、小服务 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private WebActivity web;
    private MyWebView view;

    private void open(String file) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlfile", file);
        web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
        view = web.findViewById(R.id.webview);
    }

    private String call(String name, String data) throws Exception {
        return Page.call(view, name, data);
    }

    private void assertOpened(Class<?> cls, String file, int requestCode) {
        // Each call consumes one recorded start, so consecutive assertOpened calls check
        // successive starts in order.
        ShadowActivity.IntentForResult next = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(file, next.intent.getStringExtra("urlfile"));
        assertEquals(requestCode, next.requestCode);
    }

    @Test
    public void titlesSetBarAndRightButtonLoginHidesBack() throws Exception {
        open("Login.html");
        // On the login page the back button is INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, web.btnLeft.getVisibility());
        String[][] rows = { // 标题, 按钮文字（null 为图片）, 打开的页面, 请求码
                {"会员信息", "会员须知", "member_notes.html", "-1"}, {"支付会员费用", "支付记录", null, "-1"},
                {"我的钱包", "收入明细", "me_income.html", "-1"}, {"提现", "提现明细", "cash_info.html", "-1"},
                {"银行卡管理", null, "choice_bank.html", "100"}, {"我的银行卡", null, "choice_bank.html", "101"},
                {"邀请好友", "邀请记录", "invite_list.html", "-1"},
                {"发布动态", "发布", "publicDynamic", null}, // 点击交给页面
                {"系统消息", null, null, null}}; // 无按钮，横滑时不再下拉
        // Each row opens a fresh activity so buttons set by one title cannot leak into the next;
        // the title arrives as if the page reported it through onReceivedTitle.
        for (String[] row : rows) {
            open("page.html");
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, row[0]);
            assertEquals(row[0], web.tvTitle.getText().toString());
            // A null button text means the image button btnRight is expected; otherwise the text
            // button btnRightText.
            View button = row[1] == null ? web.btnRight : web.btnRightText;
            if (row[2] == null && row[3] == null) {
                // VISIBLE is 0, INVISIBLE 4 and GONE 8, so the bitwise AND equals GONE only when
                // both buttons are GONE.
                assertEquals(View.GONE, web.btnRight.getVisibility() & web.btnRightText.getVisibility());
                view.setCanPulldown(true);
                assertTrue(view.canPullDown());
                // obtain(downTime, eventTime, action, x, y, metaState): the move goes from x 0 to
                // x 100 at y 0, a purely horizontal drag.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 0, 0));
                assertFalse(view.canPullDown());
                web.btnLeft.performClick();
                assertTrue(web.isFinishing());
                continue;
            }
            assertEquals(View.VISIBLE, button.getVisibility());
            if (row[1] != null) {
                assertEquals(row[1], web.btnRightText.getText().toString());
            }
            button.performClick();
            // Such rows expect the click to reach the page as a native callHandler, read back
            // through Page.lastMessage's handlerName, here publicDynamic.
            if (row[3] == null) {
                assertEquals(row[2], Page.lastMessage(view).getString("handlerName"));
            } else {
                // The 支付会员费用 row has no file: its button opens PaymentRecordActivity, so the
                // urlfile extra is expected to be null.
                assertOpened(row[2] == null ? PaymentRecordActivity.class : WebActivity.class, row[2], Integer.parseInt(row[3]));
            }
        }
    }

    @Test
    public void navigationAndResults() throws Exception {
        open("a.html");
        // getUrl opens the file with request code 111, while getUrlResult picks its code from the
        // current title, as the next loop shows.
        call("getUrl", "{'url':'b.html'}");
        assertOpened(WebActivity.class, "b.html", 111);
        // Title to request code: 我的钱包 900, 会员信息 800, 提现 1000; the title is set through getTitle
        // first so getUrlResult sees it.
        Object[][] byTitle = {{"我的钱包", 900}, {"会员信息", 800}, {"提现", 1000}};
        for (Object[] c : byTitle) {
            call("getTitle", "{'title':'" + c[0] + "'}");
            assertEquals(c[0], web.tvTitle.getText().toString());
            call("getUrlResult", "{'url':'c.html'}");
            assertOpened(WebActivity.class, "c.html", (Integer) c[1]);
        }
        // Each OK result is forwarded to the page as a callHandler with this name; codes 101 and
        // 1000 share Reloadbank.
        Object[][] results = {{100, "Reloadbanks"}, {101, "Reloadbank"}, {800, "getMemberList"},
                {900, "UpdateBalance"}, {1000, "Reloadbank"}};
        for (Object[] r : results) {
            shadowOf(web).callOnActivityResult((Integer) r[0], RESULT_OK, null);
            assertEquals(r[1], Page.lastMessage(view).getString("handlerName"));
        }
        String last = shadowOf(view).getLastEvaluatedJavascript();
        shadowOf(web).callOnActivityResult(900, RESULT_CANCELED, null);
        // assertSame on the script string shows that a cancelled result evaluates nothing new.
        assertSame(last, shadowOf(view).getLastEvaluatedJavascript());

        // OK on code 111 reloads the page and keeps it open, except when the title is 注册, where
        // the screen finishes instead.
        shadowOf(web).callOnActivityResult(111, RESULT_OK, null);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertFalse(web.isFinishing());
        web.tvTitle.setText("注册");
        shadowOf(web).callOnActivityResult(111, RESULT_OK, null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void windowsCloseReloadAndBackHome() throws Exception {
        // Each of these three handlers finishes the activity with RESULT_OK.
        for (String name : new String[]{"closeWindow", "closeWindowResult", "backToLast"}) {
            open("a.html");
            call(name, "");
            assertTrue(name, web.isFinishing());
            assertEquals(name, RESULT_OK, shadowOf(web).getResultCode());
        }
        open("a.html");
        String b = "file:///android_asset/b.html";
        // The page's address is set to b without a loadUrl call, so b showing up as the last
        // loaded URL after reloadWindow means that handler loaded the current address again.
        view.loadDataWithBaseURL(b, "", "text/html", "utf-8", b);
        call("reloadWindow", "");
        assertEquals(b, shadowOf(view).getLastLoadedUrl());

        // activitys is static and shared with other tests; clearing it first makes the final check
        // see only the activities created here.
        BaseActivity.activitys.clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PaymentRecordActivity record = Robolectric.setupActivity(PaymentRecordActivity.class);
        open("wallet.html");
        WebActivity wallet = web;
        open("cash.html");
        // backHome finishes every registered activity except MainActivity, including the non-web
        // PaymentRecordActivity, and leaves MainActivity as the only entry.
        call("backHome", "");
        assertTrue(record.isFinishing() && wallet.isFinishing() && web.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("[" + main + "]", BaseActivity.activitys.values().toString());
    }

    @Test
    public void sessionReLoginAndLogout() throws Exception {
        open("a.html");
        ShareUserInfoUtil store = ShareUserInfoUtil.getInstance(web);
        // The token written straight into ShareUserInfoUtil is what getToken returns to the page.
        store.setString(ShareUserInfoUtil.TOKEN, "tok");
        assertEquals("tok", call("getToken", ""));
        call("setCahce", "{'key':'k','value':'v'}");
        assertEquals("v", call("getCahce", "{'key':'k'}"));
        call("removeCahce", "{'key':'k'}");
        assertEquals("", call("getCahce", "{'key':'k'}"));

        // loginPage opens Login.html and keeps this screen, while reLogin asks first and closes
        // this screen once the dialog's positive button is pressed.
        call("loginPage", "");
        assertOpened(WebActivity.class, "Login.html", -1);
        assertFalse(web.isFinishing());
        call("reLogin", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登陆失效，请重新登陆", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the button click run before the start is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(WebActivity.class, "Login.html", -1);
        assertTrue(web.isFinishing());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        open("mine.html");
        call("logout", "");
        // logout sets the token to an empty string; the default "x" would come back if the key had
        // been removed instead.
        assertEquals("", store.getString(ShareUserInfoUtil.TOKEN, "x"));
        assertTrue(main.isFinishing() && web.isFinishing());
        assertOpened(WebActivity.class, "Login.html", -1);
    }

    @Test
    public void alertLoadingKeyboardAndTelephone() throws Exception {
        open("a.html");
        call("alert", "{'alert':'已保存'}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // The loading dialog is the latest dialog shown when the activity opened; loadingClose
        // hides it and loading shows the same instance again.
        Dialog progress = ShadowDialog.getLatestDialog();
        call("loadingClose", "");
        assertFalse(progress.isShowing());
        call("loading", "");
        assertTrue(progress.isShowing());

        InputMethodManager imm = web.getSystemService(InputMethodManager.class);
        view.requestFocus();
        // The keyboard is shown first so that endEditing has something to hide.
        imm.showSoftInput(view, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        call("endEditing", "");
        assertFalse(shadowOf(imm).isSoftInputVisible());

        call("telephone", "{'phone':'10086'}");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
