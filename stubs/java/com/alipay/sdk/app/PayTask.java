/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask); neither Alipay nor its SDK is available
 * here. Only the members the app calls (BasePayActivity). Billing stand-in: pay() always answers that
 * the order was not paid (resultStatus 6001, cancelled by the user); only test code may make it answer
 * paid (setPaidForTest).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/** 支付宝支付：pay() 会阻塞，须在子线程调用 */
public class PayTask {
    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    /**
     * 用服务器签好的订单信息付款，返回 "resultStatus={9000};memo={...};result={...}"，
     * 9000 为支付成功
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** 替身专有（只供测试）：之后的支付是否答“已支付”，默认 false */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }
}
