/*
 * Stand-in for the download module of okhttpserver (com.lzy.okhttpserver.download), which is not
 * served. Only the members the app calls.
 */
package com.lzy.okhttpserver.download;

/**
 * 下载回调，都在主线程。
 */
public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
