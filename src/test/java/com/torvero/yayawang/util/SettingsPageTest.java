/*
 * Tests the native side of setting.html. The page title triggers the version message, and
 * cleanCaeh asks for confirmation and then empties both cache folders. VersionUpdate compares
 * against the stub server's edition and either downloads the file and opens the installer or
 * toasts that the app is current; a failed download toasts and starts nothing. Dialogs from
 * PubDialogUtil are answered by confirm, and background work is awaited with HttpUtilTest.waitFor.
 */
package com.torvero.yayawang.util;

import static com.torvero.yayawang.http.HttpUtilTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvero.yayawang.Page;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.dialog.DialogProgressShowSpeed;
import com.torvero.yayawang.server.StubServer;
import com.torvero.yayawang.view.RoundProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    private WebActivity activity;
    private WebView web;

    @Before
    public void open() {
        StubServer.start();
        activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("urlfile", "setting.html")).setup().get();
        web = activity.findViewById(R.id.webview);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
    }

    @After
    public void reset() {
        // Puts the edition back to 1, the value sameEditionIsLatest depends on, after a test
        // raised it.
        StubServer.get().setEdition("1");
    }

    //原生最后发给页面的消息：处理器名和数据
    private String last() throws Exception {
        JSONObject m = Page.lastMessage(web);
        return m.getString("handlerName") + " " + m.getString("data");
    }

    //PubDialogUtil 的询问：核对文字后按确定
    private static void confirm(String question) throws Exception {
        // The dialog can appear only after background work, so the test waits until its OK button
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup frame = d.findViewById(R.id.frameLayout);
        // The question text is the last child of frameLayout.
        assertEquals(question, ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString());
        d.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void titleSendsSizeAndVersionCleanEmptiesCache() throws Exception {
        // 3000 bytes in the internal cache and 1000 in the external one are reported together as
        // 4KB.
        Files.write(new File(activity.getCacheDir(), "a").toPath(), new byte[3000]);
        Files.write(new File(activity.getExternalCacheDir(), "b").toPath(), new byte[1000]);
        assertEquals("4KB", DataCleanManager.getTotalCacheSize(activity));
        // Receiving the title makes native send the version, V1.0 here.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "设置");
        assertEquals("VersionName V1.0", last());

        // cleanCaeh is the handler name the page uses.
        Page.call(web, "cleanCaeh", "");
        confirm("确定要清除缓存？");
        assertEquals("cachsize 0KB", last());
        // Both cache folders must actually be emptied, not only recounted.
        assertEquals(0, activity.getCacheDir().list().length + activity.getExternalCacheDir().list().length);
        assertEquals("0KB", DataCleanManager.getTotalCacheSize(activity));
    }

    @Test
    public void newerEditionDownloadsWithProgressAndStartsInstaller() throws Exception {
        // Edition 2 is above the app's, so the update path runs.
        StubServer.get().setEdition("2");
        Page.call(web, "VersionUpdate", "");
        confirm("确定要更新版本吗？");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DialogProgressShowSpeed);
        // The download runs in the background, so the test waits for the installer to be started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The file handed to the installer must hold exactly the server's apk bytes.
        assertArrayEquals(StubServer.get().apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Progress ends at 100 and the dialog is closed.
        assertEquals(100, ((RoundProgressBar) progress.findViewById(R.id.roundProgressBar)).getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void sameEditionIsLatest() throws Exception {
        Page.call(web, "VersionUpdate", "");
        // The same edition answers with a toast only; it can arrive after the server reply, hence
        // the wait.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDownloadToastsAndAllowsANewOne() throws Exception {
        AsyncTaskUtil task = new AsyncTaskUtil(activity, new Handler());
        // Port 1 on localhost is expected to refuse the connection, so the download fails.
        task.execute("http://127.0.0.1:1/app.apk", "x.apk");
        // isfinish is false while the task runs and true once it ends, failure included.
        assertFalse(task.isfinish);
        waitFor(task::isfinish);
        assertTrue(task.isfinish);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download starts no installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
