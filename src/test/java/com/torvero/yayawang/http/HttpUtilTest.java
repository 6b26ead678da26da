/*
 * Checks how HttpUtil reports back through the Refresh callback, which records the task number,
 * the values and whether it ran on the main thread. An answer from StubServer arrives on the main
 * thread with the constructor's task number. A refused connection or a missing network gives task
 * -1 and a toast. waitFor polls for background requests while idling the main looper so posted
 * callbacks can run. The last test checks how JsonResultUtil parses an answer body.
 */
package com.torvero.yayawang.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torvero.yayawang.Base.Refresh;
import com.torvero.yayawang.server.StubServer;
import com.torvero.yayawang.util.JsonResultUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final List<Object[]> got = new ArrayList<>();
    // 记下 task、参数，以及是否在主线程
    private final Refresh refresh = (task, values) -> got.add(new Object[]{task, values, Looper.myLooper() == Looper.getMainLooper()});

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
     * callbacks posted from the request thread get delivered; fails if the condition never holds.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void answerReachesOnRefreshOnMainThread() throws Exception {
        StubServer.start();
        new HttpUtil(c, refresh, 3, false).HttpGet(UrlConfig.GetVersionNumber);
        waitFor(() -> !got.isEmpty());
        assertEquals(3, got.get(0)[0]);
        assertArrayEquals(new Object[]{200, "1"}, (Object[]) got.get(0)[1]);
        assertEquals(true, got.get(0)[2]);
    }

    @Test
    public void refusedConnectionGivesMinusOne() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing it right away leaves nothing listening
        // there, so the POST is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        new HttpUtil(c, refresh, 1, false).HttpPost("http://127.0.0.1:" + port + "/x", new FormBody.Builder().build());
        waitFor(() -> !got.isEmpty());
        assertEquals(-1, got.get(0)[0]);
        // On failure the task is -1 instead of the given 1, and the values array is empty.
        assertEquals(0, ((Object[]) got.get(0)[1]).length);
        assertEquals(true, got.get(0)[2]);
        assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkToastsAndGetAndPostGiveMinusOne() {
        // No waitFor here: with the network reported DISCONNECTED, the callback has already run
        // before HttpGet and HttpPost return.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new HttpUtil(c, refresh, 3, false).HttpGet(UrlConfig.GetVersionNumber);
        assertEquals("网络异常，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, got.get(0)[0]);
        new HttpUtil(c, refresh, 1, false).HttpPost(UrlConfig.UploadPictures, new FormBody.Builder().build());
        assertEquals(-1, got.get(1)[0]);
    }

    @Test
    public void answerParsing() {
        // A body that is not JSON yields null rather than an exception.
        assertNull(JsonResultUtil.checkResult(c, "<html>502</html>", false));
        // code arrives as the string "0" and is read as int 0; msg, a JSON object, comes back as
        // its JSON text.
        ResultRequest r = JsonResultUtil.checkResult(c, "{\"code\":\"0\",\"msg\":{\"a\":1}}", false);
        assertEquals(0, r.getCode());
        assertEquals("{\"a\":1}", r.getMsg());
    }
}
