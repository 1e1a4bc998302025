/*
 * Shows one promotional activity as a card with a title, image and action button, and can be
 * closed as a dialog through ICloseView. The card data comes either from
 * HttpUtil.getActivityPlanning, which calls back into onSuccess or onFailure, or from a bean
 * passed to the constructor and applied directly. onSuccess stores the activity type and id, which
 * actionBtClicked later uses: type 2 claims coins for that id through HttpUtil.getActivityCoin,
 * and every other type just closes. registerOnCloseListener must be called before the user can tap
 * dismiss or the action button, because close() calls the listener without a null check.
 */
package com.talvavia.snake.module.home.activityplanning;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.Picasso;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.CloseListener;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.dialog.ICloseView;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.ActivityCoinHandler;
import com.talvavia.snake.module.net.handler.ActivityPlanningHandler;
import com.talvavia.snake.module.util.DensityUtils;

public class ActivityPlanningView extends FrameLayout implements View.OnClickListener, ICloseView, ActivityPlanningHandler.Callback {

    private CloseListener closeListener;

    private ImageView content;

    private TextView title;

    private TextView actionBt;

    /**
     * Zero until onSuccess runs; it is sent to the server only for type 2.
     */
    private int activityId;

    /**
     * Also zero until onSuccess runs, so a tap before data arrives falls to the default branch and
     * simply closes.
     */
    private int actionType;

    private Drawable placeHolderDrawable;

    private Drawable errorDrawable;

    /**
     * Builds an empty card and requests its content from the network; the result arrives through
     * this view's Callback methods.
     */
    public ActivityPlanningView(Context context) {
        super(context);
        init(true);
    }

    /**
     * Uses data that was already fetched: init(false) skips the request, and because init has
     * already inflated the layout and built the drawables, onSuccess can fill the views at once.
     */
    public ActivityPlanningView(Context context, ActivityPlanningHandler.Bean activityPlanningBean) {
        super(context);
        init(false);
        onSuccess(activityPlanningBean);
    }

    private void init(boolean fetchPlanning) {
        LayoutInflater.from(getContext()).inflate(R.layout.home_activity_planning, this);

        findViewById(R.id.home_activity_planning_dismiss).setOnClickListener(this);
        findViewById(R.id.home_activity_planning_action_bt).setOnClickListener(this);

        // The drawables must exist before the placeholder is set below and before any onSuccess
        // call uses them.
        initDrawable();

        title = (TextView) findViewById(R.id.home_activity_planning_title);
        content = (ImageView) findViewById(R.id.home_activity_planning_content);
        actionBt = (TextView) findViewById(R.id.home_activity_planning_action_bt);

        content.setImageDrawable(placeHolderDrawable);

        if (fetchPlanning) {
            HttpUtil.getActivityPlanning(this);
        }
    }

    /**
     * Both drawables are rounded rectangles with a text label, sized in dp and converted to
     * pixels: 417 by 198 dp, 14 dp text and a 5 dp corner radius. Only the label differs between
     * the loading version and the failure version.
     */
    private void initDrawable() {
        placeHolderDrawable = TextDrawable.builder()
                .beginConfig()
                .width(DensityUtils.dip2px(getContext(), 417))  // width in px
                .height(DensityUtils.dip2px(getContext(), 198)) // height in px
                .fontSize(DensityUtils.dip2px(getContext(), 14))
                .endConfig()
                .buildRoundRect("正在加载图片", getContext().getResources().getColor(R.color.text_color), DensityUtils.dip2px
                        (getContext(), 5));
        errorDrawable = TextDrawable.builder()
                .beginConfig()
                .width(DensityUtils.dip2px(getContext(), 417))  // width in px
                .height(DensityUtils.dip2px(getContext(), 198)) // height in px
                .fontSize(DensityUtils.dip2px(getContext(), 14))
                .endConfig()
                .buildRoundRect("加载图片失败", getContext().getResources().getColor(R.color.text_color), DensityUtils.dip2px
                        (getContext(), 5));
    }

    @Override
    public void registerOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Throws NullPointerException if no listener has been registered.
     */
    public void close() {
        closeListener.onClose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_activity_planning_action_bt:
                actionBtClicked();
                break;
            case R.id.home_activity_planning_dismiss:
                close();
                break;
        }
    }

    private void actionBtClicked() {
        // Only type 2 makes a request; any other value, including the default 0, closes the card.
        switch (actionType) {
            case 2:
                final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
                progressDialogUtil.showLoading(getContext(), null, true);
                HttpUtil.getActivityCoin(activityId, new ActivityCoinHandler.Callback() {
                    @Override
                    public void onFailure(@NonNull String errorMsg) {
                        progressDialogUtil.hideLoading();
                        // On failure the card stays open, so the button can be tapped again; the
                        // error text appears as a toast.
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onSuccess(@NonNull String successMsg) {
                        progressDialogUtil.hideLoading();
                        // On success the card closes first, and the server's success message is
                        // then shown through DialogUtil.
                        ActivityPlanningView.this.close();
                        DialogUtil.showDialog(getContext(), null, null, successMsg, "确定", null);
                    }
                });
                break;
            default:
                close();
                break;
        }
    }

    @Override
    public void onFailure(@NonNull String errorMsg) {
        // When the planning request fails, the title and button keep their layout values, and the
        // placeholder is replaced by the failure image.
        ToastUtil.show(errorMsg);
        content.setImageDrawable(errorDrawable);
    }

    @Override
    public void onSuccess(@NonNull ActivityPlanningHandler.Bean activityPlanningBean) {
        actionType = activityPlanningBean.type;
        activityId = activityPlanningBean.activityId;

        title.setText(activityPlanningBean.title);

        // A null button text keeps whatever label the layout defines.
        if (activityPlanningBean.btnText != null) {
            actionBt.setText(activityPlanningBean.btnText);
        }

        // Without a URL no image request is made and the failure image is shown at once. Otherwise
        // Picasso shows the placeholder while loading and the failure image if the download fails.
        if (activityPlanningBean.imageUrl == null) {
            content.setImageDrawable(errorDrawable);
        } else {
            Picasso.with(getContext())
                    .load(activityPlanningBean.imageUrl)
                    .placeholder(placeHolderDrawable)
                    .error(errorDrawable)
                    .into(content);
        }

        // Types 1 and 2 get the confirm-style background and all others the cancel style. For
        // example, type 1 looks like an action, but a tap on it only closes, because
        // actionBtClicked handles only type 2.
        switch (activityPlanningBean.type) {
            case 1:
            case 2:
                actionBt.setBackgroundResource(R.drawable.inner_dialog_sel_sure_bt);
                break;

            default:
                actionBt.setBackgroundResource(R.drawable.inner_dialog_sel_cancel_bt);
                break;
        }
    }
}
