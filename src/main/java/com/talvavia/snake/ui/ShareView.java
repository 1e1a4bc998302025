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
    public final static int TYPE_NORMAL = 0; //普通分享
    public final static int TYPE_SCORE = 1; //分享分数

    /**
     * Any value other than TYPE_NORMAL takes the score branch in onClick.
     */
    private int shareType = TYPE_NORMAL; //分享类型

    private UserShareInfo userShareInfo;
    private LinearLayout shareView1;
    private LinearLayout shareView2;
    private LinearLayout shareView3;
    private LinearLayout shareView4;
    private LinearLayout shareView5;
    private RelativeLayout rootView;
    private RelativeLayout spaceLay;

    private CloseListener mCloseListener;

    /**
     * Stays 0 unless setScore() is called before a share button is clicked.
     */
    private int score = 0;//分享的分数

    private Context mContext;

    public ShareView(Context context, int type) {
        super(context);
        mContext = context;
        shareType = type;
        init();
    }

    /**
     * A view inflated from XML always uses TYPE_NORMAL because nothing sets shareType here.
     */
    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * userShareInfo is passed as is, and is null if setUserShareInfo() was never called. The QQ
     * and Weibo branches cast mContext to Activity, so that context must be an Activity.
     */
    private void doShareNormal(View v) {
        if (v == shareView1) {
            ShareUtil.share2WX(mContext, true, userShareInfo);
        } else if (v == shareView2) {
            ShareUtil.share2WX(mContext, false, userShareInfo);
        } else if (v == shareView3) {
            // The -1 is in the score slot that doShareScore fills with the real score.
            ShareUtil.shareToQQ((Activity) mContext, true, -1, userShareInfo);
        } else if (v == shareView4) {
            ShareUtil.shareToQQ((Activity) mContext, false, -1, userShareInfo);
        } else if (v == shareView5) {
            ShareUtil.shareToWebo((Activity) mContext, userShareInfo);
        }
    }

    private void doShareScore(View v) {
        if (v == shareView1) {
            ShareUtil.shareScore2WX(mContext, true, score, userShareInfo);
        } else if (v == shareView2) {
            ShareUtil.shareScore2WX(mContext, false, score, userShareInfo);
        } else if (v == shareView3) {
            ShareUtil.shareToQQ((Activity) mContext, true, score, userShareInfo);
        } else if (v == shareView4) {
            ShareUtil.shareToQQ((Activity) mContext, false, score, userShareInfo);
        } else if (v == shareView5) {
            ShareUtil.shareScoreToWeibo((Activity) mContext, score, userShareInfo);
        }
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.share_view, this);
        shareView1 = (LinearLayout) findViewById(R.id.share_view1);
        shareView2 = (LinearLayout) findViewById(R.id.share_view2);
        shareView3 = (LinearLayout) findViewById(R.id.share_view3);
        shareView4 = (LinearLayout) findViewById(R.id.share_view4);
        shareView5 = (LinearLayout) findViewById(R.id.share_view5);
        rootView = (RelativeLayout) findViewById(R.id.share_view_root);
        spaceLay = (RelativeLayout) findViewById(R.id.share_view_space_lay);

        shareView1.setOnClickListener(this);
        shareView2.setOnClickListener(this);
        shareView3.setOnClickListener(this);
        shareView4.setOnClickListener(this);
        shareView5.setOnClickListener(this);
        // rootView shares this listener but matches no share branch, so a click on it only closes
        // the panel.
        rootView.setOnClickListener(this);
        spaceLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
    }

    /**
     * The close listener runs after every click, whether or not a share branch matched.
     */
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

        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    @Override
    public void registerOnCloseListener(CloseListener listener) {
        mCloseListener = listener;
    }

    public void setUserShareInfo(UserShareInfo info) {
        userShareInfo = info;
    }


}
