package com.privivik.setcallertune.AppData.Wallpepar;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * The HTTP cache folder for photo loads and the number of bytes it may take: a fiftieth of the
 * disk it sits on, kept between 5 MB and 50 MB.
 */
public class CacheDirectory {

    private static final int MIN_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;

    public static File getCacheDirectory(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "photo-cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    public static long getCacheSize(File dir) {
        long size = MIN_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getTotalBytes() / 50;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }
}
