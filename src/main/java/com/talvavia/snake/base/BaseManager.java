/*
 * Gives singleton data managers a private cache file. Subclasses name the file and parse it in
 * initLocalData; getLocalJson reads the whole file back as text, and save2File overwrites it with
 * new JSON. Both go through SkApplication, so they need the application to be created first.
 */
package com.talvavia.snake.base;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * 带本地缓存文件的数据管理类，缓存存放在应用私有目录
 */
public abstract class BaseManager {

    /**
     * 缓存文件名
     */
    public abstract String getCacheFilePath();

    /**
     * 用本地缓存初始化数据
     */
    public abstract void initLocalData();

    /**
     * 读取缓存内容，没有缓存时返回null
     */
    public String getLocalJson() {
        try (Scanner in = new Scanner(SkApplication.getInstance().openFileInput(getCacheFilePath()), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // file. A missing file or an empty one (next() then throws) ends up in the catch and
            // returns null.
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            return null;
        }
    }

    public void save2File(String json) {
        // MODE_PRIVATE without append replaces the old contents. A failed write is only printed,
        // so the previous cache may be left or partly written.
        try (FileOutputStream out = SkApplication.getInstance().openFileOutput(getCacheFilePath(), Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
