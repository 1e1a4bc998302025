/*
 * Shared test setup: startServer starts StandInServer once and makes HTTPS connections trust its
 * key store, waitFor and drain step the main looper until asynchronous work is done, loginVisitor
 * combines these to log in, and MediaProvider registers a minimal media store provider. The
 * started flag is static and its method synchronized, so all tests in one JVM share one server.
 * Tests call startServer first, directly or through loginVisitor, before any request goes out.
 */
package com.talvavia.snake;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Shared by all tests: the in-process stand-in server and waiting for async work. */
public class TestHelper {
    /**
     * Set only after the whole start succeeded, so a failed start is tried again on the next call.
     */
    private static boolean started;

    /**
     * Starts the stand-in server once per JVM on port 80 and 443 (game-server.example, update-server.example), and
     * plays the device's trust store: it trusts the stand-in's certificate (stubs/update-server.p12).
     */
    public static synchronized void startServer() {
        if (!started) {
            try {
                StandInServer.start(80, 443);
                // The default trust manager is built over the server's key store alone, so HTTPS
                // trusts exactly its certificates; it becomes the default socket factory for every
                // HttpsURLConnection in the JVM.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(StandInServer.keys());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            started = true;
        }
    }

    /** Runs the main looper (advancing its clock 50 ms a turn) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time; the condition is checked first, so one
        // already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives background threads time to answer before the looper runs 50 ms
                // of posted tasks.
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
            // Waiting on an empty task submitted to SkHttpClient's executor, then idling the main
            // looper, lets the answers posted to it run now.
            ReflectionHelpers.<ExecutorService>getStaticField(SkHttpClient.class, "executor").submit(() -> { }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server, logs this device in as its visitor and returns the server's copy of the user. */
    public static StandInServer.User loginVisitor() {
        startServer();
        // The answer is awaited through LoginHelper rather than through a callback.
        LoginApi.doVisitorLogin(null);
        waitFor(() -> LoginHelper.getLoginUser() != null);
        // Looks the user up by the sid just stored, so the record is the server's own and changes
        // to it are seen by later requests.
        return StandInServer.user(LoginHelper.getSid());
    }

    /**
     * Android's media provider, which Robolectric lacks. Below target SDK 30 Android hands the file:// output
     * of an image-capture intent to it for a scan; this answers with the file's own Uri.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Registered under MediaStore.AUTHORITY, so resolver calls to that authority reach this
         * class.
         */
        public static void setUp() {
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, arg is taken as a file path and that file's Uri is returned
            // under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Nothing to load; the query and change methods answer null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
