/*
 * Returns the build flavor name, which is sent as channel with every server request.
 */
package com.talvavia.snake.module.util;

import com.talvavia.snake.BuildConfig;

public class PacketUtil {
    /**
     * 渠道号
     */
    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
