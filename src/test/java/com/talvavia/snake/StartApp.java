package com.talvavia.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.game.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app as a user would here: the launcher activity (HomeActivity) in Robolectric, against
 * the in-process stand-in server. Lists what the screen shows, numbered; type a number to tap it,
 * "N=text" to type into input N (then Done), "b" for the back key, "q" to quit. In the game this
 * plays the GL thread's part, drawing a frame each turn of the loop; "dA" drags the roulette toward
 * A degrees (0 right, 90 up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        TestHelper.startServer();
        ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        CharSequence lastToast = null;
        Object render = null;
        boolean dialogUp = false;
        while (!stack.isEmpty()) {
            Activity activity = stack.peek().get();
            View surface = activity.findViewById(R.id.main_snake_surface_view);
            if (surface != null && render != ReflectionHelpers.getField(surface, "render")) {
                render = ReflectionHelpers.getField(surface, "render");
                ReflectionHelpers.callInstanceMethod(render, "onSurfaceCreated",
                        ClassParameter.from(GL10.class, null), ClassParameter.from(EGLConfig.class, null));
                ReflectionHelpers.callInstanceMethod(render, "onSurfaceChanged", ClassParameter.from(GL10.class, null),
                        ClassParameter.from(int.class, ScreenUtil.getScreenWidth()),
                        ClassParameter.from(int.class, ScreenUtil.getScreenHeight()));
            }
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                if (surface != null) {
                    ReflectionHelpers.callInstanceMethod(render, "onDrawFrame", ClassParameter.from(GL10.class, null));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            activity = stack.peek().get();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                stack.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup());
                continue;
            } else if (started != null) {
                System.out.println("(外部应用不在此运行: " + started.getAction() + ")");
            }
            if (activity.isFinishing()) {
                stack.pop().pause().stop().destroy();
                continue;
            }
            if (ShadowToast.getTextOfLatestToast() != lastToast) {
                lastToast = ShadowToast.getTextOfLatestToast();
                System.out.println("提示: " + lastToast);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialogUp && (dialog == null || !dialog.isShowing())) { // the window manager's part: focus is back
                activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            }
            dialogUp = dialog != null && dialog.isShowing();
            View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
            List<View> views = new ArrayList<>();
            list(root, views);
            System.out.println("---- " + activity.getClass().getSimpleName());
            for (int i = 0; i < views.size(); i++) {
                View v = views.get(i);
                String label = v instanceof TextView ? ((TextView) v).getText().toString()
                        : v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) { // e.g. choose_icon
                    int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
                    label += res > 0 ? " (" + v.getResources().getResourceEntryName(res) + ")" : "";
                }
                System.out.println("[" + i + "] " + (v instanceof EditText ? "输入框: " : "") + label);
            }
            System.out.print("> ");
            String line = in.readLine();
            if (line == null || line.equals("q")) {
                return;
            } else if (line.equals("b")) {
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else activity.onBackPressed();
            } else if (line.matches("d-?\\d+") && surface != null) {
                double a = Math.toRadians(Integer.parseInt(line.substring(1)));
                View roulette = activity.findViewById(R.id.main_roulette_view);
                int[] at = new int[2];
                roulette.getLocationInWindow(at);
                float x = at[0] + roulette.getWidth() / 2f, y = at[1] + roulette.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        x + 100 * (float) Math.cos(a), y - 100 * (float) Math.sin(a), 0));
            } else if (line.matches("\\d+=.*") && views.get(Integer.parseInt(line.split("=")[0])) instanceof EditText) {
                EditText edit = (EditText) views.get(Integer.parseInt(line.split("=")[0]));
                edit.setText(line.substring(line.indexOf('=') + 1));
                edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (line.matches("\\d+") && Integer.parseInt(line) < views.size()) {
                tap(root, views.get(Integer.parseInt(line)));
            }
        }
    }

    /** Visible texts, and clickable views without text. */
    private static void list(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) return;
        if (v instanceof TextView ? ((TextView) v).length() > 0 || v instanceof EditText
                : v.isClickable() && !(v instanceof ViewGroup)) out.add(v); // e.g. the system avatars
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list(((ViewGroup) v).getChildAt(i), out);
    }

    /** A finger down and up on the middle of the view, so whatever lies there gets the tap. */
    private static void tap(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
