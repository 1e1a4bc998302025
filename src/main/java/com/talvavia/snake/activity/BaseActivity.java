/*
 * Ties every activity that extends this class to ActivityTaskManager: it is registered when
 * created and unregistered when destroyed, so ActivityTaskManager.finishAllActivitys can close
 * whatever is still open.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talvavia.snake.base.ActivityTaskManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(this);
    }
}
