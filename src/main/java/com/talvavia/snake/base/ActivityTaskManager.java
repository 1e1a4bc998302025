/*
 * Keeps a process-wide list of live activities. BaseActivity adds and removes entries from its
 * lifecycle callbacks, and finishAllActivitys finishes every entry and then empties the list. The
 * single instance is created lazily on the first getInstance call.
 */
package com.talvavia.snake.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录所有打开的Activity，用于退出程序时一并关闭
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    /**
     * Holds only activities between their onCreate and onDestroy; a duplicate add would need two
     * removes.
     */
    private ArrayList<Activity> activitys = new ArrayList<>();

    public static ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    public void finishAllActivitys() {
        // Loops over a copy so that removeActivity calls made while activities are finishing
        // cannot change the list being iterated.
        for (Activity activity : new ArrayList<>(activitys)) {
            activity.finish();
        }
        activitys.clear();
    }
}
