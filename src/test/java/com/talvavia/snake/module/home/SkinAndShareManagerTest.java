/*
 * Exercises UserSkinManager and ShareInfoManager against StandInServer as a logged-in visitor.
 * Callbacks append their outcome to results, and next() waits for and removes the oldest one, so
 * outcomes are read in the order the requests were sent. Buying deducts the skin's cost from the
 * user's coins or fails with a message. Share info fetched once stays available to a newly built
 * ShareInfoManager.
 */
package com.talvavia.snake.module.home;

import static org.junit.Assert.*;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.home.share.ShareInfoManager;
import com.talvavia.snake.module.home.skin.UserSkinManager;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;
import com.talvavia.snake.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinAndShareManagerTest {
    private final List<String> results = new ArrayList<>();

    private String next() {
        TestHelper.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private void buy(int skinId) {
        // The catalog list is indexed by skin id minus one.
        SkinConfig skin = ConfigManager.getInstance().getAllSkins().get(skinId - 1);
        UserSkinManager.getInstance().buySkin(skin, new CommonHandler.CommonCallback() {
            public void onSuccess() { results.add("ok"); }
            public void onFail(String errMsg) { results.add(errMsg); }
        });
    }

    private String ownedSkins() {
        UserSkinManager.getInstance().getServerSkin(new UserSkinManager.UserSkinCallback() {
            public void onGetUserSkins(ArrayList<SkinConfig> list) {
                StringBuilder ids = new StringBuilder();
                // The owned ids are joined by spaces in the order the list gives them, for example
                // "1 3".
                list.forEach(s -> ids.append(s.skin_id).append(' '));
                results.add(ids.toString().trim());
            }
            public void onFail(String errMsg) { results.add(errMsg); }
        });
        return next();
    }

    @Test
    public void serverSkinsAndBuyingWithEnoughOrTooFewCoins() {
        StandInServer.User user = TestHelper.loginVisitor();
        assertEquals("1", ownedSkins());
        // Coins set on the server's User object apply to the next purchase. 150 minus skin 3's
        // cost of 100 leaves 50, and 50 cannot pay for skin 5's 200.
        user.coin = 150;
        buy(3); // costs 100
        assertEquals("ok", next());
        assertEquals(50, user.coin);
        buy(5); // costs 200
        assertEquals("金币不足", next());
        assertEquals("1 3", ownedSkins());
    }

    @Test
    public void shareInfoIsCachedForANewInstance() {
        TestHelper.loginVisitor();
        ReflectionHelpers.setStaticField(ShareInfoManager.class, "instance", null);
        ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
            public void onSuccess(String json, UserShareInfo info) { results.add(info.share_code); }
            public void onFail(String errMsg) { results.add(errMsg); }
        });
        String code = next();
        // Clearing the singleton again forces a new instance, whose getUserShareInfo must answer
        // synchronously from what the first fetch cached.
        ReflectionHelpers.setStaticField(ShareInfoManager.class, "instance", null);
        UserShareInfo cached = ShareInfoManager.getInstance().getUserShareInfo();
        assertEquals(code, cached.share_code);
        assertTrue(cached.share_link.endsWith(code));
    }
}
