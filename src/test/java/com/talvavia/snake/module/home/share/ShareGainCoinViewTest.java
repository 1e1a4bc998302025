package com.talvavia.snake.module.home.share;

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
import com.talvavia.snake.wxapi.WXEntryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ShareGainCoinViewTest {

    /**
     * ShareInfoManager is a singleton that may still hold info from an earlier load. The helper
     * therefore waits until the held object is replaced, not merely until it is non-null, and only
     * that proves this view's own request has finished.
     */
    private ShareGainCoinView show(Activity activity) {
        Object cached = ShareInfoManager.getInstance().getUserShareInfo(); // maybe an earlier test's user
        ShareGainCoinView view = new ShareGainCoinView(activity);
        DialogUtil.showCommonView(activity, view, DialogUtil.TYPE_CENTER);
        waitFor(() -> ShareInfoManager.getInstance().getUserShareInfo() != cached);
        return view;
    }

    @Test
    public void showsServerShareInfoAndShares() throws Exception {
        StandInServer.User user = TestHelper.loginVisitor();
        Activity activity = Robolectric.setupActivity(Activity.class);
        String link = ((TextView) show(activity).findViewById(R.id.share_my_url_tx)).getText().toString();
        // readAllBytes runs the request to completion. The next line expects the user's total
        // reward to equal exactly one share reward straight afterwards.
        new URL(link).openStream().readAllBytes(); // a friend opens the link
        assertEquals(StandInServer.shareReward, user.total_reward);

        // The dialog is reopened so that the view reloads share info that now includes the
        // credited reward.
        ShareGainCoinView view = show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView today = view.findViewById(R.id.share_today_gain_tx);
        waitFor(() -> today.getText().toString().equals("" + StandInServer.shareReward));
        assertEquals("" + user.total_reward, ((TextView) view.findViewById(R.id.share_total_gain_tx)).getText().toString());

        view.findViewById(R.id.share_gain_share_bt).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The click has already closed the share dialog. The 分享成功 toast appears only after
        // openEntry has run the WXEntryActivity that the WeChat stub started.
        share.findViewById(R.id.share_view1).performClick();
        assertFalse(share.isShowing());
        WXEntryActivityTest.openEntry();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.share_gain_share_bt).performClick();
        share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_view4).performClick(); // QQ空间
        // This share answers asynchronously, so the test waits for a second toast instead of
        // reading the latest toast at once.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.share_gain_close_bt).performClick();
        assertFalse(dialog.isShowing());
    }
}
