/*
 * Measures and empties cache directories by walking them recursively, with one static helper for
 * each job.
 */
package com.galdarix.uhome.uplus.cachemanage;

import java.io.File;

/**
 * 缓存目录的大小统计与清理
 */
public class CacheManageUtil {

    private CacheManageUtil() {
    }

    /**
     * @return 文件或目录（含子目录）的总字节数，不存在时为0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, which adds 0; files of 10 and
        // 20 bytes plus a subfolder holding a 5-byte file give 35.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录中的全部内容，保留目录本身
     */
    static void deleteFolderContent(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Emptied first, since File.delete leaves a directory that still has entries in
                // place.
                deleteFolderContent(child);
            }
            child.delete();
        }
    }
}
