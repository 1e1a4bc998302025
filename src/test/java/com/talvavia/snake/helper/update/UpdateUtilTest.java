/*
 * Follows UpdateUtil from a version check against StandInServer through to installing the
 * downloaded file. A release with the app's own version code starts nothing, while a higher one
 * starts UpdateDialogActivity with the release notes and download URL. Confirming there deletes
 * any old file and enqueues exactly one DownloadManager request. The completion broadcast then
 * starts an install only when the saved file holds the released bytes.
 */
package com.talvavia.snake.helper.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.BuildConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.TestHelper;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {
    @After
    public void upToDateAgain() {
        // Resets the release to version 0 with empty content, so later tests never see a newer
        // version.
        StandInServer.release(0, null, false, new byte[0]);
    }

    @Test
    public void newerVersionShowsNotesDownloadsAndInstallsOnlyAMatchingFile() throws Exception {
        TestHelper.startServer();
        UpdateUtil.instance = null; // its APK path is taken from this test's app
        SkApplication app = SkApplication.getInstance();
        ShadowApplication shadowApp = shadowOf(app);
        // 5 << 20 is 5,242,880 bytes.
        byte[] apk = new byte[5 << 20]; // two Qiniu blocks
        apk[7] = 1;
        StandInServer.release(BuildConfig.VERSION_CODE, "旧", false, apk);
        UpdateUtil.getInstance().checkUpdate();
        // The check runs asynchronously and must start nothing, so the test waits half a second of
        // wall time before looking at the started-activity queue.
        long until = System.currentTimeMillis() + 500;
        TestHelper.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowApp.getNextStartedActivity());

        StandInServer.release(BuildConfig.VERSION_CODE + 1, "修复了一些问题", false, apk);
        UpdateUtil.getInstance().checkUpdate();
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it takes off the queue.
        TestHelper.waitFor(() -> (started[0] = shadowApp.getNextStartedActivity()) != null);
        assertEquals("修复了一些问题", started[0].getStringExtra(UpdateDialogActivity.KEY_DESC));

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, started[0]).setup().get();
        UpdateUtil.getInstance().registerReceiver(dialog);
        File file = new File(app.getExternalFilesDir(null), "snake.apk");
        Files.write(file.toPath(), new byte[3]); // a stale file: the download manager would save under another name
        dialog.findViewById(R.id.activity_dialog_sure_bt).performClick();
        assertFalse(file.exists());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(started[0].getStringExtra(UpdateDialogActivity.KEY_URL),
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Ten bytes do not match the release, so this completion must not start an install.
        Files.write(file.toPath(), new byte[10]);
        app.sendBroadcast(done);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedActivity());

        Files.write(file.toPath(), apk);
        app.sendBroadcast(done);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + file.getAbsolutePath(), install.getDataString());
    }
}
