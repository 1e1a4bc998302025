/*
 * Base for all response handlers. getResult throws if the body has no result field or the field is
 * not an object.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.JsonObject;

/**
 * 请求结果回调, 在主线程调用。onOk收到完整的返回体 {code, msg, result}。
 */
public abstract class BaseHandler {
    public abstract void onOk(JsonObject data);

    public abstract void onFail(String failMsg);

    protected static JsonObject getResult(JsonObject data) {
        return data.get("result").getAsJsonObject();
    }
}
