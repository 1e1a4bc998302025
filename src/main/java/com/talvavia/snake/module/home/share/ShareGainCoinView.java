/*
 * A dialog panel that shows the user's share link and today's and total share rewards, and lets
 * the user open a full-screen share view. On construction it inflates its layout, wires the close
 * and share buttons, then draws the share info cached in ShareInfoManager and asks the server for
 * fresh data, which it redraws on success. Until share info has been drawn, the share button only
 * shows a failure toast. Closing is handed to whatever CloseListener has been registered.
 */
package com.talvavia.snake.module.home.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.dialog.ICloseView;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;
import com.talvavia.snake.ui.ShareView;

/**
 *分享赚金币的view
 */
public class ShareGainCoinView extends LinearLayout implements ICloseView{
    private Context mContext;

    private TextView shareUrlTx, totalGainTx, todayGainTx, shareBt;
    private ImageView closeBt;

    /**
     * Set through registerOnCloseListener; while it is null the close button does nothing.
     */
    public CloseListener mCloseListener;

    public ShareGainCoinView(Context context){
        super(context);
        this.mContext=context;
        init();
    };

    public ShareGainCoinView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext=context;
        init();
    };


    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.share_gain_coin_view,this);
        shareUrlTx=(TextView)findViewById(R.id.share_my_url_tx);
        totalGainTx=(TextView)findViewById(R.id.share_total_gain_tx);
        todayGainTx=(TextView)findViewById(R.id.share_today_gain_tx);
        shareBt=(TextView)findViewById(R.id.share_gain_share_bt);
        closeBt=(ImageView)findViewById(R.id.share_gain_close_bt);

        closeBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCloseListener!=null){
                    mCloseListener.onClose();
                }
            }
        });

        // Placeholder handler used while no share info is known; updateShareInfo replaces it once
        // data has been drawn.
        shareBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("获取分享信息失败");
            }
        });

        update();
    }


    /**
     * The cached info is drawn first, and it may be null, in which case nothing changes; the
     * server reply then redraws the same fields, so the panel can update twice.
     */
    private void update(){
        //获取本地数据进行初始化
          updateShareInfo(ShareInfoManager.getInstance().getUserShareInfo());

        //获取数据重新刷新界面
        ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onSuccess(String jsonString, UserShareInfo userShareInfo) {
                updateShareInfo(userShareInfo);
            }
        });
    }

    //更新需要显示的内容 以及相关事件逻辑
    private void updateShareInfo(final UserShareInfo userShareInfo){
        // A null info leaves the current texts and the toast-only share handler in place.
        if(userShareInfo==null){
            return;
        }
        shareUrlTx.setText(userShareInfo.share_link);
        // Concatenating with "" passes a String, since setText with a bare int would be read as a
        // resource id.
        todayGainTx.setText(userShareInfo.today_reward+"");
        totalGainTx.setText(userShareInfo.total_reward+"");

        // Each call installs a new listener bound to this info, so the share view always gets the
        // latest data drawn.
        shareBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareView shareView=new ShareView(mContext, ShareView.TYPE_NORMAL);
                shareView.setUserShareInfo(userShareInfo);
                DialogUtil.showCommonView(mContext,shareView,DialogUtil.TYPE_FULL);
            }
        });
    }

    @Override
    public void registerOnCloseListener(CloseListener listener) {
        this.mCloseListener=listener;
    }
}
