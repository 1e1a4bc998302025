/*
 * Manages at most one indeterminate loading spinner per instance: showing a new one first
 * dismisses the old one.
 */
package com.talvavia.snake.helper.progressdialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的转圈提示
 */
public class ProgressDialogUtil {
    private ProgressDialog progressDialog;

    public void showLoading(Context context, String msg, boolean cancelable) {
        // Ensures a second showLoading does not leave the earlier dialog on screen with no
        // reference left to dismiss it.
        hideLoading();
        // A null msg falls back to the default loading text.
        progressDialog = ProgressDialog.show(context, null, msg == null ? "加载中..." : msg, true, cancelable);
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
