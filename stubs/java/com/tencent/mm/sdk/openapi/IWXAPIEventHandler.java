/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used for WeChat Pay; neither WeChat nor its
 * SDK is available here. Only the members the app calls (BasePayActivity, wxapi.WXPayEntryActivity).
 * Billing stand-in: WeChat always answers that the order was not paid (errCode -2, cancelled by the
 * user). The answer comes back the way WeChat sends it: the app's <package>.wxapi.WXPayEntryActivity
 * is started with it, and that screen hands its Intent to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** 接收微信发来的请求与应答 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
