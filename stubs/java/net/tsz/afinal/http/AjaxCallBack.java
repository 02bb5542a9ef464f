/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served.
 * Only the members the app calls; used by ServerApi.customGet.
 */
package net.tsz.afinal.http;

/**
 * 请求回调，在主线程执行；调用处只重写需要的方法
 */
public class AjaxCallBack<T> {

    /** 请求成功，t 为应答内容 */
    public void onSuccess(T t) {
    }

    /**
     * 请求失败
     *
     * @param t       异常，可能为 null
     * @param errorNo HTTP 状态码，没有应答时为 0
     * @param strMsg  说明
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
