/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used for WeChat Pay; neither WeChat nor its
 * SDK is available here. Only the members the app calls (BasePayActivity, wxapi.WXPayEntryActivity).
 * Billing stand-in: WeChat always answers that the order was not paid (errCode -2, cancelled by the
 * user). The answer comes back the way WeChat sends it: the app's <package>.wxapi.WXPayEntryActivity
 * is started with it, and that screen hands its Intent to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** 与微信通信的接口 */
public interface IWXAPI {
    /** 向微信注册本应用的 AppId */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** 发请求给微信（支付时打开微信） */
    boolean sendReq(BaseReq req);

    /** 处理微信启动本应用时带来的 Intent，结果交给 handler */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
