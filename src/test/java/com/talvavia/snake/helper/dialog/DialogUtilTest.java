/*
 * Drives DialogUtil.showDialog on a bare activity and clicks its buttons. When sure and cancel
 * texts are given, the two-button row shows and the single button is gone; when only the single
 * text is given, it is the other way round. Each click must close the dialog and report to the
 * callback. The single button reports as sure, and a null callback is accepted.
 */
package com.talvavia.snake.helper.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.talvavia.snake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private final StringBuilder calls = new StringBuilder();
    private final DialogCallback callback = new DialogCallback() {
        public void onClickSure() { calls.append("sure "); }
        public void onClickCancel() { calls.append("cancel "); }
    };

    /**
     * Idling the main looper after the click runs whatever the click posted, so dismissal and the
     * callback have happened before the caller checks.
     */
    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bt = dialog.findViewById(id);
        assertEquals(View.VISIBLE, bt.getVisibility());
        bt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buttonsCallBackAndClose() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtil.showDialog(activity, "好的", "不了", "是否继承游客数据?", null, callback);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_bt).getVisibility());
        assertFalse(click(R.id.dialog_sure_bt).isShowing());
        DialogUtil.showDialog(activity, "好的", "不了", "?", null, callback);
        click(R.id.dialog_cancel_bt);
        DialogUtil.showDialog(activity, null, null, "领取成功", "确定", callback);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).getVisibility());
        click(R.id.dialog_single_bt);
        DialogUtil.showDialog(activity, null, null, "还需3天才能修改", "好的", null);
        assertFalse(click(R.id.dialog_single_bt).isShowing());
        // One mark per click that had a callback: sure, cancel, then the single button as sure.
        // The last dialog had no callback and adds nothing.
        assertEquals("sure cancel sure ", calls.toString());
    }
}
