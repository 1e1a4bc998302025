/*
 * Shows the in-game ranking panel: refresh lists the living snakes by length, longest first,
 * numbering them from 1 and painting every row of a snake that is not AI yellow, while
 * updateTodayBestInfo asks the server for today's rank of a game mode and shows its first entry.
 * Both methods write into the two TextViews that init finds in the inflated game_rank_view layout,
 * so they can only be called after construction. refresh rebuilds its whole text on every call,
 * while the today-best line keeps its last text until a successful answer replaces it.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.RankHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 游戏中的排行：活着的蛇按长度排序（主角标黄），和本模式今日最佳
 */
public class GameRankView extends LinearLayout {
    /**
     * Rows past this many are kept only for snakes that are not AI, so the player's own rank still
     * shows when it falls below the top ten.
     */
    private static final int SHOW_COUNT = 10;

    private TextView rankTx;
    private TextView todayBestTx;

    public GameRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children to it, which is why
        // findViewById on this view finds them next.
        LayoutInflater.from(getContext()).inflate(R.layout.game_rank_view, this);
        rankTx = (TextView) findViewById(R.id.game_rank_list_tx);
        todayBestTx = (TextView) findViewById(R.id.game_rank_today_best_tx);
    }

    /**
     * 前SHOW_COUNT名，主角不在其中时另起一行显示主角的名次
     */
    public void refresh(ArrayList<SnakeInfo> snakes) {
        // Dead snakes are dropped before sorting, so ranks count only the living.
        ArrayList<SnakeInfo> list = new ArrayList<>();
        for (SnakeInfo snake : snakes) {
            if (snake.snakeStatus.isAlive) {
                list.add(snake);
            }
        }
        // Longest first; Collections.sort is stable, so snakes of equal length keep their input
        // order. Example: lengths 5, 9, 5 give 9, 5, 5.
        Collections.sort(list, (a, b) -> b.getLength() - a.getLength());
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            SnakeInfo snake = list.get(i);
            // The index still counts skipped snakes, so the player's row keeps its true place: a
            // player 13th shows as 13 right after rows 1 to 10.
            if (i >= SHOW_COUNT && snake.isSnakeAi) {
                continue;
            }
            // Taken before appending, so the span below covers exactly this row, newline included.
            int start = text.length();
            text.append(String.valueOf(i + 1)).append(". ").append(snake.name).append("  ")
                    .append(String.valueOf(snake.getLength())).append("\n");
            if (!snake.isSnakeAi) {
                text.setSpan(new ForegroundColorSpan(Color.YELLOW), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        rankTx.setText(text);
    }

    // 服务器上本模式今日排行的第一名
    public void updateTodayBestInfo(final int gameType) {
        // The result arrives through the callback; on failure nothing changes, so the previous
        // line stays.
        HttpUtil.getTodayRank(gameType, new RankHandler.RankCallback() {
            @Override
            public void onSuccess(ArrayList<RankHandler.RankItem> list) {
                // A null or empty list shows 暂无; otherwise the list's first item is taken as
                // today's best.
                String best = list == null || list.isEmpty() ? "暂无"
                        : list.get(0).nickname + "  长度" + list.get(0).length;
                todayBestTx.setText(GameTypeUtil.getGameTypeName(gameType) + "今日最佳：" + best);
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }
}
