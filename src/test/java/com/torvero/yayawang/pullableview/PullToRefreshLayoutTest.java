/*
 * Checks pull-down refresh and pull-up loading around the webview of system_msg.html in
 * WebActivity. Drags are fed as raw touch events into PullToRefreshLayout. The page turns each
 * gesture on or off through the bridge handlers openRefresh, closeRefresh and loadRefresh, and
 * finishes it with endRefresh or loadRefresh. Each test then reads the header or footer text, the
 * webview's translationY, and the handler name native sent back to the page.
 */
package com.torvero.yayawang.pullableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torvero.yayawang.Base.BaseActivity;
import com.torvero.yayawang.Page;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.view.MyWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 任务 8：网页界面的下拉刷新、上拉加载 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
    private MyWebView web;
    private PullToRefreshLayout layout;

    @Before
    public void open() {
        // BaseActivity.activitys is static and outlives each test, so it is emptied before a new
        // activity is built.
        BaseActivity.activitys.clear();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlfile", "system_msg.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, it).setup().get();
        web = activity.findViewById(R.id.webview);
        layout = activity.findViewById(R.id.pullToRefreshLayout);
    }

    /** 手指从 y=300 移动 dy 后松开，返回原生因此新发给页面的处理器名 */
    private String drag(float dy) throws Exception {
        JSONObject before = Page.lastMessage(web);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Ten MOVE events of dy/10 each; dy 400 walks y from 340 to 700.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = Page.lastMessage(web);
        // Comparing the text before and after tells a new message from the one already there; null
        // means nothing new was sent.
        return sent == null || before != null && sent.toString().equals(before.toString()) ? null : sent.optString("handlerName");
    }

    private String head() {
        return ((TextView) layout.findViewById(R.id.state_tv)).getText().toString();
    }

    private String foot() {
        return ((TextView) layout.findViewById(R.id.loadstate_tv)).getText().toString();
    }

    private void settle() {
        // Runs a second of queued main-looper time so the delayed reset after a finished refresh
        // or load takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragDownRefreshesThePageUntilEndRefresh() throws Exception {
        Page.call(web, "openRefresh", "");
        assertEquals("downReloadHtml", drag(400));
        assertEquals("正在刷新...", head());
        // While refreshing, the webview sits exactly one header height (child 0) lower.
        assertEquals(layout.getChildAt(0).getHeight(), web.getTranslationY(), 0);

        Page.call(web, "endRefresh", "{\"status\":\"1\"}");
        assertEquals("刷新成功", head());
        settle();
        assertEquals(0, web.getTranslationY(), 0);
        assertEquals("下拉刷新", head());
    }

    @Test
    public void noPullUnlessOpenedAndShortDragSpringsBack() throws Exception {
        // Before openRefresh, neither direction sends anything.
        assertNull(drag(400));
        assertNull(drag(-400));
        assertEquals(0, web.getTranslationY(), 0);

        Page.call(web, "openRefresh", "");
        // A 60 px drag is too short to trigger a refresh and springs back.
        assertNull(drag(60));
        assertEquals(0, web.getTranslationY(), 0);
        assertEquals("下拉刷新", head());

        // closeRefresh turns pull-down off again.
        Page.call(web, "closeRefresh", "");
        assertNull(drag(400));
    }

    @Test
    public void failedRefreshEndsAndAnotherCanStart() throws Exception {
        Page.call(web, "openRefresh", "");
        drag(400);
        Page.call(web, "endRefresh", "{\"status\":\"0\"}");
        assertEquals("刷新失败", head());
        settle();
        assertEquals(0, web.getTranslationY(), 0);
        assertEquals("downReloadHtml", drag(400));
    }

    @Test
    public void loadRefreshEnablesPullUpUntilNoMorePages() throws Exception {
        Page.call(web, "loadRefresh", "{\"have\":1}");
        assertEquals("upReloadHtml", drag(-400));
        assertEquals("正在加载...", foot());
        // While loading, the webview is raised by the footer's height (child 2).
        assertEquals(-layout.getChildAt(2).getHeight(), web.getTranslationY(), 0);

        // have 0 ends the load as a success and turns pull-up off, so the last drag sends nothing.
        Page.call(web, "loadRefresh", "{\"have\":0}");
        assertEquals("加载成功", foot());
        settle();
        assertEquals(0, web.getTranslationY(), 0);
        assertEquals("上拉加载更多", foot());
        assertNull(drag(-400));
    }
}
