/*
 * Receives the result intent delivered through the WeChat SDK, also when the activity is reused
 * through onNewIntent. It broadcasts the response's errCode under
 * BasePayActivity.ACTION_WECHAT_PAY_RESULT for the paying screen and then finishes.
 */
package com.norvavel.archcollege.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.archcollege.model.base.BasePayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页（微信支付完成后由微信启动，类名须为 包名.wxapi.WXPayEntryActivity）：
 * 把结果广播给正在支付的 BasePayActivity，随即关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the error code is forwarded, under the extra key errCode, so receivers must read it
        // from there.
        sendBroadcast(new Intent(BasePayActivity.ACTION_WECHAT_PAY_RESULT).putExtra("errCode", resp.errCode));
        finish();
    }
}
