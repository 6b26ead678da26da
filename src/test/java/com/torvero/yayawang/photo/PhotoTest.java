/*
 * Drives the app's photo features end to end under Robolectric: before each test
 * publish_dynamic.html is loaded in WebActivity against StubServer, and media() seeds MediaStore
 * rows backed by real files. A test calls a page handler through Page.call, then walks
 * TakePhotoActivity, PhotoAlbumActivity and PhotoActivity by clicks, forwarding each screen's
 * result by hand with receiveResult. It then polls with waitFor for the page message or HTTP log
 * that the upload produces. Other tests cover the permission path, the image viewer, video length
 * text, the camera's cancel path, the selection cap and the isIamge check.
 */
package com.torvero.yayawang.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.Page;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.photoview.PhotoViewActivity;
import com.torvero.yayawang.photoview.TakePhotoActivity;
import com.torvero.yayawang.server.StubServer;
import com.torvero.yayawang.view.MyWebView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Camera plus both storage permissions, in the order the permission-result tests give their
     * grant arrays.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private WebActivity web;
    private MyWebView webview;

    @Before
    public void openPage() {
        // Started before the page loads, because the upload addresses checked below must begin
        // with this server's url.
        StubServer.start();
        // 本机（arm64）没有 Robolectric 的原生图形，媒体库缩略图用桩图
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // setup() runs the activity through create, start and resume, so the webview exists when
        // it is looked up.
        web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra(WebActivity.url, "publish_dynamic.html")).setup().get();
        webview = (MyWebView) web.findViewById(R.id.webview);
        // Fires the WebViewClient's load callbacks so the page counts as loaded before any
        // Page.call.
        shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so that
     * callbacks posted by background uploads run. A condition that is already true skips the wait,
     * and one that is still false fails the final assert.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Image bytes written into seeded files and later compared byte for byte with what the stub
     * server stores.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    // 媒体库里加一条（相机目录），DATA 处写上文件内容
    static String media(Uri table, String name, byte[] content) throws Exception {
        // The row is read back for the DATA path the provider assigned, and the content is written
        // there so the app finds a real file; the returned path is what the app later reports for
        // this item.
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        v.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1L);
        // The duration is set on image rows too; 83000 ms is 1 min 23 s.
        v.put(MediaStore.Video.VideoColumns.DURATION, 83000L);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            // The camera folder may not exist yet; without mkdirs, Files.write would throw
            // NoSuchFileException.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), content);
            return f.getPath();
        }
    }

    // 网页的处理器打开选图，在相册里点 picks 各格、完成，把选图界面的结果交回网页界面
    private Intent choose(String handler, int requestCode, int... picks) throws Exception {
        // The handler must start TakePhotoActivity for a result with requestCode; the same intent
        // is reused below so its extras reach the picker.
        Page.call(webview, handler, "");
        ShadowActivity.IntentForResult take = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), take.intent.getComponent().getClassName());
        assertEquals(requestCode, take.requestCode);
        TakePhotoActivity taker = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
        // The album button opens PhotoAlbumActivity; its intent is kept to key the result
        // forwarded to the picker.
        taker.findViewById(R.id.take_album).performClick();
        Intent albumsIntent = shadowOf(taker).getNextStartedActivity();
        Activity albums = Robolectric.buildActivity(PhotoAlbumActivity.class, albumsIntent).setup().get();
        GridView albumGrid = (GridView) albums.findViewById(R.id.album_gridview);
        // Cell 0 is the first album; every file media() seeds lies in DCIM/Camera.
        albumGrid.performItemClick(null, 0, 0);
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
        // picks are grid positions clicked in order, e.g. 0, 1 selects the first two items.
        for (int p : picks) {
            grid.performItemClick(null, p, 0);
        }
        photos.findViewById(R.id.photo_done).performClick();
        // Done must close both the photo grid and the album list. Robolectric does not route
        // results between these separately built activities, so each hop is forwarded with
        // receiveResult.
        assertTrue(photos.isFinishing() && albums.isFinishing());
        shadowOf(taker).receiveResult(albumsIntent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        assertTrue(taker.isFinishing());
        Intent data = shadowOf(taker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(taker).getResultCode());
        // Keying the result to take.intent lets the web activity match it to its request code.
        shadowOf(web).receiveResult(take.intent, Activity.RESULT_OK, data);
        return data;
    }

    /**
     * Waits until the newest message native sent to the page is showHeadphoto, and returns it for
     * its data field. Any exception while reading counts as not yet. Both the head photo flow and
     * the uploadImg flow end this way.
     */
    private JSONObject waitForPage() throws Exception {
        waitFor(() -> {
            try {
                JSONObject m = Page.lastMessage(webview);
                return m != null && "showHeadphoto".equals(m.optString("handlerName"));
            } catch (Exception e) {
                return false;
            }
        });
        return Page.lastMessage(webview);
    }

    @Test
    public void headPhotoFromAlbumIsUploadedAndShownOnPage() throws Exception {
        // Granted up front so that uploadHeadphoto opens the picker directly instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        String path = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "head.png", PNG);
        // Head photo uses request code 10 and takes one item, cell 0.
        Intent data = choose("uploadHeadphoto", 10, 0);
        assertEquals(path, TakePhotoActivity.getDataPath(data));
        String address = waitForPage().getString("data");
        // data is the uploaded file's address under the stub server's /files/.
        assertTrue(address, address.startsWith(StubServer.get().url + "/files/"));
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        // Downloading it must give back the seeded bytes unchanged.
        try (java.io.InputStream in = new URL(address).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test
    public void pictureAndVideoGoToTheirEndpoints() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        String pic = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pic.png", PNG);
        // The content is not checked; the file only has to exist.
        String video = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", new byte[]{0, 0, 0, 24});
        // 同名目录合在一格，视频排前面
        Intent data = choose("uploadImg", 20, 0, 1);
        ArrayList<String> paths = TakePhotoActivity.getDataPathArr(data);
        // Order is not checked, only that exactly these two paths come back.
        assertTrue(paths.contains(pic) && paths.contains(video) && paths.size() == 2);
        // Waits for HttpUtil log lines naming both endpoints: the picture must go to fileimage and
        // the video to filevideo.
        waitFor(() -> {
            String logs = ShadowLog.getLogsForTag("HttpUtil:").toString();
            return logs.contains("/api/home/fileimage") && logs.contains("/api/home/filevideo");
        });
        assertTrue(waitForPage().getString("data").startsWith(StubServer.get().url + "/files/"));
    }

    @Test
    public void grantedAfterUploadImgOpensMultiPicker() throws Exception {
        // Called before any grant, so the app has to ask first.
        Page.call(webview, "uploadImg", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // 21 is the uploadImg permission request, distinct from its picker code 20; each 0 is
        // PERMISSION_GRANTED.
        web.onRequestPermissionsResult(21, PERMS, new int[]{0, 0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(20, picker.requestCode);
        // The multi-picker allows up to 9 items.
        assertEquals(9, picker.intent.getIntExtra(PhotoAlbumActivity.Const_Max_Images, 0));
    }

    @Test
    public void refusedPermissionShowsTips() throws Exception {
        Page.call(webview, "uploadHeadphoto", "");
        // With nothing granted, Robolectric records the permission request as a started activity
        // with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(web).getNextStartedActivity().getAction());
        // Denying only the camera, with both storage permissions granted, must still bring up the
        // missing-permission tips. 20 is the head photo's permission code; its picker code is 10.
        web.onRequestPermissionsResult(20, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("缺少必要权限"));
    }

    @Test
    public void imageBrowseOpensViewerAtKey() throws Exception {
        String a = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png", PNG);
        String browse = new JSONObject().put("img", new org.json.JSONArray().put(a).put("file://" + a)).put("key", 1).toString();
        Page.call(webview, "imageBrowse", browse);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // key is zero-based: 1 opens the second page, shown as 2/2.
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_pager)).getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.photo_index)).getText().toString());

        // 主界面首页标签（fragment 里的网页）同样打开
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Page.tab(main, 0) is the web view inside the first tab's fragment. The intent must carry
        // the list unchanged under images and the key under index.
        Page.call(Page.tab(main, 0), "imageBrowse", browse);
        Intent fromTab = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), fromTab.getComponent().getClassName());
        assertEquals("[" + a + ", file://" + a + "]", fromTab.getStringArrayListExtra("images").toString());
        assertEquals(1, fromTab.getIntExtra("index", -1));
    }

    @Test
    public void videoLengthIsMinutesAndSecondsInAnyZone() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Kolkata is UTC+5:30, and a half-hour offset would skew the minutes if the length were
        // formatted as a local time. The default is restored in finally so that later tests keep
        // theirs.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 3723000 ms is 3723 s, or 62 min 3 s, expected as 62:03 with the minutes not wrapped
            // into hours. A row with no duration is expected as 00:00.
            for (Long ms : new Long[]{3723000L, null}) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, "v" + ms + ".mp4");
                v.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
                v.put(MediaStore.Video.VideoColumns.DURATION, ms);
                RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
            }
            Activity albums = Robolectric.setupActivity(PhotoAlbumActivity.class);
            // The inserted rows lie in Movies/, taken here as the first album cell.
            Album movies = (Album) ((GridView) albums.findViewById(R.id.album_gridview)).getAdapter().getItem(0);
            // Robolectric 的媒体库在照片查询里也给出视频（无时长），只看视频查询给的时长
            java.util.Set<String> lengths = new java.util.HashSet<>();
            for (Item item : movies.getBitList()) {
                if (item.getDuration() != null) {
                    lengths.add(item.getDuration());
                }
            }
            // A set, so rows giving the same text collapse and order does not matter.
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("62:03", "00:00")), lengths);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cameraReturnsItsFileAndCancelDropsIt() {
        // Built without an intent; the camera path needs no extras.
        TakePhotoActivity taker = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        // Cancel runs first because the OK result finishes the activity.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            taker.findViewById(R.id.take_camera).performClick();
            Intent camera = shadowOf(taker).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The app inserts a MediaStore row for the photo and hands its Uri to the camera as
            // EXTRA_OUTPUT.
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Cursor c = taker.getContentResolver().query(out, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            assertTrue(c.moveToFirst());
            // Read before the result, because a cancel deletes this row.
            String path = c.getString(0);
            // No data intent is passed, so the app must rely on the file it prepared.
            shadowOf(taker).receiveResult(camera, result, null);
            c.close();
            if (result == Activity.RESULT_OK) {
                assertEquals(path, TakePhotoActivity.getDataPath(shadowOf(taker).getResultIntent()));
            } else {
                assertFalse(taker.isFinishing());
                // Cancel must leave the picker open and remove the prepared row.
                assertEquals(0, taker.getContentResolver().query(out, null, null, null, null).getCount());
            }
        }
    }

    @Test
    public void noMoreThanMaxCanBeChosen() {
        // Built by hand with three items and a cap of 2 passed through Const_Max_Images.
        Album album = new Album();
        album.setName("相机");
        for (int i = 0; i < 3; i++) {
            album.getBitList().add(new Item(i, "/p" + i + ".jpg", "1"));
        }
        Intent intent = new Intent().putExtra("album", album).putExtra(PhotoAlbumActivity.Const_Max_Images, 2);
        Activity photos = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
        TextView done = (TextView) photos.findViewById(R.id.photo_done);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 2, 0);
        // The third pick is refused with a toast naming the cap.
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", done.getText().toString());
        // More clicks at the cap must leave the counter at 2/2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        assertEquals("完成(2/2)", done.getText().toString());
    }

    @Test
    public void isIamgeTellsPicturesFromVideos() {
        // The extension check ignores case (.JPG) and needs no folder. /x.jpg/clip shows that only
        // the end of the path counts, and null is not an image.
        assertTrue(PicAdappter.isIamge("/DCIM/a.JPG"));
        assertTrue(PicAdappter.isIamge("b.png"));
        assertFalse(PicAdappter.isIamge("/DCIM/clip.mp4"));
        assertFalse(PicAdappter.isIamge("/x.jpg/clip"));
        assertFalse(PicAdappter.isIamge(null));
    }
}
