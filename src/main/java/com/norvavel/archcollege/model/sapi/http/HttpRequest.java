package com.norvavel.archcollege.model.sapi.http;

import android.content.Context;

import net.tsz.afinal.http.AjaxParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数：mobile.php?m=模块&a=方法&GET参数，POST 参数放在请求体。
 * 设置方法都返回自身，可连写；值为 null 的参数不发送
 */
public class HttpRequest {
    /** 发起请求的界面，是 Activity 时用来显示加载框 */
    private final Context context;
    /** 模块 */
    private String m;
    /** 方法 */
    private String a;
    /** 请求时是否显示加载框，默认显示 */
    private boolean openDialog = true;
    /** GET 参数，按加入顺序 */
    private final LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
    /** POST 参数 */
    private AjaxParams postParams = new AjaxParams();

    public HttpRequest(Context context) {
        this.context = context;
    }

    public HttpRequest setM(String m) {
        this.m = m;
        return this;
    }

    public HttpRequest setA(String a) {
        this.a = a;
        return this;
    }

    public HttpRequest setOpenDialog(boolean openDialog) {
        this.openDialog = openDialog;
        return this;
    }

    /** 加一个 GET 参数，key 或 value 为 null 时不加 */
    public HttpRequest addGetParams(String key, String value) {
        if (key != null && value != null)
            getParams.put(key, value);
        return this;
    }

    /** 加一个 POST 参数，key 或 value 为 null 时不加 */
    public HttpRequest addPostParams(String key, String value) {
        postParams.put(key, value);
        return this;
    }

    /** 用给定的表替换全部 GET 参数（复制一份，值为 null 的不要） */
    public HttpRequest setGetParams(LinkedHashMap<String, String> params) {
        getParams.clear();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addGetParams(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** 用给定的参数替换全部 POST 参数 */
    public HttpRequest setPostParams(AjaxParams params) {
        postParams = params != null ? params : new AjaxParams();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getM() {
        return m;
    }

    public String getA() {
        return a;
    }

    public boolean isOpenDialog() {
        return openDialog;
    }

    /** GET 参数（本对象持有的表，按加入顺序） */
    public LinkedHashMap<String, String> getGetParams() {
        return getParams;
    }

    /** POST 参数，不为 null */
    public AjaxParams getPostParams() {
        return postParams;
    }
}
