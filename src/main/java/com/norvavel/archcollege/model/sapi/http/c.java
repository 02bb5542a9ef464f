package com.norvavel.archcollege.model.sapi.http;

/**
 * 请求回调（与 HttpCallback 相同，调用处两个名字都在用）
 */
public abstract class c extends HttpCallback {
}
