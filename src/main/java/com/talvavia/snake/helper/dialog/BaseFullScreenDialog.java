/*
 * Provides the shared dialog shell used by DialogUtil: a translucent, full-screen, untitled window
 * that dims whatever is behind it, plus the standard width for centred dialogs.
 */
package com.talvavia.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 * 全屏半透明的dialog，内容居中
 */
public class BaseFullScreenDialog extends Dialog {

    public BaseFullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Uses ARGB: alpha 0x99 (153 of 255, about 60%) over black, so the screen behind shows
        // through dimmed.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    /**
     * Half the screen width; on a 1080-pixel-wide screen, confirm dialogs are 540 pixels wide.
     */
    public static int getDialogWidth(Context context) {
        return ScreenUtil.getScreenWidth() / 2;
    }
}
