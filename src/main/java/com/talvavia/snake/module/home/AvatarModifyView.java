/*
 * Dialog content for changing the avatar. The camera and album buttons hand off to ImageChooser
 * with the host activity. Each configured skin's head image is also offered as a ready-made
 * avatar. Choosing one, or a later call with an uploaded image URL, saves the URL on the server
 * first; only on success is the local user updated, the home screen refreshed and the dialog
 * closed. The close action goes through the listener that the dialog host registers.
 */
package com.talvavia.snake.module.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.clip.ImageChooser;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.ICloseView;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;
import com.talvavia.snake.module.util.DensityUtils;

/**
 * 修改头像：拍照、相册，或选一个系统头像(皮肤头像)
 */
public class AvatarModifyView extends LinearLayout implements View.OnClickListener, ICloseView {
    private CloseListener closeListener;

    public AvatarModifyView(Context context) {
        super(context);
        // The layout is inflated into this view itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.avatar_modify_view, this);
        findViewById(R.id.avatar_close_bt).setOnClickListener(this);
        findViewById(R.id.avatar_camera_bt).setOnClickListener(this);
        findViewById(R.id.avatar_album_bt).setOnClickListener(this);

        LinearLayout systemLay = (LinearLayout) findViewById(R.id.avatar_system_lay);
        // Icons are 56dp squares with a margin of one eighth of their size on each side.
        int size = DensityUtils.dip2px(context, 56);
        for (final SkinConfig skinConfig : ConfigManager.getInstance().getAllSkins()) {
            HeadIconView iconView = new HeadIconView(context);
            iconView.update(skinConfig.headimgurl);
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A preset avatar is already hosted, so it goes straight to the save step,
                    // skipping the image choosers.
                    onAvatarUploaded(skinConfig.headimgurl);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            systemLay.addView(iconView, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar_camera_bt) {
            // The cast requires this view to be created with an Activity context.
            ImageChooser.fromCamera((Activity) getContext());
        } else if (v.getId() == R.id.avatar_album_bt) {
            ImageChooser.fromAlbum((Activity) getContext());
        } else if (closeListener != null) {
            closeListener.onClose();
        }
    }

    // 头像地址保存到服务器，成功后更新本地用户并关闭
    public void onAvatarUploaded(final String url) {
        // Local data changes only after the server accepts the URL, so a failure leaves the local
        // avatar unchanged.
        UserApi.updateAvatar(url, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onSuccess() {
                LoginHelper.updateAvatar(url);
                ((HomeActivity) getContext()).refreshUserInfo();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is shown and the dialog stays open.
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void registerOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
