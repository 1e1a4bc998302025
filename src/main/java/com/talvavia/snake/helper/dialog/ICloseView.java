/*
 * Marks views that can close themselves and notify a listener.
 */
package com.talvavia.snake.helper.dialog;

/**
 * 可自行关闭的view，DialogUtil.showCommonView时注册关闭监听
 */
public interface ICloseView {
    void registerOnCloseListener(CloseListener listener);
}
