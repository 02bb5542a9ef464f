/*
 * Deletes a file or a whole directory tree from a path, removing children depth-first before their
 * parent.
 */
package com.norvavel.archcollege.model.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 删除文件或目录（递归）
     */
    public static void deleteFiles(String path) {
        // A null path does nothing.
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    /**
     * Children go first because a non-empty directory cannot be deleted; a null listing skips
     * straight to deleting the entry itself.
     */
    static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
