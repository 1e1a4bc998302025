/*
 * Circular avatar image that loads a URL and falls back to a bundled default picture when no URL
 * is given.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形头像
 */
public class HeadIconView extends CircleImageView {

    public HeadIconView(Context context) {
        super(context);
    }

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 加载头像地址，没有头像时显示默认头像
    public void update(String url) {
        ImageLoaderUtil.loadNormalImage(url, this);
        // isEmpty covers both null and "", so a user with no avatar still gets the default image.
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.default_avatar);
        }
    }
}
