/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask); neither Alipay nor its SDK is available
 * here. Only the members the app calls (BasePayActivity). Billing stand-in: pay() always answers that
 * the order was not paid (resultStatus 6001, cancelled by the user).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/** 支付宝支付：pay() 会阻塞，须在子线程调用 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * 用服务器签好的订单信息付款，返回 "resultStatus={9000};memo={...};result={...}"，
     * 9000 为支付成功
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
