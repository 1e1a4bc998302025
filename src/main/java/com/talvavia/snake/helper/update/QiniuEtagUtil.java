/*
 * Computes the etag hash of a local file, which can then be compared with the hash a storage
 * service reports. The file is read in 4 MiB blocks. Each block is hashed on its own, and those
 * block hashes also feed a second digest.
 */
package com.talvavia.snake.helper.update;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 七牛的文件hash(etag): 文件按4M分块做SHA-1。只有一块时为 0x16 + 这一块的SHA-1,
 * 多块时为 0x96 + 各块SHA-1连起来的SHA-1, 最后做URL安全的Base64。
 */
public class QiniuEtagUtil {
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public static String file(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        byte[] block = new byte[BLOCK_SIZE];
        // digest() also resets sha1, so each block below is hashed on its own. An empty file never
        // enters the loop, leaves blocks at 0, and takes the single-block form using this digest.
        byte[] last = sha1.digest();
        int blocks = 0;
        try (InputStream in = new FileInputStream(file)) {
            while (true) {
                int len = 0, n;
                // A single read may return fewer bytes, so reading repeats until the block is full
                // or the stream ends; a short block can only be the last one.
                while (len < BLOCK_SIZE && (n = in.read(block, len, BLOCK_SIZE - len)) > 0) {
                    len += n;
                }
                if (len == 0) {
                    break;
                }
                sha1.update(block, 0, len);
                // The 20-byte block hash is kept for the one-block case and also added to all for
                // the many-block case.
                last = sha1.digest();
                all.update(last);
                blocks++;
            }
        }
        // A 9 MiB file gives blocks of 4, 4 and 1 MiB: blocks is 3, so the prefix is 0x96 and the
        // tail is the SHA-1 of the three concatenated 20-byte hashes.
        byte[] etag = new byte[21];
        etag[0] = (byte) (blocks > 1 ? 0x96 : 0x16);
        System.arraycopy(blocks > 1 ? all.digest() : last, 0, etag, 1, 20);
        // 21 bytes encode to exactly 28 URL-safe characters with no padding, and NO_WRAP keeps out
        // line breaks.
        return Base64.encodeToString(etag, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
