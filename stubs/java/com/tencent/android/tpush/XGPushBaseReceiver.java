/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushBaseReceiver: the base
 * class of the app's push receiver. onReceive turns a broadcast Intent (actions and extras below)
 * into the callback a subclass overrides, so a push (shown, clicked, text message) can be delivered
 * by sending that broadcast; a push reaches only an app registered with XGPushManager. Declare the
 * subclass in the manifest with both actions.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送接收器基类（替身）：把广播转成各个回调。
 * ACTION_FEEDBACK 带 EXTRA_TYPE（register、unregister、setTag、deleteTag、showed、clicked）；
 * ACTION_PUSH_MESSAGE 为透传消息
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** 透传消息 */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** 注册、标签、通知展示与点击的结果 */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    /** 点击结果的类型（long）：0 为点开通知 */
    public static final String EXTRA_ACTION_TYPE = "actionType";

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "setTag";
    public static final String TYPE_DELETE_TAG = "deleteTag";
    public static final String TYPE_SHOWED = "showed";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        String type = intent.getStringExtra(EXTRA_TYPE);
        // 推送（透传、通知展示与点击）只送到已注册的应用
        if (!TYPE_REGISTER.equals(type) && !TYPE_UNREGISTER.equals(type) && !XGPushManager.isRegistered(context)) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (TYPE_REGISTER.equals(type)) {
            // The result is always empty here. The real XGPushRegisterResult carries registration
            // data such as the device token, read through getToken.
            onRegisterResult(context, errorCode, new XGPushRegisterResult());
        } else if (TYPE_UNREGISTER.equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if (TYPE_SET_TAG.equals(type)) {
            onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        } else if (TYPE_DELETE_TAG.equals(type)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        } else if (TYPE_SHOWED.equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
        } else if (TYPE_CLICKED.equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(
                    intent.getLongExtra(EXTRA_ACTION_TYPE, 0), title, content, custom));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
