/*
 * Tests HomeActivity end to end against StandInServer: setUp starts the server, builds
 * HomeActivity, waits for its automatic visitor login and keeps the server's record of that user,
 * so a test can change server data directly and then check the screen. The helpers view, text and
 * click look first in the showing latest dialog, then in the home screen, and click idles the main
 * looper so the click's posted work is done. tearDown drains requests still out so no answer lands
 * in the next test. The tests cover the update check, coins, starting a game, skins, WeChat login
 * and profile edits, avatars, ranking, rules and being logged out from elsewhere.
 */
package com.talvavia.snake.activity;

import static com.talvavia.snake.TestHelper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestHelper;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.update.UpdateDialogActivity;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.server.StandInServer;
import com.talvavia.snake.ui.RuleView;
import com.talvavia.snake.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeActivityTest {
    private HomeActivity home;
    /**
     * The server's record of the logged-in user: setting its fields changes what the server
     * answers next.
     */
    private StandInServer.User user;

    @Before
    public void setUp() {
        TestHelper.startServer();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The activity starts the visitor login itself; waiting here ensures a sid exists before
        // the user is looked up.
        waitFor(() -> LoginHelper.getLoginUser() != null);
        user = StandInServer.user(LoginHelper.getSid());
    }

    @After
    public void tearDown() {
        TestHelper.drain();
    }

    // a view of the home screen, or of the dialog on top
    private <T extends View> T view(int id) {
        // Falls back to the home screen when no dialog shows or the dialog lacks the id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return (T) (v != null ? v : home.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs only what is already posted; server answers still need waitFor.
        shadowOf(home.getMainLooper()).idle();
    }

    private void toastIs(String text) {
        // Waits rather than checks at once, since the toast follows a server answer.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startLogsInAsVisitorAndChecksForUpdate() throws Exception {
        assertTrue(LoginHelper.isVisitor());
        // The coins are changed on the server; showHomeView then fetches them, so the screen shows
        // 30 once the answer arrives.
        user.coin = 30;
        home.showHomeView();
        waitFor(() -> text(R.id.home_coin_tx).equals("30"));
        assertEquals(user.nickname, text(R.id.home_nick_tx));

        // The second HomeActivity's start finds this release and starts UpdateDialogActivity; the
        // finally publishes an empty version-0 release so later tests are not offered it.
        StandInServer.release(999999, "修复问题", false, new byte[]{1, 2, 3});
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> {
                Intent next = shadowOf(SkApplication.getInstance()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(UpdateDialogActivity.class.getName());
            });
        } finally {
            StandInServer.release(0, null, false, new byte[0]);
        }
    }

    @Test
    public void activityClaimShowsTheNewCoins() {
        click(R.id.home_activity_bt);
        waitFor(() -> text(R.id.home_activity_planning_action_bt).equals("领取"));
        click(R.id.home_activity_planning_action_bt);
        waitFor(() -> view(R.id.dialog_single_bt) != null);
        click(R.id.dialog_single_bt);
        // The claim's answer is stored once the logged-in user's coins equal the server's
        // activityCoin.
        waitFor(() -> LoginHelper.getLoginUser().coin == StandInServer.activityCoin);
        home.getWindow().getDecorView().dispatchWindowFocusChanged(true); // the home screen has the focus again
        assertEquals("" + StandInServer.activityCoin, text(R.id.home_coin_tx));
    }

    @Test
    public void startGameInChosenMode() {
        // Choosing one mode deselects the other.
        click(R.id.home_mode_endless_bt);
        assertTrue(view(R.id.home_mode_endless_bt).isSelected());
        assertFalse(view(R.id.home_mode_time_bt).isSelected());
        click(R.id.home_start_bt);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The chosen mode is kept in GameTypeUtil, where the game reads it.
        assertEquals(GameTypeUtil.GAME_TYPE_ENDLESS, GameTypeUtil.getGameType());
        // Building GameActivity from the started intent checks it starts without error.
        Robolectric.buildActivity(GameActivity.class, next).setup();
    }

    @Test
    public void buySkinAndToggleInUse() {
        user.coin = 150;
        home.showHomeView();
        waitFor(() -> LoginHelper.getLoginUser().coin == 150);
        click(R.id.home_skin_bt);
        GridView grid = view(R.id.skin_list_view);
        grid.getAdapter().getView(2, null, grid).performClick(); // skin 3, 100 coins
        assertTrue(text(R.id.dialog_content_tx).contains("100"));
        click(R.id.dialog_sure_bt);
        toastIs("恭喜你购买成功");
        assertTrue(user.skins.contains(3));
        // 150 minus 100 leaves 50 on the skin page.
        waitFor(() -> text(R.id.skin_coint_tx).equals("50"));

        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.skin_own_tx).getVisibility());
        // A just-bought skin is owned and in use; clicking it again takes it out of use.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.skin_in_use_image).getVisibility());
        cell.performClick();
        cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.skin_in_use_image).getVisibility());

        grid.getAdapter().getView(4, null, grid).performClick(); // skin 5, 200 coins
        assertTrue(text(R.id.dialog_content_tx).startsWith("金币不足"));
        click(R.id.dialog_sure_bt);
        assertNotNull(view(R.id.share_gain_close_bt));
        // The refused purchase took no coins.
        assertEquals(50, user.coin);
        click(R.id.share_gain_close_bt);
        click(R.id.skin_share_bt); // 免费金币 again: the page the closed dialog held opens once more
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(view(R.id.share_gain_close_bt));
    }

    @Test
    public void wxLoginBindEditInfoAndLogout() {
        // Kept to check that logout returns to the visitor account.
        String visitorNick = user.nickname;
        click(R.id.home_user_lay);
        assertEquals(View.VISIBLE, view(R.id.user_main_visitor_view).getVisibility());
        click(R.id.visitor_login_wx);
        waitFor(() -> shadowOf(SkApplication.getInstance()).peekNextStartedActivity() != null);
        // Building WXEntryActivity from the started intent plays the WeChat app's answer.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(SkApplication.getInstance()).getNextStartedActivity()).setup();
        waitFor(() -> view(R.id.dialog_content_tx) != null); // not the loading dialog shown while the token is fetched
        assertEquals("是否继承游客数据?", text(R.id.dialog_content_tx));
        // Confirming inherits the visitor data and leads to setting a nickname.
        click(R.id.dialog_sure_bt);

        waitFor(() -> home.findViewById(R.id.modify_nick_edit_tx) != null);
        EditText nick = view(R.id.modify_nick_edit_tx);
        // An empty name is refused first, then a name with a sensitive word.
        click(R.id.modify_nick_confirm_bt);
        assertEquals("昵称不能为空", text(R.id.modify_nick_error_description));
        nick.setText("官方蛇");
        click(R.id.modify_nick_confirm_bt);
        assertEquals("昵称中有敏感词，请重新设置", text(R.id.modify_nick_error_description));
        nick.setText("小蛇");
        click(R.id.modify_nick_confirm_bt);
        waitFor(() -> home.findViewById(R.id.login_user_name_edit_tx) != null);
        // Looked up again by the current sid after login.
        user = StandInServer.user(LoginHelper.getSid());
        assertEquals("小蛇", user.nickname);
        assertEquals(1, user.login_type);
        assertEquals(View.VISIBLE, view(R.id.user_main_login_info_view).getVisibility());

        // 30 天内只能改一次昵称
        EditText nickEdit = view(R.id.login_user_name_edit_tx);
        click(R.id.login_modify_nick_bt);
        assertEquals("还需30天才能修改", text(R.id.dialog_content_tx));
        ShadowDialog.getLatestDialog().dismiss();
        // While the limit holds the name field stays unfocusable.
        assertFalse(nickEdit.isFocusable());
        UserInfo info = LoginHelper.getLoginUser();
        // Moving the last change 31 days back (31 × 86400 s) lifts the 30-day limit; saving it
        // makes LoginHelper's stored user carry it.
        info.nickname_update_time -= 31 * 86400;
        LoginHelper.saveLoginUser(info);
        click(R.id.login_modify_nick_bt);
        assertTrue(nickEdit.isFocusable());
        // Each pair is the input and the toast expected after Done: a blank name, a sensitive
        // word, then a valid name.
        for (String[] c : new String[][]{{" ", "昵称不能为空"}, {"客服小蛇", "昵称包含敏感词"}, {"大蛇", "更新成功"}}) {
            nickEdit.setText(c[0]);
            nickEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
            toastIs(c[1]);
        }
        assertEquals("大蛇", user.nickname);
        assertEquals("大蛇", text(R.id.login_nick_tx));
        EditText age = view(R.id.login_user_age_edit_tx);
        age.setText("18");
        age.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(R.id.login_user_female_bt_image);
        // Age and gender each go to the server; the wait ends when both are stored locally.
        waitFor(() -> LoginHelper.getLoginUser().isFemale() && LoginHelper.getLoginUser().age == 18);
        assertEquals(18, user.age);
        assertEquals(2, user.gender);

        // Back leaves the user page, so the settings button on the home screen can be clicked.
        home.onBackPressed();
        click(R.id.home_setting_bt);
        assertEquals("已登录微信", text(R.id.setting_login_status_tx));
        click(R.id.setting_logout_bt);
        waitFor(() -> LoginHelper.isVisitor());
        waitFor(() -> text(R.id.home_nick_tx).equals(visitorNick));
    }

    @Test
    public void avatarFromSystemCameraAndAlbum() throws Exception {
        click(R.id.home_user_lay);
        click(R.id.visitor_head_image);
        ViewGroup systemAvatars = view(R.id.avatar_system_lay);
        systemAvatars.getChildAt(1).performClick();
        // The second system avatar is stored as head image 2 under the server's base address.
        waitFor(() -> LoginHelper.getLoginUser().avatar.equals(StandInServer.BASE + "/skin/head/2.png"));
        assertEquals(LoginHelper.getLoginUser().avatar, user.avatar);

        // Registered before the camera intent is answered.
        TestHelper.MediaProvider.setUp();
        File picked = File.createTempFile("photo", ".png");
        // Each button goes through the same two steps: the photo app's result, then the crop
        // app's.
        for (int button : new int[]{R.id.avatar_camera_bt, R.id.avatar_album_bt}) {
            String before = user.avatar;
            click(R.id.visitor_head_image);
            click(button);
            Intent app = shadowOf(home).getNextStartedActivityForResult().intent;
            boolean camera = button == R.id.avatar_camera_bt;
            assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, app.getAction());
            // The camera writes to the Uri it was given; the album answers with the picked file's
            // Uri as data.
            Uri photo = camera ? app.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(picked);
            shadowOf(home).receiveResult(app, Activity.RESULT_OK, camera ? null : new Intent().setData(photo));
            Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
            // The crop is asked to work on the photo just returned.
            assertEquals(photo, crop.getData());
            // The last byte differs per button, so each upload is told apart from the earlier one.
            byte[] cropped = {1, 2, 3, (byte) button};
            Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
            shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
            waitFor(() -> !LoginHelper.getLoginUser().avatar.equals(before));
            assertTrue(user.avatar.startsWith(StandInServer.BASE + "/file/"));
            assertEquals(LoginHelper.getLoginUser().avatar, user.avatar);
            // The uploaded avatar downloads byte for byte as the cropped file.
            assertArrayEquals(cropped, new URL(user.avatar).openStream().readAllBytes());
        }
    }

    @Test
    public void rankListsSubmittedScores() {
        HttpUtil.uploadScore(GameTypeUtil.GAME_TYPE_TIME_LIMIT, 120, 3, null); // requests go out in order
        click(R.id.home_mode_time_bt);
        // The rank page opens in the time-limit mode chosen just before.
        click(R.id.home_rank_bt);
        ViewGroup list = view(R.id.rank_list_lay);
        waitFor(() -> list.getChildCount() > 0);
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.rank_item_score_tx)).getText().toString();
        // The first row shows the uploaded length 120 and 3 kills.
        assertEquals("长度 120  击杀 3", row);
    }

    @Test
    public void rulesAndBackKeys() {
        click(R.id.home_rule_bt);
        View container = view(R.id.activity_home_container_lay);
        assertEquals(View.VISIBLE, container.getVisibility());
        android.support.v4.view.ViewPager pager = view(R.id.rule_view_viewpager);
        // The rules pager holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        click(R.id.rule_view_back);
        // The back button hides the container again.
        assertEquals(View.INVISIBLE, container.getVisibility());

        click(R.id.home_rule_bt);
        // Reopened rules start at the first page, not where they were left.
        assertEquals(0, ((android.support.v4.view.ViewPager) view(R.id.rule_view_viewpager)).getCurrentItem());
        home.onBackPressed();
        assertEquals(View.INVISIBLE, container.getVisibility());
        // With no page open, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void kickedOutWhenLoggedInElsewhere() throws Exception {
        String sid = LoginHelper.getSid();
        // A second visitor login for the same device id, made outside the app; the next home
        // refresh then shows the kicked-out toast and the app logs in again under a new sid.
        new URL(StandInServer.BASE + "/user/visitor_login?device_id=" + LoginHelper.getDeviceId()).openStream().close();
        home.showHomeView();
        toastIs("您已经被挤下线");
        waitFor(() -> !sid.equals(LoginHelper.getSid()));
        assertNotNull(StandInServer.user(LoginHelper.getSid()));
        // other apps can't send it: the receiver asks senders for the app's signature permission
        assertTrue(shadowOf(SkApplication.getInstance()).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction("sid_error") && "com.talvavia.snake.permission.INNER_BROADCAST".equals(w.broadcastPermission)));
    }
}
