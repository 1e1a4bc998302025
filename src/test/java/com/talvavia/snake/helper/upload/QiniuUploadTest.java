/*
 * Uploads a small file through QiniuUpload as a logged-in visitor. It checks that the returned URL
 * is BASE_URL plus /file/ plus the returned key, and that fetching that URL yields the same UTF-8
 * text.
 */
package com.talvavia.snake.helper.upload;

import static org.junit.Assert.*;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.net.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QiniuUploadTest {
    @Test
    public void uploadGivesKeyAndUrlServedBack() throws Exception {
        TestHelper.loginVisitor();
        File file = new File(SkApplication.getInstance().getFilesDir(), "head.png");
        Files.write(file.toPath(), "头像".getBytes("UTF-8"));
        String[] got = new String[2];
        QiniuUpload.getInstance().upload("avatar", "head.png", file.getPath(), new QiniuUpload.Callback() {
            public void onSuccess(String key, String url) { got[0] = key; got[1] = url; }
            // A failure also fills got[0], so the wait ends and the URL assertion fails with the
            // message in view.
            public void onFail(String msg) { got[0] = "fail " + msg; }
        });
        TestHelper.waitFor(() -> got[0] != null);
        assertEquals(HttpUtil.BASE_URL + "/file/" + got[0], got[1]);
        try (InputStream in = new URL(got[1]).openStream()) {
            assertEquals("头像", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
