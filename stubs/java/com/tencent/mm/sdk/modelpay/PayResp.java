/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used for WeChat Pay; neither WeChat nor its
 * SDK is available here. Only the members the app calls (BasePayActivity, wxapi.WXPayEntryActivity).
 * Billing stand-in: WeChat always answers that the order was not paid (errCode -2, cancelled by the
 * user). The answer comes back the way WeChat sends it: the app's <package>.wxapi.WXPayEntryActivity
 * is started with it, and that screen hands its Intent to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** 支付结果 */
public class PayResp extends BaseResp {
    public String prepayId;
}
