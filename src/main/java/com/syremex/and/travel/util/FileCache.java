package com.syremex.and.travel.util;

import android.content.Context;

import java.io.File;

/**
 * The folder for the app's cached files: external cache when there is one, else internal.
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        File dir = context.getExternalCacheDir();
        cacheDir = dir != null ? dir : context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFileDir() {
        return cacheDir;
    }
}
