/*
 * Stand-in for the download module of okhttpserver (com.lzy.okhttpserver.download), which is not
 * served. Only the members the app calls. Downloads are real: plain HTTP GETs written into the
 * target folder, progress reported on the main thread; the task list is kept in SharedPreferences,
 * so finished tasks are still there after a restart.
 */
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载管理：加入、查找、移除任务。移除任务不删文件（由调用方删）。
 */
public class DownloadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static final String PREFS = "okhttpserver_download";

    final Context context;
    private final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "okhttpserver-download");
            t.setDaemon(true);
            return t;
        }
    });
    private String targetFolder;

    DownloadManager(Context context) {
        this.context = context;
        load();
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** 全部任务（副本）。 */
    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<DownloadInfo>(tasks);
    }

    /** 没有时返回 null。 */
    public synchronized DownloadInfo getTaskByUrl(String url) {
        for (DownloadInfo info : tasks) {
            if (info.getUrl() != null && info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 加入下载；任务已在等待、下载中或已完成时只换回调。
     */
    public synchronized void addTask(String url, DownloadListener listener) {
        DownloadInfo info = getTaskByUrl(url);
        if (info == null) {
            info = new DownloadInfo();
            info.setUrl(url);
            tasks.add(info);
        } else if (info.state == WAITING || info.state == DOWNLOADING || info.state == FINISH) {
            info.listener = listener;
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        info.setFileName(q < 0 ? name : name.substring(0, q));
        info.setTargetPath(new File(targetFolder, info.getFileName()).getAbsolutePath());
        info.listener = listener;
        info.state = WAITING;
        // Each new start writes from byte 0, because FileOutputStream replaces the existing file.
        // okhttpserver instead resumes a paused or failed download from the bytes already on disk.
        info.downloadLength = 0;
        save();
        final DownloadInfo task = info;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /** 移除任务；正在下载的任务会停下。 */
    public synchronized void removeTask(String url) {
        DownloadInfo info = getTaskByUrl(url);
        if (info != null) {
            tasks.remove(info);
            info.state = NONE;
            info.listener = null;
            save();
        }
    }

    private void download(final DownloadInfo info) {
        HttpURLConnection conn = null;
        try {
            File file = new File(info.getTargetPath());
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            info.totalLength = conn.getContentLength();
            info.state = DOWNLOADING;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long lastPost = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (info.state != DOWNLOADING) {
                        return; // 任务已移除
                    }
                    out.write(buf, 0, n);
                    info.downloadLength += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost > 200) {
                        lastPost = now;
                        post(info, 0, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            info.state = FINISH;
            synchronized (this) {
                save();
            }
            post(info, 1, null);
        } catch (Exception e) {
            if (info.state != NONE) {
                info.state = ERROR;
                post(info, 2, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** what: 0 进度，1 完成，2 出错。 */
    private void post(final DownloadInfo info, final int what, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.listener;
                if (l == null) {
                    return;
                }
                if (what == 0) {
                    l.onProgress(info);
                } else if (what == 1) {
                    l.onFinish(info);
                } else {
                    l.onError(info, String.valueOf(e), e);
                }
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        try {
            JSONArray arr = new JSONArray(prefs().getString("tasks", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                DownloadInfo info = new DownloadInfo();
                info.setUrl(o.getString("url"));
                info.setFileName(o.getString("fileName"));
                info.setTargetPath(o.getString("targetPath"));
                // 上次没下完的任务停在暂停
                info.state = o.getInt("state") == FINISH ? FINISH : PAUSE;
                tasks.add(info);
            }
        } catch (Exception ignored) {
            tasks.clear();
        }
    }

    private void save() {
        JSONArray arr = new JSONArray();
        try {
            for (DownloadInfo info : tasks) {
                arr.put(new JSONObject().put("url", info.getUrl()).put("fileName", info.getFileName())
                        .put("targetPath", info.getTargetPath()).put("state", info.state));
            }
        } catch (Exception ignored) {
        }
        prefs().edit().putString("tasks", arr.toString()).apply();
    }
}
