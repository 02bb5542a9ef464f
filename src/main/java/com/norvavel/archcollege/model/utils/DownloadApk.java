package com.norvavel.archcollege.model.utils;

import android.os.Environment;
import android.os.Handler;

import com.norvavel.archcollege.model.base.IApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载（后台线程），进度与结果发给 Handler：
 * what=0 进度（arg1 为百分比），1 完成（obj 为 apk 路径），2 失败，3 已在下载
 */
public class DownloadApk {
    private static final String TAG = "DownloadApk";
    /** 安装包保存的文件名 */
    private static final String APK_NAME = "archcollege_update.apk";

    private static DownloadApk sInstance;

    private boolean mDownloading;

    private DownloadApk() {
    }

    public static synchronized DownloadApk getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadApk();
        }
        return sInstance;
    }

    /**
     * 开始下载；正在下载时只发 what=3
     */
    public void start(final String url, final Handler handler) {
        synchronized (this) {
            if (mDownloading) {
                handler.sendEmptyMessage(3);
                return;
            }
            mDownloading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = download(url, handler);
                synchronized (DownloadApk.this) {
                    mDownloading = false;
                }
                if (path != null) {
                    handler.obtainMessage(1, path).sendToTarget();
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }, TAG).start();
    }

    /** 下载到本地，返回文件路径；失败返回 null */
    private String download(String url, Handler handler) {
        File dir = IApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = IApp.getInstance().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, APK_NAME);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ILog.e(TAG, "download --> http " + conn.getResponseCode());
                return null;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(0, percent, 0).sendToTarget();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            ILog.e(TAG, "download --> " + e);
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
