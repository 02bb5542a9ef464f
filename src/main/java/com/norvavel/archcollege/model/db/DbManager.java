/*
 * Runs DbTask work away from the main thread. execute queues the task on one daemon worker, calls
 * asyncRun there, and posts onResult with its value to the main looper. Because there is a single
 * worker, tasks run one at a time in the order they are submitted. Their onResult calls reach the
 * main thread in that order too.
 */
package com.norvavel.archcollege.model.db;

import android.os.Handler;
import android.os.Looper;

import com.norvavel.archcollege.model.utils.ILog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 数据库任务：后台线程执行 asyncRun()，再在主线程回调 onResult()
 */
public class DbManager {

    private static final String TAG = "DbManager";

    /** 单个后台线程，任务按提交顺序执行 */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "archcollege-db");
            // As a daemon, this thread does not hold the JVM open for queued tasks.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Bound to the main looper, so every onResult runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DbManager() {
    }

    /**
     * 执行任务；asyncRun() 抛出异常时只记录日志，不回调 onResult()
     */
    public static <T> void execute(final DbTask<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Final so the posted Runnable can capture it. A null result is still posted to
                // onResult.
                final T result;
                try {
                    result = task.asyncRun();
                } catch (Exception e) {
                    ILog.e(TAG, "asyncRun --> " + e);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * 数据库任务
     */
    public abstract static class DbTask<T> {

        /** 后台线程执行 */
        public abstract T asyncRun();

        /** 主线程回调，默认不处理 */
        public void onResult(T result) {
        }
    }

    /**
     * 同 DbTask
     */
    public abstract static class AsyncCallback<T> extends DbTask<T> {
    }
}
