/*
 * The skin shop screen: a grid of every configured skin, the user's coin count, and buttons to
 * return home or open the share-for-coins panel. The catalogue comes from ConfigManager, and owned
 * skins come from UserSkinManager, first from its local cache and then from the server, with the
 * grid redrawn each time. Tapping an owned skin toggles its in-use flag. Tapping an unowned skin
 * compares its cost with the user's coins, then offers either a purchase or the share panel. A
 * successful purchase marks the skin owned and used, then reloads user info so the coin count can
 * be redrawn.
 */
package com.talvavia.snake.module.home.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.helper.dialog.DialogCallback;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.share.ShareGainCoinView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.api.UserApi;
import com.talvavia.snake.module.net.handler.CommonHandler;

import java.util.ArrayList;

public class SkinView extends LinearLayout {
    private Context mContext;

    private GridView gridView;
    private ImageView backBt,shareBt;
    private TextView coinTx;

    private ShareGainCoinView shareGainCoinView;
    private SkinAdapter adapter;
    /**
     * The catalogue, indexed by grid position.
     */
    ArrayList<SkinConfig> mAllSkins=new ArrayList<>();
    /**
     * Skins the user owns; only their skin_id values are consulted, through isSkinHaveBuy.
     */
    ArrayList<SkinConfig> mUserSkins=new ArrayList<>();

    public SkinView(Context context){
        super(context);
        this.mContext=context;
        init();
    };

    public SkinView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext=context;
        init();
    };

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.skin_view,this);
        gridView=(GridView)findViewById(R.id.skin_list_view);
        backBt=(ImageView)findViewById(R.id.skin_back_bt);
        shareBt=(ImageView)findViewById(R.id.skin_share_bt);
        coinTx=(TextView)findViewById(R.id.skin_coint_tx);

        // The cast requires this view to be built with a HomeActivity context, otherwise a click
        // throws ClassCastException.
        backBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)mContext).showHomeView();
            }
        });

        shareBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareView();
            }
        });

        // The coin count is read from the logged-in user, so LoginHelper must already hold a user
        // when this view is built.
        refreshCoin();
        initList();
    }

    private void initList(){
        adapter=new SkinAdapter();
        gridView.setAdapter(adapter);

        //加载本地数据到界面
        mAllSkins.addAll(ConfigManager.getInstance().getAllSkins());
        // Cached ownership is shown immediately; the server reply below replaces it.
        mUserSkins.addAll(UserSkinManager.getInstance().getUserSkinInfos());
        adapter.notifyDataSetChanged();


        UserSkinManager.getInstance().getServerSkin(new UserSkinManager.UserSkinCallback() {
            @Override
            public void onFail(String errMsg) {
                ToastUtil.show(errMsg);
            }

            @Override
            public void onGetUserSkins(ArrayList<SkinConfig> list) {
                //更新数据  重新加载用户拥有的皮肤
                mUserSkins.clear();
                // Clearing first means skins the server no longer lists stop showing as owned.
                mUserSkins.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    class SkinAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mAllSkins.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled cells are reused as is, because SkinCell.update resets every field it
            // shows.
            if(view==null){
                view=new SkinCell(mContext);
            }

            SkinCell skinCell=(SkinCell)view;
            final SkinConfig skinConfig=mAllSkins.get(i);
            int skinId=skinConfig.skin_id;
            skinCell.update(skinConfig, isSkinHaveBuy(skinId));

            // The listener is attached again on each bind so that it targets the skin at this
            // position.
            skinCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int skinId=skinConfig.skin_id;
                    // Ownership is checked again at click time because mUserSkins may have changed
                    // since the cell was bound.
                    if(isSkinHaveBuy(skinId)){
                        // Flips the flag on the shared SkinConfig object; the redraw below then
                        // moves the in-use marker.
                        if(skinConfig.isSkinInUse()){
                            skinConfig.setSkinUsed(false);
                        }else{
                            skinConfig.setSkinUsed(true);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        check2BuySkin(skinConfig);
                    }

                }
            });

            return view;
        }
    }

    /**
     * Linear scan by skin_id; duplicate entries in mUserSkins do not change the result.
     */
    private boolean isSkinHaveBuy(int skinId){
        for(SkinConfig skinConfig:mUserSkins){
            if(skinConfig.skin_id==skinId){
                return true;
            }
        }
        return false;
    }

    private void refreshCoin(){
        coinTx.setText(LoginHelper.getLoginUser().coin+"");
    }

    //检查金币数量是否足够，不够弹出免费金币界面提示，够的话弹出对话框提示是否购买皮肤
    private void check2BuySkin(final SkinConfig skinConfig){
        int price=skinConfig.cost;
        int coin=LoginHelper.getLoginUser().coin;

        // Equal amounts count as enough: with a cost of 100, 100 coins opens the buy dialog and 99
        // opens the not-enough dialog.
        if(coin>=price){
            showBuyDialog(skinConfig);
        }else{
            showCoinNotEnoughDialog();
        }
    }

    private void showCoinNotEnoughDialog(){
        String content="金币不足，立即获取\r\n免费金币？";
        // Confirming opens the share-for-coins panel; cancelling does nothing.
        DialogUtil.showDialog(mContext, "免费金币", "不了", content, null, new DialogCallback() {
            @Override
            public void onClickSure() {
                showShareView();
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    //弹出一个提示框，提示是否要用金币购买皮肤
    private void showBuyDialog(final SkinConfig skinConfig){
        String content="花费"+skinConfig.cost+"枚金币购买？";
        DialogUtil.showDialog(mContext, "好的", "不了", content, null, new DialogCallback() {
            @Override
            public void onClickSure() {
                doBuySkin(skinConfig);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    private void showShareView(){
        // The panel is built once and reused, so later opens show the data from its own last
        // refresh without fetching again.
        if(shareGainCoinView==null){
            shareGainCoinView=new ShareGainCoinView(mContext);
        }
        DialogUtil.showCommonView(mContext,shareGainCoinView,DialogUtil.TYPE_CENTER);
    }

    private void doBuySkin(final SkinConfig skinConfig){
        UserSkinManager.getInstance().buySkin(skinConfig, new CommonHandler.CommonCallback() {
            @Override
            public void onFail(String jsonString) {
                ToastUtil.show(jsonString);
            }

            @Override
            public void onSuccess() {
                ToastUtil.show("恭喜你购买成功");
                // The purchased skin is marked used and added to mUserSkins locally, so its cell
                // shows as owned without waiting for a server refresh.
                skinConfig.setSkinUsed(true);

                mUserSkins.add(skinConfig);
                adapter.notifyDataSetChanged();
                // The purchase spent coins, so user info is requested again; the count is redrawn
                // only on success, otherwise the old value stays.
                updateUserInfo();
            }
        });
    }


    //更新user_info
    private void updateUserInfo(){
        UserApi.getUserInfo(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                refreshCoin();
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }


}
