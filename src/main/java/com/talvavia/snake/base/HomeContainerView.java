/*
 * Hosts one home sub-page at a time. Swapping a page tells any IHomeDisplayView already shown that
 * it is leaving, removes it, adds the new page at full size with a fade-in, and then tells the new
 * page it has entered.
 */
package com.talvavia.snake.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.talvavia.snake.module.home.IHomeDisplayView;

/**
 * 首页子页面容器，一次只显示一个子页面
 */
public class HomeContainerView extends FrameLayout {

    public HomeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 换上新页面：旧页面退出并移除，新页面淡入后进入
    public void addChildWithAnim(View child) {
        // Calls onExit before removeAllViews, so an outgoing page still has its parent when it is
        // told to leave.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IHomeDisplayView) {
                ((IHomeDisplayView) getChildAt(i)).onExit();
            }
        }
        removeAllViews();
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        child.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        if (child instanceof IHomeDisplayView) {
            ((IHomeDisplayView) child).onEnter();
        }
    }
}
