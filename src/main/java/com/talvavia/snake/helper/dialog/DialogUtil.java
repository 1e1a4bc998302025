/*
 * Shows views inside BaseFullScreenDialog and tracks every dialog still on screen. showDialog
 * builds a confirm dialog with one or two buttons, and showCommonView wraps any view and dismisses
 * it when that view reports closing. Both go through show, which adds the dialog to the static
 * list, and the dismiss listener removes it again. That list is what lets hideView close them all.
 */
package com.talvavia.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

import java.util.ArrayList;

/**
 * 弹窗工具：确认框和任意view的弹出
 */
public class DialogUtil {
    public static final int TYPE_CENTER = 1; //居中显示
    public static final int TYPE_FULL = 2; //铺满全屏

    //正在显示的弹窗
    private static final ArrayList<Dialog> dialogs = new ArrayList<>();

    /**
     * singleText不为空时只显示一个按钮，点击回调onClickSure
     */
    public static void showDialog(Context context, String sureText, String cancelText, String content,
                                  String singleText, final DialogCallback callback) {
        // Inflated with a null parent; show later attaches it through setContentView with explicit
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_view, null);
        ((TextView) view.findViewById(R.id.dialog_content_tx)).setText(content);
        TextView sureBt = (TextView) view.findViewById(R.id.dialog_sure_bt);
        final TextView cancelBt = (TextView) view.findViewById(R.id.dialog_cancel_bt);
        TextView singleBt = (TextView) view.findViewById(R.id.dialog_single_bt);
        // Any non-null singleText, even an empty one, selects the single-button layout and ignores
        // sureText and cancelText.
        if (singleText != null) {
            sureBt.setVisibility(View.GONE);
            cancelBt.setVisibility(View.GONE);
            singleBt.setText(singleText);
        } else {
            singleBt.setVisibility(View.GONE);
            sureBt.setText(sureText);
            cancelBt.setText(cancelText);
        }
        // Confirm dialogs are centred, take half the screen width, and are as tall as their
        // content.
        final Dialog dialog = show(context, view, new FrameLayout.LayoutParams(BaseFullScreenDialog.getDialogWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback runs, so a callback that opens another dialog will
                // not have this one on top of it.
                dialog.dismiss();
                if (callback == null) {
                    return;
                }
                // Only the cancel button maps to onClickCancel; both the sure button and the
                // single button report onClickSure.
                if (v == cancelBt) {
                    callback.onClickCancel();
                } else {
                    callback.onClickSure();
                }
            }
        };
        sureBt.setOnClickListener(listener);
        cancelBt.setOnClickListener(listener);
        singleBt.setOnClickListener(listener);
    }

    /**
     * type为TYPE_FULL时铺满全屏，否则居中；ICloseView关闭时弹窗消失
     */
    public static void showCommonView(Context context, View view, int type) {
        // TYPE_FULL fills both dimensions. Any other value, including TYPE_CENTER, wraps the
        // content and centres it.
        int size = type == TYPE_FULL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        final Dialog dialog = show(context, view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // A view that is not an ICloseView can be closed only by back, by hideView, or by its own
        // code.
        if (view instanceof ICloseView) {
            ((ICloseView) view).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 关闭所有弹窗
     */
    public static void hideView() {
        // Iterates a copy, because each dismiss fires the listener that removes that dialog from
        // dialogs during the loop.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
    }

    private static Dialog show(Context context, View view, FrameLayout.LayoutParams params) {
        final Dialog dialog = new BaseFullScreenDialog(context);
        // A view that still has a parent cannot be added to another one, so a view reused after an
        // earlier dialog is detached first.
        if (view.getParent() != null) { // 之前的弹窗还持有这个view
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view, params);
        // Removal on dismiss keeps dialogs limited to dialogs that are still showing, however they
        // were closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialogs.remove(dialog);
            }
        });
        dialogs.add(dialog);
        dialog.show();
        return dialog;
    }
}
