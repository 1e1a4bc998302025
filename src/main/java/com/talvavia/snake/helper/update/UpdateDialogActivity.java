/*
 * Shows the update prompt as a full-screen activity: a dimmed backdrop with a centered dialog,
 * filled from intent extras that go() copies out of an UpdateInfo. The confirm button hands
 * control back to UpdateUtil.onClickSure, which either installs the package or downloads it. The
 * force flag sets both the labels and how the user can leave: a forced prompt can only be left by
 * quitting the whole app, while an optional one closes like a normal dialog.
 */
package com.talvavia.snake.helper.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.base.ActivityTaskManager;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.dialog.BaseFullScreenDialog;

public class UpdateDialogActivity extends Activity {

    public static final String KEY_DESC = "desc";
    public static final String KEY_URL = "url";
    public static final String KEY_FORCE_UPDATE = "force";
    public static final String KEY_HASH = "qiniu_file_hash";

    private TextView titleTx;
    private TextView descTx;
    private TextView cancelBt;
    private TextView sureBt;

    private String desc = "";
    private String url = "";
    private String qiniu_file_hash = "";
    private boolean force = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        desc = getIntent().getStringExtra(KEY_DESC);
        // A missing extra defaults to true, so the prompt is treated as forced unless the intent
        // says otherwise.
        force = getIntent().getBooleanExtra(KEY_FORCE_UPDATE, true);
        url = getIntent().getStringExtra(KEY_URL);
        qiniu_file_hash = getIntent().getStringExtra(KEY_HASH);

        RelativeLayout rootView = new RelativeLayout(this);
        // Alpha 150 out of 255 gives a black backdrop that is about 59% opaque over whatever lies
        // behind the activity.
        rootView.setBackgroundColor(Color.argb(150, 0, 0, 0));


        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_dialog_update_view, null);
        dialogView.setBackgroundResource(R.drawable.shape_dialog);
        // Width is taken from BaseFullScreenDialog.getDialogWidth, height wraps the content, and
        // CENTER_IN_PARENT places the dialog in the middle of the backdrop.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BaseFullScreenDialog.getDialogWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rootView.addView(dialogView, layoutParams);


        titleTx = (TextView) dialogView.findViewById(R.id.activity_dialog_title_tx);
        descTx = (TextView) dialogView.findViewById(R.id.activity_dialog_desc_tx);
        cancelBt = (TextView) dialogView.findViewById(R.id.activity_dialog_cancel_bt);
        sureBt = (TextView) dialogView.findViewById(R.id.activity_dialog_sure_bt);


        // Lets long release notes scroll inside the text view.
        descTx.setMovementMethod(new ScrollingMovementMethod());
        descTx.setText(desc);

        if (force) {
            titleTx.setText("强制升级");
            cancelBt.setText("退出程序");
            sureBt.setText("立即更新");
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tracked activity is closed before System.exit(0) ends the process, so
                    // no screen of the current version is left running.
                    UpdateDialogActivity.this.finish();
                    ActivityTaskManager.getInstance().finishAllActivitys();
                    System.exit(0);
                }
            });


        } else {
            titleTx.setText("发现新版本");
            cancelBt.setText("以后再说");
            sureBt.setText("立即更新");

            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinish();
                }
            });
        }
        // The confirm listener is wired in both modes; only whether it closes the dialog differs.
        this.setUpdateEvent();
        setContentView(rootView);
    }

    private void doFinish() {
        finish();
        // Called right after finish() so that the close uses the scale animations instead of the
        // default transition.
        overridePendingTransition(R.anim.dialog_activity_scale_out, R.anim.dialog_activity_scale_in);
    }

    private void setUpdateEvent() {
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced prompt stays open while the download or install runs, so the user
                // cannot reach the app behind it.
                if (!UpdateDialogActivity.this.force) {
                    UpdateDialogActivity.this.finish();
                }
                UpdateUtil.getInstance().onClickSure();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when the update is forced, which leaves the exit button as the only way
        // out.
        if (force) {
            return;
        }
        doFinish();
    }

    public static void go(UpdateUtil.UpdateInfo updateInfo) {
        Context context = SkApplication.getInstance();
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(UpdateDialogActivity.KEY_DESC, updateInfo.release_notes);
        intent.putExtra(UpdateDialogActivity.KEY_URL, updateInfo.download_url);
        intent.putExtra(UpdateDialogActivity.KEY_FORCE_UPDATE, updateInfo.isForceUpdate());
        intent.putExtra(UpdateDialogActivity.KEY_HASH, updateInfo.qiniu_file_hash);
        // The application context is not an Activity, so starting an activity from it needs a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
