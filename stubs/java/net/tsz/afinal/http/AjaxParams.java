/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served.
 * Only the members the app calls, plus the two read-back accessors model.sapi.ServerApi uses.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入顺序的 文字参数 和 文件参数。
 * 没有文件时作为 application/x-www-form-urlencoded 表单发送，有文件时作为 multipart/form-data 发送。
 * key 或 value 为 null 的参数不加入；同一个 key 后加入的覆盖先加入的。
 */
public class AjaxParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    public AjaxParams() {
    }

    /** 文字参数 */
    public void put(String key, String value) {
        if (key == null || value == null)
            return;
        fileParams.remove(key);
        urlParams.put(key, value);
    }

    /** 文件参数；文件不存在或不可读时抛出 FileNotFoundException，参数不加入 */
    public void put(String key, File file) throws FileNotFoundException {
        if (key == null)
            return;
        if (file == null || !file.isFile() || !file.canRead())
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        urlParams.remove(key);
        fileParams.put(key, file);
    }

    /** 文字参数（只读，按加入顺序） */
    public Map<String, String> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    /** 文件参数（只读，按加入顺序） */
    public Map<String, File> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }
}
