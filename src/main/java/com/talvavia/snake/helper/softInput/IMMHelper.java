/*
 * Requests the soft keyboard for a given view through the system InputMethodManager. SHOW_IMPLICIT
 * marks it as an implicit request rather than one the user explicitly asked for.
 */
package com.talvavia.snake.helper.softInput;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMMHelper {

    // 弹出软键盘，输入落在 view 上
    public static void showSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
