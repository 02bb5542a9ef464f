/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushManager: the SDK is not
 * available here. Registering and unregistering succeed locally (the state is kept in the app's
 * SharedPreferences) and the result is broadcast to the app's own XGPushBaseReceiver, as the SDK does.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/** 信鸽推送替身：注册、反注册只在本机记录，并把结果广播给应用自己的推送接收器 */
public class XGPushManager {
    private static final String SP_NAME = "xgpush_stub";
    private static final String KEY_REGISTERED = "registered";

    private XGPushManager() {
    }

    /** 注册推送（总是成功） */
    public static void registerPush(Context context) {
        setRegistered(context, true);
        feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
    }

    /** 反注册推送，之后不再收到推送 */
    public static void unregisterPush(Context context) {
        setRegistered(context, false);
        feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER);
    }

    /** 替身专有：当前是否已注册（测试用） */
    public static boolean isRegistered(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REGISTERED, false);
    }

    private static void setRegistered(Context context, boolean registered) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_REGISTERED, registered).apply();
    }

    private static void feedback(Context context, String type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }
}
