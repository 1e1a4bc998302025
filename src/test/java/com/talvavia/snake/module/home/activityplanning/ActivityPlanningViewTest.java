package com.talvavia.snake.module.home.activityplanning;

import static com.talvavia.snake.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestHelper;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlanningViewTest {

    /**
     * The dialog is captured before the click so that callers can watch that same dialog close.
     * The title wait makes sure the view has loaded its server data before the button text is
     * checked.
     */
    private Dialog showAndClaim(Activity activity) {
        ActivityPlanningView view = new ActivityPlanningView(activity);
        DialogUtil.showCommonView(activity, view, DialogUtil.TYPE_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = view.findViewById(R.id.home_activity_planning_title);
        waitFor(() -> title.getText().toString().equals("每日登录领" + StandInServer.activityCoin + "金币"));
        TextView bt = view.findViewById(R.id.home_activity_planning_action_bt);
        assertEquals("领取", bt.getText().toString());
        bt.performClick();
        return dialog;
    }

    @Test
    public void claimAddsCoinsOnce() {
        StandInServer.User user = TestHelper.loginVisitor();
        int coin = user.coin;
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog first = showAndClaim(activity);
        waitFor(() -> !first.isShowing());
        // By now the claim dialog has closed, so the latest dialog is the new success dialog that
        // holds the message.
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tx);
        assertEquals("领取成功, 获得" + StandInServer.activityCoin + "金币", msg.getText().toString());
        assertEquals(coin + StandInServer.activityCoin, user.coin);

        // The button still reads 领取 on the second opening, because showAndClaim asserts it. The
        // server refuses the claim, so the coin count stays at coin + activityCoin.
        Dialog second = showAndClaim(activity);
        waitFor(() -> "今天已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coin + StandInServer.activityCoin, user.coin);
        // The dialog is closed through its own dismiss control, and the wait confirms that this
        // control hides it.
        second.findViewById(R.id.home_activity_planning_dismiss).performClick();
        waitFor(() -> !second.isShowing());
    }
}
