/*
 * Shows the game rules as a swipeable pager of three guide images, with a back button that returns
 * to the home view. init inflates the layout, builds one ImageView per drawable in imgs, and gives
 * that shared list to an inner adapter. The adapter adds and removes those same ImageView
 * instances from the pager container. onEnter resets the pager to the first page through refresh,
 * and onExit does nothing. The back click casts the context to HomeActivity, so this view must be
 * created with that activity as its context.
 */
package com.talvavia.snake.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.home.IHomeDisplayView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏规则页
 */
public class RuleView extends LinearLayout implements IHomeDisplayView {

    private Context mContext;
    private ImageView backIv;
    private ViewPager viewPager;
    /**
     * The order here sets the page order, and each entry adds one page because getCount returns
     * the size of the list built from this array.
     */
    private int[] imgs = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    /**
     * Filled once in initImage and reused. The adapter returns these instances as page keys, so
     * they are never recreated while swiping.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private RulePagerAdapter rulePagerAdapter;
    /**
     * One params object is shared by every page image. It must be assigned before initImage runs,
     * which is why it is set on the line just before that call.
     */
    private ViewGroup.LayoutParams params;

    public RuleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.rule_view, this);
        viewPager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        backIv = (ImageView) findViewById(R.id.rule_view_back);
        params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the list before the adapter is attached, so the pager sees all three pages at its
        // first count.
        initImage();
        rulePagerAdapter = new RulePagerAdapter();
        viewPager.setAdapter(rulePagerAdapter);
        // The cast inside the listener throws a ClassCastException if the context is not a
        // HomeActivity.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).showHomeView();
            }
        });
    }

    private void initImage() {
        for (int i = 0; i < imgs.length; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(params);
            iv.setImageResource(imgs[i]);
            imageViews.add(iv);
        }
    }


    /**
     * Each page object is the ImageView itself, so isViewFromObject can compare by identity.
     */
    private class RulePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view == object) {
                return true;
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the cached view. It stays in imageViews and is re-added by
            // instantiateItem when the page is shown again.
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }

    @Override
    public void onEnter() {
        refresh();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void refresh() {
        // Called from onEnter, so every return to this screen starts again at the first guide
        // image.
        viewPager.setCurrentItem(0);
    }
}
