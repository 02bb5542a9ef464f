/*
 * Saves, loads and deletes named serialized objects in the application's cache directory, handing
 * the stream work to SerializableUtils. The system may clear that directory, so reads must allow
 * for null.
 */
package com.norvavel.archcollege.model.utils;

import com.norvavel.archcollege.model.base.IApp;

import java.io.File;
import java.io.Serializable;

/**
 * 临时文件（应用缓存目录下）
 */
public class TempFileUtils {

    private TempFileUtils() {
    }

    private static File file(String name) {
        return new File(IApp.getInstance().getCacheDir(), name);
    }

    /**
     * 读取，不存在时返回 null
     */
    public static Serializable readSerializable(String name) {
        Object obj = SerializableUtils.readObject(file(name));
        // A null from a missing or unreadable file passes through as null.
        return obj instanceof Serializable ? (Serializable) obj : null;
    }

    public static void saveSerializable(Serializable obj, String name) {
        SerializableUtils.saveObject(obj, file(name));
    }

    public static void deleteFile(String name) {
        File f = file(name);
        if (f.exists()) {
            f.delete();
        }
    }
}
