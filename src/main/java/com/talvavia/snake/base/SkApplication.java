/*
 * Holds the Application object in a static field so code without a Context can reach resources,
 * files and preferences.
 */
package com.talvavia.snake.base;

import android.app.Application;

public class SkApplication extends Application {
    private static SkApplication instance;

    public static SkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }
}
