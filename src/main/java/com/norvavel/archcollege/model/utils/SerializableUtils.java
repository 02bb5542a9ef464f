/*
 * Stores and loads single objects as Java-serialized files, addressed by a directory and name or
 * by a File. Errors never propagate: reads return null and writes only log through ILog. A caller
 * therefore cannot tell a missing file from an unreadable one, or learn whether a save worked.
 */
package com.norvavel.archcollege.model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class SerializableUtils {

    private static final String TAG = "SerializableUtils";

    private SerializableUtils() {
    }

    /**
     * 读取 dir 下名为 name 的对象，不存在或读取失败时返回 null
     */
    public static Object readObject(String dir, String name) {
        return readObject(new File(dir, name));
    }

    /**
     * 把对象保存到 dir 下名为 name 的文件，目录不存在时创建
     */
    public static void saveObject(Object obj, String dir, String name) {
        saveObject(obj, new File(dir, name));
    }

    static Object readObject(File file) {
        // Directories and missing paths both return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            ILog.e(TAG, "readObject --> " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    static void saveObject(Object obj, File file) {
        File parent = file.getParentFile();
        // Missing parent directories are created first; otherwise opening the output stream would
        // fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
        } catch (Exception e) {
            ILog.e(TAG, "saveObject --> " + e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Closes a stream if one was opened. Errors from close are swallowed so the finally blocks
     * cannot replace the result or the logged error.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
