/*
 * Callbacks for a page shown inside the home container: when it is entered, when it is left, and
 * when its content should be refreshed.
 */
package com.talvavia.snake.module.home;

/**
 * 首页容器中的子页面：进入、退出时由 HomeContainerView 通知
 */
public interface IHomeDisplayView {
    void onEnter();

    void onExit();

    void refresh();
}
