/*
 * Receives a PluginManager RESULT_ code and, after a successful WeChat auth, the auth code.
 */
package com.talvavia.snake.module.plugin.callback;

/**
 * 第三方插件结果回调，resultCode见PluginManager
 */
public interface PluginCallback {
    void onResult(int resultCode, String token);
}
