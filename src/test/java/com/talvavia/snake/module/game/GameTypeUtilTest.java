/*
 * Checks GameTypeUtil's stored game mode and remaining time. Both start at their time-limit
 * defaults in a fresh app, read back whatever was saved, and format as mode names and mm:ss.
 */
package com.talvavia.snake.module.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTypeUtilTest {

    @Test
    public void modeDefaultsToTimeLimitAndIsStored() {
        assertEquals(GameTypeUtil.GAME_TYPE_TIME_LIMIT, GameTypeUtil.getGameType());
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        assertEquals(GameTypeUtil.GAME_TYPE_ENDLESS, GameTypeUtil.getGameType());
        assertEquals("无尽模式", GameTypeUtil.getGameTypeName(GameTypeUtil.getGameType()));
        assertEquals("限时模式", GameTypeUtil.getGameTypeName(GameTypeUtil.GAME_TYPE_TIME_LIMIT));
    }

    @Test
    public void remainTimeIsSavedAndFormatted() {
        assertEquals(GameTypeUtil.TIME_LIMIT, GameTypeUtil.getRemainTime());
        GameTypeUtil.saveRemainTime(65);
        assertEquals(65, GameTypeUtil.getRemainTime());
        // 65 seconds is one minute and five seconds, so it formats as 01:05.
        assertEquals("01:05", GameTypeUtil.getTimeString(GameTypeUtil.getRemainTime()));
    }
}
