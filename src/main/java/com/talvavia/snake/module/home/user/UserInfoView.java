/*
 * Hosts the visitor panel and the signed-in profile panel in one layout and shows exactly one of
 * them, chosen by LoginHelper.isVisitor(). doRefresh() hides one panel, shows the other and asks
 * the shown panel to reload from the stored user. init() calls it once at construction, and it is
 * public so callers can switch the panels again later.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.login.LoginHelper;

/**
 * 玩家详细信息界面
 */
public class UserInfoView extends LinearLayout {

    private ImageView backBt;
    private VisitorInfoView visitorInfoView;
    private LoginInfoView loginInfoView;

    private Context mContext;


    public UserInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.home_user_main_view, this);
        backBt = (ImageView) findViewById(R.id.user_main_back_bt);
        visitorInfoView = (VisitorInfoView) findViewById(R.id.user_main_visitor_view);
        loginInfoView = (LoginInfoView) findViewById(R.id.user_main_login_info_view);


        // The back arrow hands control to the hosting HomeActivity to show the home screen.
        backBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).showHomeView();
            }
        });

        // Runs last, after both panels have been looked up, since doRefresh uses them.
        doRefresh();
    }

    private void showLoginInfoView() {
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        visitorInfoView.setVisibility(INVISIBLE);
        loginInfoView.setVisibility(VISIBLE);
        loginInfoView.refresh();
    }

    private void showVisitorView() {
        visitorInfoView.setVisibility(VISIBLE);
        loginInfoView.setVisibility(INVISIBLE);
        visitorInfoView.refresh();
    }

    public void doRefresh() {
        if (LoginHelper.isVisitor()) {
            showVisitorView();
        } else {
            showLoginInfoView();
        }
    }


}
