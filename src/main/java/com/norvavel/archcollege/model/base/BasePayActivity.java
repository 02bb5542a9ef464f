/*
 * Base activity for screens that take payment through WeChat Pay or Alipay. A subclass picks the
 * method with setCurrentPay and can check it with checkPaySupport. It then passes the server's
 * order JSON to wechatPay or aliPay; each starts the payment and returns the order's pay_id at
 * once, before the payment ends. WeChat results arrive later as a broadcast, caught by a receiver
 * that is registered in onCreate and unregistered in onDestroy. Alipay results come from a worker
 * thread and are posted back to the main thread. Either way the outcome reaches one of the four
 * abstract success or fail callbacks on the main thread.
 */
package com.norvavel.archcollege.model.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面的基类：微信支付、支付宝支付。
 * 子类用 setCurrentPay 选方式，下单成功后把服务器返回的支付参数交给 wechatPay / aliPay，
 * 支付结果回调 onWechatPaySuccess / onWechatPayFail、onAliPaySuccess / onAliPayFail（主线程）
 */
public abstract class BasePayActivity extends BaseActivity {

    /** 微信支付结果的广播（wxapi.WXPayEntryActivity 发出，extra "errCode"） */
    public static final String ACTION_WECHAT_PAY_RESULT = "com.norvavel.archcollege.wechat.pay.result";
    /** 支付方式：0 微信，1 支付宝 */
    public static final int PAY_WECHAT = 0;
    /** 支付宝：支付成功的 resultStatus */
    private static final String ALI_PAY_OK = "9000";

    /**
     * Read only by checkPaySupport. It starts as WeChat until setCurrentPay changes it.
     */
    private int mCurrentPay = PAY_WECHAT;
    /**
     * Created in onCreate, so checkPaySupport and wechatPay need onCreate to have run first.
     */
    private IWXAPI mWxApi;

    private BroadcastReceiver mWechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without errCode falls back to ERR_COMM. So only an explicit ERR_OK
            // counts as success, and cancel or any other code goes to onWechatPayFail.
            if (intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM) == BaseResp.ErrCode.ERR_OK) {
                onWechatPaySuccess();
            } else {
                onWechatPayFail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with a null app id. The real app id from the order is registered in wechatPay
        // just before the request is sent.
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        // Registered for the whole life of the activity, so a result sent while the WeChat app is
        // in front still reaches it.
        registerReceiver(mWechatPayReceiver, new IntentFilter(ACTION_WECHAT_PAY_RESULT));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate. After this, no WeChat result reaches the
        // callbacks.
        unregisterReceiver(mWechatPayReceiver);
        super.onDestroy();
    }

    /** 选择支付方式：0 微信，1 支付宝 */
    public void setCurrentPay(int pay) {
        mCurrentPay = pay;
    }

    public int getCurrentPay() {
        return mCurrentPay;
    }

    /** 当前支付方式能否使用；微信未安装时提示并返回 false */
    public boolean checkPaySupport() {
        // Only WeChat has an install check. Any other value of mCurrentPay returns true.
        if (mCurrentPay == PAY_WECHAT && !mWxApi.isWXAppInstalled()) {
            ToastUtils.toast("请先安装微信");
            return false;
        }
        return true;
    }

    /**
     * 微信支付。result 为下单结果：pay_id 与微信支付参数 appid、partnerid、prepayid、package、noncestr、timestamp、sign。
     * 返回订单的 pay_id
     */
    public String wechatPay(JSONObject result) throws JSONException {
        // getString throws JSONException for any missing key. An order without one of the eight
        // keys therefore stops here, or before sendReq, and no request is sent.
        String payId = result.getString("pay_id");
        PayReq req = new PayReq();
        req.appId = result.getString("appid");
        req.partnerId = result.getString("partnerid");
        req.prepayId = result.getString("prepayid");
        req.packageValue = result.getString("package");
        req.nonceStr = result.getString("noncestr");
        req.timeStamp = result.getString("timestamp");
        req.sign = result.getString("sign");
        mWxApi.registerApp(req.appId);
        // Hands the request to the WeChat app and returns without waiting. The result comes back
        // through mWechatPayReceiver.
        mWxApi.sendReq(req);
        return payId;
    }

    /**
     * 支付宝支付。result 为下单结果：pay_id 与签好的订单信息 order_info。返回订单的 pay_id
     */
    public String aliPay(JSONObject result) throws JSONException {
        String payId = result.getString("pay_id");
        final String orderInfo = result.getString("order_info");
        // 支付宝的 pay 会阻塞，在子线程调用，结果回到主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the Alipay flow ends. The raw result string is
                // parsed by getResultStatus.
                final String payResult = new PayTask(BasePayActivity.this).pay(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than the success status counts as failure. This
                        // includes the "" that getResultStatus returns for a null or unparsable
                        // result.
                        if (ALI_PAY_OK.equals(getResultStatus(payResult))) {
                            onAliPaySuccess();
                        } else {
                            onAliPayFail();
                        }
                    }
                });
            }
        }).start();
        // Returned while the payment thread is still running, so the pay_id is known before the
        // result.
        return payId;
    }

    /** 支付宝结果 "resultStatus={9000};memo={...};result={...}" 里的 resultStatus */
    static String getResultStatus(String payResult) {
        // Example: "resultStatus={9000};memo={};result={x}" splits into three parts. The first
        // starts with "resultStatus={" (14 characters) and ends with "}", so substring(14, length
        // - 1) gives "9000". A null input, or one with no matching part, gives "".
        if (payResult != null) {
            for (String part : payResult.split(";")) {
                if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                    return part.substring("resultStatus={".length(), part.length() - 1);
                }
            }
        }
        return "";
    }

    protected abstract void onAliPaySuccess();

    protected abstract void onAliPayFail();

    protected abstract void onWechatPaySuccess();

    protected abstract void onWechatPayFail();
}
