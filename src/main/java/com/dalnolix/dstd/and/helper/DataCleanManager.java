package com.dalnolix.dstd.and.helper;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's internal cache (/data/data/<package>/cache). The directory itself stays.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes everything under directory, subdirectories included. A null or non-directory
     * argument does nothing.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            File[] items = directory.listFiles();
            // An unreadable directory, or one removed meanwhile, lists as null and holds nothing.
            if (items == null) {
                return;
            }
            for (File item : items) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
