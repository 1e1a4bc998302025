/*
 * Receives which button was tapped in a DialogUtil.showDialog confirm dialog.
 */
package com.talvavia.snake.helper.dialog;

public interface DialogCallback {
    void onClickSure();

    void onClickCancel();
}
