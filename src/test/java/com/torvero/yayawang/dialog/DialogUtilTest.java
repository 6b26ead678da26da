/*
 * Checks the dialog helpers on a bare Activity: PubDialogUtil's text, custom-view and titled
 * dialogs, MyPubDialogUtil's titled dialog and the one showing iv_liwu, PasswordPayDialogUtil's
 * password sheet, and DialogProgress. Confirm listeners append "ok", and the password callback
 * appends its result, to the list got. Each test therefore proves how many times an action ran
 * from that list's contents.
 */
package com.torvero.yayawang.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvero.yayawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 任务 16：提供给各界面的弹框 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    /**
     * JUnit creates a new test instance per test method, so these fields, got included, start
     * fresh every time.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final View.OnClickListener ok = v -> got.add("ok");

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void pubDialogAsksAndRunsOk() {
        PubDialogUtil util = new PubDialogUtil(act);
        util.showDialogOnlyText("确定要清除缓存？", ok, false, "确定");
        ViewGroup frame = util.alertDialog.findViewById(R.id.frameLayout);
        // The message is placed as a TextView at index 0 of frameLayout.
        assertEquals("确定要清除缓存？", ((TextView) frame.getChildAt(0)).getText().toString());
        util.btnOk.performClick();
        assertEquals("[ok]", got.toString());
        util.btnCacle.performClick();
        assertFalse(util.alertDialog.isShowing());
        util.showDialogOnlyText("确定要更新版本吗？", ok, false, "确定");
        // Showing a second message on the same util reuses the dialog and replaces the frame's
        // content, leaving one child rather than two.
        assertEquals(1, frame.getChildCount());
        assertEquals("确定要更新版本吗？", ((TextView) frame.getChildAt(0)).getText().toString());
        util.btnCacle.performClick();

        // With the last flag true only the single bottom button shows, labelled with the given
        // text, and the two-button row layoutBtns is GONE.
        util.showDialog(new TextView(act), null, true, "知道了");
        assertTrue(util.alertDialog.isShowing());
        assertEquals("知道了", util.btnOkBottom.getText().toString());
        assertEquals(View.GONE, util.alertDialog.findViewById(R.id.layoutBtns).getVisibility());
        util.dismiss();
        assertFalse(util.alertDialog.isShowing());

        util.showDialogtitleText("标题", "内容", null, false, null);
        assertEquals("标题", text(util.alertDialog, R.id.pub_tip));
        // With a null listener btnOk still closes the dialog.
        util.btnOk.performClick();
        assertFalse(util.alertDialog.isShowing());

        // 带标题、只有大按钮时，大按钮执行确定事件
        util.showDialogtitle("标题", new TextView(act), ok, true, "好的");
        util.btnOkBottom.performClick();
        assertEquals("[ok, ok]", got.toString());
    }

    @Test
    public void myPubDialogTitleAndGift() {
        MyPubDialogUtil util = new MyPubDialogUtil(act);
        // The third argument is the title shown in tv_title; with a null first argument, btnOk
        // just closes the dialog.
        util.showDialogtitle(null, "内容", "标题", "好的");
        assertEquals("标题", text(util.alertDialog, R.id.tv_title));
        assertEquals(View.GONE, util.alertDialog.findViewById(R.id.iv_liwu).getVisibility());
        util.btnOk.performClick();
        assertFalse(util.isshowing());

        // This variant shows iv_liwu and sets btnOk's text to 按门铃 itself; btnOk runs the listener,
        // and btnCacle then closes the dialog.
        util.showDialogtitleIsliwu(ok, null, "有人来访");
        assertEquals(View.VISIBLE, util.alertDialog.findViewById(R.id.iv_liwu).getVisibility());
        assertEquals("按门铃", util.btnOk.getText().toString());
        util.btnOk.performClick();
        assertEquals("[ok]", got.toString());
        util.btnCacle.performClick();
        assertFalse(util.isshowing());
    }

    @Test
    public void passwordSheetHandsSixDigitsOnceAndReopensEmpty() {
        PasswordPayDialogUtil util = new PasswordPayDialogUtil(act, (valid, pwd) -> got.add(valid + pwd));
        util.showPayPasswordDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText et = sheet.findViewById(R.id.etPassword);
        // Seven digits are typed one at a time; the callback fires once, when the sixth arrives,
        // with valid true and 123456, and the sheet closes, so the seventh digit is never
        // reported.
        for (char c : "1234567".toCharArray()) {
            et.append(String.valueOf(c));
        }
        assertEquals("[true123456]", got.toString());
        assertFalse(sheet.isShowing());

        // Reopening shows the same sheet instance with the field emptied.
        util.showPayPasswordDialog();
        assertTrue(sheet.isShowing());
        assertEquals("", et.getText().toString());
        sheet.findViewById(R.id.btnClose).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void progressDialogShowsLoading() {
        DialogProgress dialog = new DialogProgress(act);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("加载中...", text(dialog, R.id.tv_loading));
    }
}
