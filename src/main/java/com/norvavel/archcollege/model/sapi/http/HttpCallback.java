package com.norvavel.archcollege.model.sapi.http;

/**
 * 请求回调，都在主线程执行。
 * 请求完成时先 onSuccess()，再按 errno 调用 onNormal 或 onWrong；没有应答时只调用 onFail()
 */
public abstract class HttpCallback {

    /** 请求完成（收到应答），在 onNormal / onWrong 之前调用 */
    public void onSuccess() {
    }

    /** errno 为 "000" */
    public abstract void onNormal(HttpResult result);

    /** errno 不是 "000"，或应答无法解析 */
    public void onWrong(HttpResult result) {
    }

    /** 网络失败：无应答、超时或 HTTP 状态不是 200 */
    public void onFail() {
    }
}
