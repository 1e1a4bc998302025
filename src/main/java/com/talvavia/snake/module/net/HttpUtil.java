/*
 * Builds the game server's endpoint calls. Each method turns its arguments into a string form map
 * with params, puts BASE_URL before the path and gives a response handler to SkHttpClient.post.
 * SkHttpClient adds the session fields and runs the request off the main thread. The handler then
 * parses the JSON result and reports to the caller's callback on the main thread. Methods that
 * pass null params send only the fields that SkHttpClient adds.
 */
package com.talvavia.snake.module.net;

import com.talvavia.snake.module.net.handler.ActivityCoinHandler;
import com.talvavia.snake.module.net.handler.ActivityPlanningHandler;
import com.talvavia.snake.module.net.handler.BaseHandler;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.RankHandler;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;
import com.talvavia.snake.module.net.handler.SkinHandler;
import com.talvavia.snake.module.net.handler.UploadTokenHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏服务器接口
 */
public class HttpUtil {
    public static final String BASE_URL = "http://game-server.example";

    /**
     * 请求参数, 依次为 key, value, key, value...
     */
    public static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Pairs are read two at a time, so a trailing key with no value is dropped:
        // params("a","1","b") yields {a=1}. A repeated key keeps its last value, and the HashMap
        // keeps no order.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static void post(String path, Map<String, String> params, BaseHandler handler) {
        // The path is joined to BASE_URL as is, so every path must start with a slash.
        SkHttpClient.post(BASE_URL + path, params, handler);
    }

    //七牛上传token
    public static void getQiniuToken(String type, String fileName, String bucket, UploadTokenHandler.Callback callback) {
        // The token and domain come back through UploadTokenHandler.Callback.
        post("/upload/token", params("type", type, "file_name", fileName, "bucket", bucket), new UploadTokenHandler(callback));
    }

    public static void getShareInfo(String code, ShareInfoHandler.ShareInfoCallback callback) {
        post("/share/info", params("code", code), new ShareInfoHandler(callback));
    }

    //用户拥有的皮肤
    public static void getSkinInfo(SkinHandler.SkinCallback callback) {
        post("/skin/user", null, new SkinHandler(callback));
    }

    public static void buySkin(int skinId, CommonHandler.CommonCallback callback) {
        post("/skin/buy", params("skin_id", String.valueOf(skinId)), new CommonHandler(callback));
    }

    public static void getActivityPlanning(ActivityPlanningHandler.Callback callback) {
        post("/activity/planning", null, new ActivityPlanningHandler(callback));
    }

    public static void getActivityCoin(int activityId, ActivityCoinHandler.Callback callback) {
        post("/activity/coin", params("activity_id", String.valueOf(activityId)), new ActivityCoinHandler(callback));
    }

    //上传成绩到当天排行榜
    public static void uploadScore(int gameType, int length, int killNum, CommonHandler.CommonCallback callback) {
        post("/rank/upload", params("game_type", String.valueOf(gameType), "length", String.valueOf(length),
                "kill_num", String.valueOf(killNum)), new CommonHandler(callback));
    }

    public static void getTodayRank(int gameType, RankHandler.RankCallback callback) {
        post("/rank/today", params("game_type", String.valueOf(gameType)), new RankHandler(callback));
    }
}
