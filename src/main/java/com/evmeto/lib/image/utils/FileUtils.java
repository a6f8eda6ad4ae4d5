/*
 * Computes the total byte size of a directory by recursing into subdirectories and summing file
 * lengths.
 */
package com.evmeto.lib.image.utils;

import java.io.File;

public class FileUtils {
    /**
     * 获取文件夹大小
     */
    public static long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null for a non-directory or unreadable path, and the resulting
        // exception is caught, so the sum gathered so far is returned.
        try {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    size = size + getDirSize(f);
                } else {
                    size = size + f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
