package com.talvavia.snake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.server.StandInServer;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Shared by all tests: the in-process stand-in server and waiting for async work. */
public class TestHelper {
    private static boolean started;

    /** Starts the stand-in server once per JVM on port 80 (game-server.example, update-server.example). */
    public static synchronized void startServer() {
        if (!started) {
            try {
                StandInServer.start(80);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            started = true;
        }
    }

    /** Runs the main looper (advancing its clock 50 ms a turn) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the requests already sent finish and delivers their answers, so none reaches the next test. */
    public static void drain() {
        try {
            ReflectionHelpers.<ExecutorService>getStaticField(SkHttpClient.class, "executor").submit(() -> { }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server, logs this device in as its visitor and returns the server's copy of the user. */
    public static StandInServer.User loginVisitor() {
        startServer();
        LoginApi.doVisitorLogin(null);
        waitFor(() -> LoginHelper.getLoginUser() != null);
        return StandInServer.user(LoginHelper.getSid());
    }
}
