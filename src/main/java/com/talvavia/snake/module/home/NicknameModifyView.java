/*
 * Lets the player change their nickname in a panel that shows the current avatar, an input field
 * and an error line. Pressing confirm trims and checks the text locally, then sends it through
 * UserApi.updateNick behind a loading dialog. On success the stored login nick is updated and the
 * hosting HomeActivity switches to the user info view. Any failure text from the server lands in
 * the same error line.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;

public class NicknameModifyView extends FrameLayout {
    private EditText nickname;
    private HeadIconView headIconView;
    private TextView description;
    /**
     * Held as a plain View because only its click listener is used.
     */
    private View confirmBt;
    

    public NicknameModifyView(Context context) {
        super(context);
        init(context);
    }

    public NicknameModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_nickname_modify, this);

        nickname = (EditText) findViewById(R.id.modify_nick_edit_tx);
        headIconView = (HeadIconView) findViewById(R.id.modify_nick_avatar_image);
        description = (TextView) findViewById(R.id.modify_nick_error_description);
        confirmBt = findViewById(R.id.modify_nick_confirm_bt);
        
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Clearing the error on every edit means a message from an earlier attempt disappears
            // as soon as the user starts correcting the name.
            @Override
            public void afterTextChanged(Editable s) {
                description.setText("");
            }
        });
        
        confirmBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces, such as "   ", becomes "" and
                // takes the empty-name branch instead of reaching the server.
                final String nickString=nickname.getText().toString().trim();
                // Checks run in order: empty text, then NickManager's word check, and only a name
                // passing both sends a request.
                if (TextUtils.isEmpty(nickString)) {
                    description.setText("昵称不能为空");
                } else if (!NickManager.getInstance().isNickValid(nickString)) {
                    description.setText("昵称中有敏感词，请重新设置");
                } else {
                    final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
                    progressDialogUtil.showLoading(getContext(), null, false);
                    
                    // The loading dialog stays up until one of the two callbacks runs; both of
                    // them call hideLoading.
                    UserApi.updateNick(nickString,new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                        @Override
                        public void onSuccess() {
                            // The local nick is updated only after the server accepts it, so a
                            // failed request leaves it unchanged; the cast below requires the view
                            // to live in a HomeActivity.
                            LoginHelper.updateNick(nickString);
                            progressDialogUtil.hideLoading();
                            ((HomeActivity)getContext()).showUserInfoView();
                        }

                        @Override
                        public void onFail(String message) {
                            // The handler's message is shown as given, reusing the line that shows
                            // validation errors.
                            description.setText(message);
                            progressDialogUtil.hideLoading();
                        }
                    });
                }
            }
        });

        nickname.setHint("取个名字吧");
        // The avatar comes from LoginHelper's current login user and is read once, when the view
        // is built.
        headIconView.update(LoginHelper.getLoginUser().avatar);
    }
}
