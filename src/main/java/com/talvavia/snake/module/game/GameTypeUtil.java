/*
 * Keeps the chosen game mode and the saved remaining time in GamePrefUtil preferences, and formats
 * a count of seconds as a minutes:seconds string.
 */
package com.talvavia.snake.module.game;

import com.talvavia.snake.helper.pref.GamePrefUtil;

public class GameTypeUtil {

    public static final int GAME_TYPE_ENDLESS = 1; // 无尽模式
    public static final int GAME_TYPE_TIME_LIMIT = 2; // 限时模式

    private static final String PREF_KEY = "game_type" ;
    private static final String REMAIN_TIME = "REMAIN_TIME";

    public static final int TIME_LIMIT = 5 * 60 ;

    public static int getGameType(){
        // Returns time-limit mode when nothing has been saved yet.
        return GamePrefUtil.getInstance().getInt(PREF_KEY, GAME_TYPE_TIME_LIMIT);
    }

    public static void setGameType(int type){
        GamePrefUtil.getInstance().setInt(PREF_KEY, type);
    }

    public static String getGameTypeName(int type){
        // Any value other than GAME_TYPE_TIME_LIMIT gets the endless-mode name.
        return type == GAME_TYPE_TIME_LIMIT ? "限时模式" : "无尽模式";
    }

    public static int getRemainTime() {
        // Defaults to TIME_LIMIT, 300 seconds, when no time was saved.
        return GamePrefUtil.getInstance().getInt(REMAIN_TIME, TIME_LIMIT);
    }

    public static String getTimeString(int time) {
        int minute = time / 60;
        int miao = time % 60;
        // Minutes always get one leading "0"; seconds get one only below 10, so 125 gives 2 and 5,
        // shown as "02:05".
        return "0" + minute + ":" + (miao < 10 ? "0" + miao : miao);
    }

    public static void saveRemainTime(int remainTime) {
        GamePrefUtil.getInstance().setInt(REMAIN_TIME, remainTime);
    }


}
