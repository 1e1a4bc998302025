/*
 * Drives the app by hand under Robolectric: a JUnit test, also runnable from main, starts
 * HomeActivity on a stack of activity controllers and loops, each turn playing the outside parts
 * the app needs, running the main looper for about a second, printing the views of the top
 * activity or dialog and reading one command from standard input. Activities started with a
 * component are built and pushed, finishing ones are popped and torn down, and the run ends when
 * the stack empties, on q or at end of input. The game's renderer is reached by reflection on the
 * surface view and fed surface and frame calls; downloads are fetched and announced by broadcast;
 * camera, gallery and crop intents are answered with a picture file; toasts, music and two sound
 * effects are reported as text. Number commands refer to the listing printed in the same turn.
 */
package com.talvavia.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.util.VoiceUtil;
import com.talvavia.snake.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
 * A degrees (0 right, 90 up), "s" presses or releases 加速. It also plays Android's parts that Robolectric
 * lacks: the media provider, the camera, gallery and crop apps, the download manager and the music.
 * -Drelease=NOTES publishes a newer release to the stand-in server first (-Drelease.force=true: a forced one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
    public static void main(String[] args) {
        // JUnitCore lets the class run as a program; the exit status is 0 only when the test
        // passed, and each failure's trace goes to standard error.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        TestHelper.startServer();
        // An absent or empty release property skips publishing; otherwise the release gets the
        // built version code plus one, so the app sees it as newer, with the notes as its text and
        // a few bytes built from them as its file.
        String notes = System.getProperty("release", "");
        if (!notes.isEmpty()) {
            StandInServer.release(BuildConfig.VERSION_CODE + 1, notes, Boolean.getBoolean("release.force"),
                    ("apk " + notes).getBytes(StandardCharsets.UTF_8));
        }
        // Registered before the first activity starts, so media store calls made from any screen
        // reach TestHelper.MediaProvider.
        TestHelper.MediaProvider.setUp();
        // a 10-minute track: each replay of a short one stalls the main looper for up to a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The top of this stack is the activity on screen; pushes and pops below follow started
        // and finishing activities.
        ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(HomeActivity.class).setup());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Counts of toasts and downloads already handled, so each turn deals only with new ones.
        int toasts = 0, downloads = 0;
        // The renderer that last got the surface calls; a different object means a new game
        // screen.
        Object render = null;
        boolean dialogUp = false, speedUp = false;
        while (!stack.isEmpty()) {
            Activity activity = stack.peek().get();
            View surface = activity.findViewById(R.id.main_snake_surface_view);
            // Comparing by identity catches a new renderer, which then gets onSurfaceCreated and
            // onSurfaceChanged with the screen size before any frame, as a GL thread would do; GL
            // objects are passed as null.
            if (surface != null && render != ReflectionHelpers.getField(surface, "render")) {
                render = ReflectionHelpers.getField(surface, "render");
                // A new game starts with the speed-up button released, so the s toggle restarts
                // from false.
                speedUp = false;
                ReflectionHelpers.callInstanceMethod(render, "onSurfaceCreated",
                        ClassParameter.from(GL10.class, null), ClassParameter.from(EGLConfig.class, null));
                ReflectionHelpers.callInstanceMethod(render, "onSurfaceChanged", ClassParameter.from(GL10.class, null),
                        ClassParameter.from(int.class, ScreenUtil.getScreenWidth()),
                        ClassParameter.from(int.class, ScreenUtil.getScreenHeight()));
            }
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Each request enqueued since the last turn is read from its URL into its destination
            // file, replacing any older file, then announced with the download-complete broadcast
            // carrying its id.
            for (; downloads < shadowOf(dm).getRequestCount(); downloads++) { // the download manager's part
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(downloads));
                try (InputStream apk = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(apk, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
            }
            // For about one real second this draws a frame and advances the main looper 50 ms per
            // step; the 20 ms sleep gives background threads time, so their answers are delivered
            // before the screen is listed.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                if (surface != null) {
                    ReflectionHelpers.callInstanceMethod(render, "onDrawFrame", ClassParameter.from(GL10.class, null));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            activity = stack.peek().get();
            // An intent with a component opens one of the app's activities, built with that intent
            // and pushed; one without is offered to playPhotoApp, and any other is only reported.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                stack.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup());
                continue;
            } else if (started != null && playPhotoApp(activity, started)) {
                continue;
            } else if (started != null) {
                System.out.println("(外部应用不在此运行: " + started.getAction() + ")");
            }
            // A finishing activity is taken through pause, stop and destroy, and the next turn
            // goes on with the one below it.
            if (activity.isFinishing()) {
                stack.pop().pause().stop().destroy();
                continue;
            }
            // Only a change in the toast count prints, so each toast is reported once.
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = null; // the top dialog still showing: closing the latest one shows the one below
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Later dialogs win, so dialog ends as the most recently shown one still showing.
                dialog = shown.isShowing() ? shown : dialog;
            }
            // dialogUp remembers a dialog from the last turn, so focus is handed back once, on the
            // turn it closes.
            if (dialogUp && (dialog == null || !dialog.isShowing())) { // the window manager's part: focus is back
                activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            }
            dialogUp = dialog != null && dialog.isShowing();
            // Listing and taps use the showing dialog's window, otherwise the activity's.
            View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
            List<View> views = new ArrayList<>();
            list(root, views);
            System.out.println("---- " + activity.getClass().getSimpleName());
            for (int i = 0; i < views.size(); i++) {
                View v = views.get(i);
                // A TextView is labelled by its text, another view by its id's resource name, or
                // by its class name when it has no id, since View.NO_ID is -1.
                String label = v instanceof TextView ? ((TextView) v).getText().toString()
                        : v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) { // e.g. choose_icon
                    // Adds the drawable's resource name when Robolectric knows it, so views
                    // showing different icons can be told apart.
                    int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
                    label += res > 0 ? " (" + v.getResources().getResourceEntryName(res) + ")" : "";
                }
                System.out.println("[" + i + "] " + (v instanceof EditText ? "输入框: " : "") + label);
            }
            // The sound singleton is read by reflection; before it exists there is nothing to
            // report.
            Object voice = ReflectionHelpers.getStaticField(VoiceUtil.class, "instance");
            if (voice != null) {
                MediaPlayer music = ReflectionHelpers.getField(voice, "bgPlayer");
                if (music != null && music.isPlaying()) {
                    System.out.println("(背景音乐播放中)");
                }
                ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(voice, "soundPool"));
                // Only these two effects are checked; clearPlayed resets the record so each play
                // is reported once.
                for (int sound : new int[]{R.raw.game_end, R.raw.game_kill}) {
                    if (pool.wasResourcePlayed(sound)) {
                        System.out.println("(音效: " + activity.getResources().getResourceEntryName(sound) + ")");
                    }
                }
                pool.clearPlayed();
            }
            System.out.print("> ");
            String line = in.readLine();
            // End of input quits like q, so input piped from a file ends the run.
            if (line == null || line.equals("q")) {
                return;
            } else if (line.equals("b")) {
                // Back goes to a showing dialog first, as the system would.
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else activity.onBackPressed();
            } else if (line.matches("d-?\\d+") && surface != null) {
                // The touch point lies 100 px from the roulette's centre at angle a; y is
                // subtracted because screen y grows downward. Example: d90 gives the point
                // straight above the centre, d0 the one to its right.
                double a = Math.toRadians(Integer.parseInt(line.substring(1)));
                View roulette = activity.findViewById(R.id.main_roulette_view);
                int[] at = new int[2];
                roulette.getLocationInWindow(at);
                float x = at[0] + roulette.getWidth() / 2f, y = at[1] + roulette.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // The move is dispatched to the surface view at window coordinates of the
                // roulette.
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                        x + 100 * (float) Math.cos(a), y - 100 * (float) Math.sin(a), 0));
            } else if (line.equals("s") && surface != null) {
                // Each s sends the opposite of the last event, a down or an up, so the button
                // stays held between commands.
                speedUp = !speedUp;
                long t = SystemClock.uptimeMillis();
                activity.findViewById(R.id.main_speedup_bt).dispatchTouchEvent(MotionEvent.obtain(t, t,
                        speedUp ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 0, 0));
            } else if (line.matches("\\d{1,9}(=.*)?") && Integer.parseInt(line.split("=")[0]) < views.size()) {
                View v = views.get(Integer.parseInt(line.split("=")[0]));
                if (!line.contains("=")) {
                    tap(root, v);
                } else if (v instanceof EditText) {
                    ((EditText) v).setText(line.substring(line.indexOf('=') + 1));
                    ((EditText) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
                }
            }
        }
    }

    /**
     * The camera, gallery and crop apps' part: a placeholder picture written to the intent's output, or handed
     * back as the picked file. False for other apps.
     */
    private static boolean playPhotoApp(Activity activity, Intent intent) throws Exception {
        // Camera and crop intents carry an output Uri and get the picture written there, with a
        // result without data; a pick intent has none and gets a temporary file's Uri as result
        // data.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null && !Intent.ACTION_PICK.equals(intent.getAction())) {
            return false;
        }
        File photo = output != null ? new File(output.getPath()) : File.createTempFile("photo", ".png");
        // The picture is the raw bytes of the default_avatar resource.
        try (InputStream in = activity.getResources().openRawResource(R.drawable.default_avatar)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // receiveResult hands the result to the activity as the answer to this intent's request.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
                output != null ? null : new Intent().setData(Uri.fromFile(photo)));
        return true;
    }

    /** Visible texts, and clickable views without text. */
    private static void list(View v, List<View> out) {
        // An invisible or unmeasured view is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) return;
        // TextViews are listed when they have text and EditTexts even when empty; other views only
        // when clickable and without children, so a clickable container never hides its children.
        if (v instanceof TextView ? ((TextView) v).length() > 0 || v instanceof EditText
                : v.isClickable() && !(v instanceof ViewGroup)) out.add(v); // e.g. the system avatars
        // Children are visited in order, so numbering follows the view tree depth first.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list(((ViewGroup) v).getChildAt(i), out);
    }

    /** A finger down and up on the middle of the view, so whatever lies there gets the tap. */
    private static void tap(View root, View v) {
        // Dispatching through root rather than v runs the normal hit test, so whatever view lies
        // on top at that point gets the tap; the up is stamped 50 ms after the down.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
