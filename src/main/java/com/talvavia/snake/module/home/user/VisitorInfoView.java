/*
 * Profile panel for a visitor account: it shows the stored avatar and nickname, a highlighted note
 * urging a partner login, and QQ and WeChat buttons. Each button and the avatar forward the tap to
 * the hosting HomeActivity, which carries out the authorisation or avatar change. refresh()
 * reloads avatar and nickname from LoginHelper and must be called after init to fill them.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.home.HeadIconView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;

/**
 * 游客用户登录信息信息界面
 */
public class VisitorInfoView extends LinearLayout {

    private HeadIconView headIconView;
    private TextView nickTx;
    private LinearLayout qqLoginBt;
    private LinearLayout wxLoginBt;
    private TextView visitorNoteTx;

    private Context mContext;
    /**
     * HTML markup; its font tags colour two phrases red when Html.fromHtml renders the note in
     * init.
     */
    String noteString = "游客帐号<font color=\"#ff5758\">不安全</font>，请在右侧选择合作帐号登录，QQ／微信首次成功登录送<font color=\"#ff5758\">50颗金币</font>";

    public VisitorInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VisitorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_visitor_info_view, this);
        headIconView = (HeadIconView) findViewById(R.id.visitor_head_image);
        nickTx = (TextView) findViewById(R.id.visitor_nick_tx);
        qqLoginBt = (LinearLayout) findViewById(R.id.visitor_login_qq);
        wxLoginBt = (LinearLayout) findViewById(R.id.visitor_login_wx);
        visitorNoteTx = (TextView) findViewById(R.id.visitor_note);

        qqLoginBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).doQQAutho();
            }
        });

        wxLoginBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).doWXAutho();
            }
        });

        headIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).showAvatarModifyDialog();
            }
        });

        // Set once here, since the note does not depend on the user; refresh() leaves it alone.
        visitorNoteTx.setText(Html.fromHtml(noteString));
    }

    /**
     * Touches only avatar and nickname; the login buttons and note stay as set in init.
     */
    public void refresh() {
        UserInfo userInfo = LoginHelper.getLoginUser();
        headIconView.update(userInfo.avatar);
        nickTx.setText(userInfo.nickname);
    }

}
