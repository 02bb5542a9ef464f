/*
 * Stand-in for the download module of okhttpserver (com.lzy.okhttpserver.download), which is not
 * served. Only the members the app calls. Downloads are real: plain HTTP GETs (here: book zips from
 * the backend stand-in) written into the target folder, with progress.
 */
package com.lzy.okhttpserver.download;

/**
 * 一个下载任务；两个任务的 url 相同即相等（调用方只设 url 来查找任务）。
 */
public class DownloadInfo {
    private String url;
    private String fileName;
    private String targetPath;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength;
    volatile long downloadLength;
    transient DownloadListener listener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 文件名：url 的最后一段，如 ".../2001.zip" 为 "2001.zip"。 */
    public String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /** DownloadManager.NONE … ERROR */
    public int getState() {
        return state;
    }

    /** 0 到 1；长度未知时为 0。 */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadInfo && url != null && url.equals(((DownloadInfo) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
