/*
 * Parses the result object into a Bean for the day's activity and passes it to Callback. The Bean
 * fields are camelCase, so Gson fills them only if the JSON keys are activityId, btnText and
 * imageUrl.
 */
package com.talvavia.snake.module.net.handler;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 当天的活动
 */
public class ActivityPlanningHandler extends BaseHandler {
    private Callback callback;

    public ActivityPlanningHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        callback.onSuccess(new Gson().fromJson(getResult(data), Bean.class));
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFailure(failMsg);
    }

    public interface Callback {
        void onSuccess(@NonNull Bean activityPlanningBean);

        void onFailure(@NonNull String errorMsg);
    }

    public static class Bean {
        // 1 确认, 2 领取金币
        public int type;
        /**
         * Keys missing from the JSON leave the fields at 0 or null.
         */
        public int activityId;
        public String title;
        public String btnText;
        public String imageUrl;
    }
}
