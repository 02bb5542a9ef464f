/*
 * Keeps simple values and the logged-in user in one private SharedPreferences file, obtained from
 * the IApp instance. The user is stored as a Base64 string of its Java serialization. It is
 * returned only while the separate is_logined flag is true. saveUser never touches that flag, so
 * loadUser gives a user only after both the user and the flag have been written.
 */
package com.norvavel.archcollege.model.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norvavel.archcollege.model.base.IApp;
import com.norvavel.archcollege.model.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 缓存
 */
public class SpCache {

    private static final String SP_NAME = "archcollege";
    private static final String KEY_LOGINED = "is_logined";
    private static final String KEY_USER = "sp_user";

    private SpCache() {
    }

    /**
     * Looked up on every call; the framework caches preferences per name, so each call gets the
     * same instance.
     */
    private static SharedPreferences sp() {
        return IApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int loadInt(String key) {
        // A key that was never saved reads as 0, the same as a stored 0.
        return sp().getInt(key, 0);
    }

    /**
     * 未保存时返回 ""
     */
    public static String loadString(String key) {
        return sp().getString(key, "");
    }

    public static boolean loadBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void record(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a load right
        // after this sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void record(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void record(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 当前登录用户；未登录（is_logined 为 false）或没有保存用户时返回 null
     */
    public static User loadUser() {
        String encoded = loadString(KEY_USER);
        // Both the flag and a stored user are needed; if either is missing the result is null.
        if (!loadBoolean(KEY_LOGINED, false) || encoded.length() == 0) {
            return null;
        }
        try {
            // Any failure, such as malformed Base64 or bytes that do not match the current User
            // class, is logged and treated as no user.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            return (User) in.readObject();
        } catch (Exception e) {
            ILog.e("SpCache", "loadUser --> " + e);
            return null;
        }
    }

    /**
     * 保存用户（序列化后保存）；不改变 is_logined，传 null 时清除
     */
    public static void saveUser(User user) {
        if (user == null) {
            // Only the user entry is removed. With it gone, loadUser returns null even if the flag
            // is still true.
            sp().edit().remove(KEY_USER).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            // Closing flushes the object stream's buffer into bytes; reading the array earlier
            // could miss data.
            out.close();
            record(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            ILog.e("SpCache", "saveUser --> " + e);
        }
    }
}
