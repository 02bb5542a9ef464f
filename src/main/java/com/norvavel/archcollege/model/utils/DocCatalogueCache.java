package com.norvavel.archcollege.model.utils;

import com.norvavel.archcollege.model.base.IApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 书籍目录缓存：每本书（postId）一个文件，内容为目录接口返回的 JSON
 */
public class DocCatalogueCache {

    private static final String TAG = "DocCatalogueCache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private DocCatalogueCache() {
    }

    private static File file(String postId) {
        File dir = new File(IApp.getInstance().getFilesDir(), "doc_catalogue");
        // 文件名只保留安全字符
        String name = String.valueOf(postId).replaceAll("[^A-Za-z0-9_.-]", "_");
        return new File(dir, name);
    }

    public static boolean exists(String postId) {
        return file(postId).isFile();
    }

    /**
     * 读取目录 JSON，不存在或读取失败时返回 null
     */
    public static String get(String postId) {
        File f = file(postId);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (Exception e) {
            ILog.e(TAG, "get --> " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void set(String postId, String json) {
        if (json == null) {
            return;
        }
        File f = file(postId);
        File dir = f.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(json.getBytes(UTF_8));
            out.flush();
        } catch (Exception e) {
            ILog.e(TAG, "set --> " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
