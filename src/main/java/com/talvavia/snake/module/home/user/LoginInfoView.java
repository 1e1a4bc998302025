/*
 * Shows and edits the signed-in user's profile: avatar, nickname, age and gender, plus a line
 * naming the account type. refresh() copies the stored login user from LoginHelper into the
 * widgets. Click and editor-action listeners send single-field changes through UserApi. Each
 * callback either writes the accepted value back into LoginHelper or, on failure, shows the error
 * and calls refresh() so the widgets fall back to the stored values. init() must run first, since
 * it inflates the layout and looks up every widget that the listeners and refresh() use.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.softInput.IMMHelper;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.HeadIconView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;

/**
 * 登录用户详细信息界面
 */
public class LoginInfoView extends LinearLayout {

    private HeadIconView headIconView;
    private TextView nickTx;
    private EditText nickEditTx;
    private EditText ageEditTx;
    private TextView nickModifyBt;
    private ImageView maleBt;
    private ImageView femaleBt;
    private TextView loginTypeTx;

    /**
     * Context passed to the constructors; the click handlers cast it to HomeActivity, so this view
     * expects to be hosted by that activity.
     */
    private Context mContext;

    public LoginInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * One listener is shared by the four clickable widgets, which it tells apart by comparing the
     * clicked view's reference against each field.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == headIconView) {
                ((HomeActivity) mContext).showAvatarModifyDialog();
            } else if (v == maleBt) {
                // The choice marks flip at once, before the server answers; if the request fails,
                // onFail calls refresh(), which redraws the marks from the stored user.
                maleBt.setImageResource(R.drawable.choose_icon);
                femaleBt.setImageResource(R.drawable.unchoose_icon);
                // A request is sent only when the stored gender differs, so tapping the option
                // that is already chosen sends nothing to the server.
                if (!LoginHelper.getLoginUser().isMale()) {
                    doUpdateGender(1);
                }
            } else if (v == femaleBt) {
                maleBt.setImageResource(R.drawable.unchoose_icon);
                femaleBt.setImageResource(R.drawable.choose_icon);
                if (!LoginHelper.getLoginUser().isFemale()) {
                    doUpdateGender(2);
                }
            } else if (v == nickModifyBt) {
                long lastUpdateTime = LoginHelper.getLoginUser().nickname_update_time;
                // Days left in a 30-day lock, from the stored time in seconds and integer division
                // by 86400 seconds per day. Example: a change 5 days and 3 hours ago gives 30 - 5
                // = 25, so the dialog says 25 days remain; at 30 or more days elapsed remain is 0
                // or less and editing opens.
                long remain = 30 - (System.currentTimeMillis() / 1000 - lastUpdateTime) / 86400;
                // Values of 31 or more, which arise when the stored time lies ahead of the device
                // clock, also fall through to editing.
                if (remain > 0 && remain < 31) {
                    DialogUtil.showDialog(mContext, null, null, "还需" + remain + "天才能修改", "好的", null);
                } else {
                    // Makes the nickname field focusable, focuses it and raises the keyboard so a
                    // new name can be typed; saving happens only through the Done action handled
                    // in addEditTextWatcher.
                    nickEditTx.setFocusable(true);
                    nickEditTx.requestFocus();
                    IMMHelper.showSoftInput(nickEditTx, mContext);
                }
            }
        }
    };

    /**
     * 给各种小EditTx添加事件监听
     */
    private void addEditTextWatcher() {
        nickEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action and skips
                // the default Done handling, so the keyboard stays open for correction. Returning
                // false lets that handling run.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Trimmed, so a name made only of spaces counts as empty; doUpdateNick trims
                    // again and sends the same string.
                    String nickName = nickEditTx.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        ToastUtil.show("昵称不能为空");
                        return true;
                    } else if (!NickManager.getInstance().isNickValid(nickName)) {
                        ToastUtil.show("昵称包含敏感词");
                        return true;
                    }
                    doUpdateNick();
                }
                return false;
            }
        });

        ageEditTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Nothing is checked here; doUpdateAge parses the text itself and reports a
                    // bad number.
                    doUpdateAge();
                }
                return false;
            }
        });
    }

    private void doUpdateAge() {
        try {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, which
            // the catch below turns into a toast, and no request is sent then. The raw text, not
            // the parsed number, goes to the server, while the parsed value is what onSuccess
            // stores.
            final int age = Integer.valueOf(ageEditTx.getText().toString());
            UserApi.updatAge(ageEditTx.getText().toString(), new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.show(errorMsg);
                    // Reloads every widget from the stored user, replacing the rejected age in the
                    // field with the stored one.
                    refresh();
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show("更新成功");
                    // Stores the accepted age locally so later refresh() calls show it.
                    LoginHelper.updateAge(age);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("请输入正确的年龄");
        }
    }

    /**
     * 更新用户性别
     *
     * @param gender 1 为男 2为女
     */
    private void doUpdateGender(final int gender) {
        UserApi.updatGender(gender, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
                refresh();
            }

            @Override
            public void onSuccess() {
                // No toast on success, unlike age and nickname; the icons already show the new
                // choice.
                LoginHelper.updateGender(gender);
            }
        });
    }

    private void doUpdateNick() {
        final String nick = nickEditTx.getText().toString().trim();
        UserApi.updateNick(nick, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
                refresh();
            }

            @Override
            public void onSuccess() {
                ToastUtil.show("更新成功");
                // Stores the name locally, shows it in the read-only label, then asks UserApi for
                // the user info again with no callback passed.
                LoginHelper.updateNick(nick);
                nickTx.setText(nick);
                UserApi.getUserInfo(null);
            }
        });
    }

    private void init() {
        // Inflates with this view as parent, so the layout's widgets become its children and the
        // findViewById calls below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.home_login_info_view, this);
        headIconView = (HeadIconView) findViewById(R.id.login_head_icon_view);
        nickTx = (TextView) findViewById(R.id.login_nick_tx);
        nickEditTx = (EditText) findViewById(R.id.login_user_name_edit_tx);
        ageEditTx = (EditText) findViewById(R.id.login_user_age_edit_tx);
        nickModifyBt = (TextView) findViewById(R.id.login_modify_nick_bt);
        maleBt = (ImageView) findViewById(R.id.login_user_male_bt_image);
        femaleBt = (ImageView) findViewById(R.id.login_user_female_bt_image);
        loginTypeTx = (TextView) findViewById(R.id.login_type_tx);

        headIconView.setOnClickListener(listener);
        nickModifyBt.setOnClickListener(listener);
        maleBt.setOnClickListener(listener);
        femaleBt.setOnClickListener(listener);

        // Listeners are attached here, but no values are loaded; refresh() must be called to fill
        // the widgets.
        addEditTextWatcher();
    }

    public void refresh() {
        UserInfo userInfo = LoginHelper.getLoginUser();
        headIconView.update(userInfo.avatar);
        nickTx.setText(userInfo.nickname);
        nickEditTx.setText(userInfo.nickname);
        ageEditTx.setText(userInfo.age + "");
        // setText leaves the cursor at the start; these two calls move it to the end of the text
        // in each field.
        ageEditTx.setSelection(ageEditTx.getText().toString().length());
        nickEditTx.setSelection(nickEditTx.getText().toString().length());
        // Any login that LoginHelper.isQQUser() does not report as QQ is labelled as WeChat.
        loginTypeTx.setText("您现在是" + (LoginHelper.isQQUser() ? "QQ" : "微信") + "帐号登录");

        if (userInfo.isMale()) {
            maleBt.setImageResource(R.drawable.choose_icon);
            femaleBt.setImageResource(R.drawable.unchoose_icon);
        } else if (userInfo.isFemale()) {
            maleBt.setImageResource(R.drawable.unchoose_icon);
            femaleBt.setImageResource(R.drawable.choose_icon);
        } else {
            // When the stored gender is neither male nor female, both marks show as unchosen.
            maleBt.setImageResource(R.drawable.unchoose_icon);
            femaleBt.setImageResource(R.drawable.unchoose_icon);
        }
    }
}
