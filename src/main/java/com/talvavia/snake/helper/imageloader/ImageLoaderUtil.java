/*
 * Loads a network image into an ImageView with Picasso, turning an empty or null URL into null
 * before passing it on.
 */
package com.talvavia.snake.helper.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoaderUtil {

    // 网络图片加载；地址为空时不加载
    public static void loadNormalImage(String url, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }
}
