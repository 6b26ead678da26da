/*
 * Robolectric tests of helpers shared by activities. WebActivity is used for permission requests
 * and the refusal dialog. MainActivity is used for the password rule, the list and confirm
 * dialogs, and closing every open activity. Shadows expose the requested permissions, the latest
 * dialog and the next started activity.
 */
package com.torvero.yayawang.Base;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.activity.PaymentRecordActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.photoview.TakePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** 任务 19：BaseHideActivity 给界面的帮手 */
@RunWith(RobolectricTestRunner.class)
public class BaseHideActivityTest {
    @Test
    public void permissionRefusedShowsTipsGrantedSucceeds() {
        // WebActivity is started with a "urlfile" extra, here "a.html".
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlfile", "a.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Only read-storage permission is granted, so the request should ask for the camera alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms[1]);
        web.requestPermission(perms, 20);
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(20, asked.requestCode);
        // Permissions already granted are left out of the request, and request code 20 is passed
        // through unchanged.
        assertArrayEquals(new String[]{perms[0]}, asked.requestedPermissions);

        // A denied result leads to a dialog titled "提示信息".
        web.onRequestPermissionsResult(20, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("提示信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Once camera and both storage permissions are held, request code 20 starts
        // TakePhotoActivity without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms[0], Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.requestPermission(perms, 20);
        assertEquals(TakePhotoActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordDialogsAndClearAll() {
        // The static activity list is emptied so activities from earlier tests do not affect the
        // count at the end.
        BaseActivity.activitys.clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // These cases pin the bounds: lengths 6 and 16 pass, 5 and 17 fail, and so do an
        // underscore and Chinese characters.
        assertTrue(main.isValidePassword("abc123") && main.isValidePassword("A1f7C8v4E5h8X5n1"));
        for (String bad : new String[]{"abc12", "A1f7C8v4E5h8X5n1x", "abc_123", "密码abc123"}) {
            assertFalse(bad, main.isValidePassword(bad));
        }

        int[] picked = {0};
        // The list listener receives the item index, so clicking item 1 gives 11.
        main.showMDialog("选择", null, new String[]{"拍照", "相册"}, (d, which) -> picked[0] = which + 10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(11, picked[0]);
        main.showMDialog("提示", "确定删除？", (d, which) -> picked[0] = which);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除？", shadowOf(ask).getMessage().toString());
        // The click listener arrives through a posted message, so the main looper is idled before
        // the assert.
        ask.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BUTTON_POSITIVE, picked[0]);

        // A second activity joins the list, and clearAllActivitys must finish both of them and
        // leave the list empty.
        PaymentRecordActivity record = Robolectric.setupActivity(PaymentRecordActivity.class);
        main.clearAllActivitys();
        assertTrue(main.isFinishing() && record.isFinishing());
        assertTrue(BaseActivity.activitys.isEmpty());
    }
}
