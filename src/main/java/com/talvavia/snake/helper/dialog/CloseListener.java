/*
 * Lets a view signal that it has closed, so DialogUtil can dismiss its dialog.
 */
package com.talvavia.snake.helper.dialog;

public interface CloseListener {
    void onClose();
}
