/*
 * A panel of five share targets routes a click to ShareUtil with the stored UserShareInfo, either
 * as a plain share or as a score share, depending on the type given to the constructor. Callers
 * should set the share info, and for score shares the score, before the user taps, and register a
 * CloseListener to dismiss the panel. A click on any target or on the root area runs the share
 * path and then calls the listener. A tap on the space area only closes the panel. The XML
 * constructor leaves the type at TYPE_NORMAL.
 */
package com.talvavia.snake.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.ICloseView;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.plugin.ShareUtil;

public class ShareView extends LinearLayout implements OnClickListener, ICloseView {
    private String TAG = ShareView.class.getSimpleName();
    /**
     * onClick compares only against TYPE_NORMAL, so any other value, not just TYPE_SCORE, takes
     * the score path.
     */
    public final static int TYPE_NORMAL = 0; //普通分享
    public final static int TYPE_SCORE = 1; //分享分数

    private int shareType = TYPE_NORMAL; //分享类型

    private UserShareInfo userShareInfo;
    private LinearLayout wxFriendView;
    private LinearLayout wxTimelineView;
    private LinearLayout qqFriendView;
    private LinearLayout qzoneView;
    private LinearLayout weiboView;
    private RelativeLayout rootView;
    private RelativeLayout spaceLay;

    private CloseListener mCloseListener;

    /**
     * Stays 0 unless setScore is called. A score share sent without setScore therefore reports 0.
     */
    private int score = 0;//分享的分数

    private Context mContext;

    public ShareView(Context context, int type) {
        super(context);
        mContext = context;
        shareType = type;
        init();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The boolean picks the variant, with true for WeChat friend or QQ friend and false for
     * timeline or QZone. QQ receives -1 in place of a score. The QQ and Weibo branches cast the
     * context to Activity, so this view needs an Activity context.
     */
    private void doShareNormal(View v) {
        if (v == wxFriendView) {
            ShareUtil.share2WX(mContext, true, userShareInfo);
        } else if (v == wxTimelineView) {
            ShareUtil.share2WX(mContext, false, userShareInfo);
        } else if (v == qqFriendView) {
            ShareUtil.shareToQQ((Activity) mContext, true, -1, userShareInfo);
        } else if (v == qzoneView) {
            ShareUtil.shareToQQ((Activity) mContext, false, -1, userShareInfo);
        } else if (v == weiboView) {
            ShareUtil.shareToWebo((Activity) mContext, userShareInfo);
        }
    }

    /**
     * Uses the same target mapping as doShareNormal but passes the current score, and uses the
     * score-specific WeChat and Weibo calls.
     */
    private void doShareScore(View v) {
        if (v == wxFriendView) {
            ShareUtil.shareScore2WX(mContext, true, score, userShareInfo);
        } else if (v == wxTimelineView) {
            ShareUtil.shareScore2WX(mContext, false, score, userShareInfo);
        } else if (v == qqFriendView) {
            ShareUtil.shareToQQ((Activity) mContext, true, score, userShareInfo);
        } else if (v == qzoneView) {
            ShareUtil.shareToQQ((Activity) mContext, false, score, userShareInfo);
        } else if (v == weiboView) {
            ShareUtil.shareScoreToWeibo((Activity) mContext, score, userShareInfo);
        }
    }

    /**
     * The five target ids map in order to WeChat friend, WeChat timeline, QQ friend, QZone and
     * Weibo. The comparisons in the share methods depend on this order.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.share_view, this);
        wxFriendView = (LinearLayout) findViewById(R.id.share_view1);
        wxTimelineView = (LinearLayout) findViewById(R.id.share_view2);
        qqFriendView = (LinearLayout) findViewById(R.id.share_view3);
        qzoneView = (LinearLayout) findViewById(R.id.share_view4);
        weiboView = (LinearLayout) findViewById(R.id.share_view5);
        rootView = (RelativeLayout) findViewById(R.id.share_view_root);
        spaceLay = (RelativeLayout) findViewById(R.id.share_view_space_lay);

        wxFriendView.setOnClickListener(this);
        wxTimelineView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        // The root shares the same onClick, but it matches none of the targets. A tap on it shares
        // nothing and only triggers the close.
        rootView.setOnClickListener(this);
        // The space area gets its own listener, so a tap there closes the panel without entering
        // the share dispatch.
        spaceLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (shareType) {
            case TYPE_NORMAL:
                doShareNormal(v);
                break;
            default:
                doShareScore(v);
                break;
        }

        // Runs after every click, whether or not a target matched. Without a registered listener
        // the panel stays open.
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    @Override
    public void registerOnCloseListener(CloseListener listener) {
        // Holds a single listener, so a later registration replaces the earlier one.
        mCloseListener = listener;
    }

    public void setUserShareInfo(UserShareInfo info) {
        userShareInfo = info;
    }


}
