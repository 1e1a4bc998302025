/*
 * Checks that ConfigManager starts with a built-in skin catalog of ids 1 to 18 and picks up a skin
 * the server adds once refreshConfig runs. It also checks that NickManager rejects nicknames using
 * banned words fetched from the server.
 */
package com.talvavia.snake.helper.config;

import static org.junit.Assert.*;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndNickTest {
    @Test
    public void skinCatalogIsShippedAndRefreshedFromServer() {
        TestHelper.startServer();
        // Clearing the static singleton makes getInstance build a new ConfigManager, so no catalog
        // from an earlier test carries over.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ConfigManager config = ConfigManager.getInstance();
        assertTrue(config.isSkinExist(1) && config.isSkinExist(18));
        assertFalse(config.isSkinExist(0) || config.isSkinExist(19));
        StandInServer.skins.add(Map.of("skin_id", 19, "name", "新皮肤", "cost", 100, "imgurl", "", "headimgurl", ""));
        try {
            config.refreshConfig();
            // The refresh completes asynchronously, so the test polls until skin 19 is known.
            TestHelper.waitFor(() -> config.isSkinExist(19));
        } finally {
            // remove(int) removes by index, so index 18 is the entry added above only while the
            // server list held 18 entries before it.
            StandInServer.skins.remove(18);
            ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        }
    }

    @Test
    public void bannedWordsComeFromServer() {
        TestHelper.startServer();
        NickManager.getInstance().updateBanWords();
        TestHelper.waitFor(() -> !NickManager.getInstance().isNickValid("我是官方"));
        assertTrue(NickManager.getInstance().isNickValid("小蛇"));
    }
}
