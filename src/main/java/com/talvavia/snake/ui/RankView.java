/*
 * Builds the today-rank page of the home screen: on entering or on refresh it titles the page with
 * the current game mode's name, asks the server for that mode's rank of today, and inflates one
 * rank_item row per entry into listLay with avatar, position, nickname, length and kill count. The
 * back button casts the constructing Context to HomeActivity, so this view must be created by a
 * HomeActivity. A failed request only shows its message as a toast and leaves the old rows in
 * place.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.HeadIconView;
import com.talvavia.snake.module.home.IHomeDisplayView;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.RankHandler;

import java.util.ArrayList;

/**
 * 今日排行页，显示当前模式下服务器的今日排行
 */
public class RankView extends LinearLayout implements IHomeDisplayView {
    private TextView titleTx;
    private LinearLayout listLay;

    /**
     * context is final because the back button's listener keeps it to reach HomeActivity.
     */
    public RankView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rank_view, this);
        titleTx = (TextView) findViewById(R.id.rank_title_tx);
        listLay = (LinearLayout) findViewById(R.id.rank_list_lay);
        findViewById(R.id.rank_back_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) context).showHomeView();
            }
        });
    }

    @Override
    public void onEnter() {
        // Entering always fetches again, so the page follows the mode chosen on the home screen.
        refresh();
    }

    @Override
    public void onExit() {
    }

    @Override
    public void refresh() {
        // The mode is read once here and used for both title and request, so they always agree.
        int gameType = GameTypeUtil.getGameType();
        titleTx.setText("今日排行（" + GameTypeUtil.getGameTypeName(gameType) + "）");
        HttpUtil.getTodayRank(gameType, new RankHandler.RankCallback() {
            @Override
            public void onSuccess(ArrayList<RankHandler.RankItem> list) {
                // Old rows are removed only when a new answer arrives, so repeated refreshes never
                // stack rows and a failure keeps the last list.
                listLay.removeAllViews();
                // Positions come from the list's order, numbered from 1.
                for (int i = 0; i < list.size(); i++) {
                    RankHandler.RankItem item = list.get(i);
                    // Inflating against listLay with attach false gives the row the parent's
                    // layout params; addView below attaches it.
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.rank_item, listLay, false);
                    ((HeadIconView) itemView.findViewById(R.id.rank_item_avatar)).update(item.avatar);
                    ((TextView) itemView.findViewById(R.id.rank_item_nick_tx)).setText((i + 1) + ". " + item.nickname);
                    ((TextView) itemView.findViewById(R.id.rank_item_score_tx)).setText("长度 " + item.length + "  击杀 " + item.kill_num);
                    listLay.addView(itemView);
                }
            }

            @Override
            public void onFail(String msg) {
                // The failure message is shown as it comes.
                ToastUtil.show(msg);
            }
        });
    }
}
