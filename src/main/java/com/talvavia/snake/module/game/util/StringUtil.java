/*
 * Formats a float to a fixed number of decimals, rounding half up.
 */
package com.talvavia.snake.module.game.util;

import java.math.BigDecimal;

public class StringUtil {
    /**
     * 保留count位小数
     */
    public static String decimalsFormat(float value, int count) {
        // Going through Float.toString keeps the short decimal form: 2.675f becomes "2.675" and
        // rounds to "2.68".
        return new BigDecimal(Float.toString(value)).setScale(count, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
