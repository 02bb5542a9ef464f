/*
 * Handles Tencent push SDK callbacks, where only a notification click leads to navigation and a
 * shown notification is just logged; the registration, tag and pass-through message callbacks do
 * nothing. A click whose custom content carries a post_id records the click time and opens
 * TransparentActivity on that article. Any other click brings the app's current activity forward,
 * or opens Welcome2Activity when no app instance or current activity exists.
 */
package com.norvavel.archcollege.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvavel.archcollege.model.base.IApp;
import com.norvavel.archcollege.model.utils.ILog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.norvavel.archcollege.TransparentActivity;
import com.norvavel.archcollege.Welcome2Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends XGPushBaseReceiver {
    public static final String TAG = "PushReceiver";


    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {


    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

        // 取消TPush服务之后，无论成功或失败，都不会再接收到push消息

    }


    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        // Neither null argument gets logged; the callback simply ends.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        ILog.d(TAG, "onNotifactionShowedResult -->");

        ILog.d(TAG, notifiShowedRlt.toString());

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult notifiClickedRlt) {

        ILog.d(TAG, "onNotifactionClickedResult -->");
        // 只处理通知栏被点击
        if (context == null || notifiClickedRlt == null || notifiClickedRlt.getActionType() != 0) {
            return;
        }

        String postId = "";
        // Custom content is parsed twice, once for the key check and once for the read. Non-JSON
        // text throws JSONException, which is swallowed, so it falls through to the generic
        // navigation below, as does JSON without post_id.
        String customContent = notifiClickedRlt.getCustomContent();
        try {
            if (!TextUtils.isEmpty(customContent) && new JSONObject(customContent).has("post_id")) {
                postId = new JSONObject(customContent).getString("post_id");
                // For content such as {"post_id":"42"}, the click time is stored before
                // TransparentActivity is started with id "42".
                IApp.getInstance().setPushClickTime(System.currentTimeMillis());
                Intent intent = new Intent(context, TransparentActivity.class);
                // The receiver's context is not an Activity, so Android requires a new task flag
                // to start one from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", TransparentActivity.TYPE_ARTICE_CONTENT);
                intent.putExtra("id", postId);
                context.startActivity(intent);
                // Returning here keeps the fallback navigation from launching a second screen.
                return;
            }
        } catch (JSONException e) {

        }


        IApp app = IApp.getInstance();
        Intent intent = new Intent();
        if (app == null) {
            intent.setClass(context, Welcome2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            Activity activity = app.getCurrentActivity();
            if (activity == null) {
                intent.setClass(context, Welcome2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                // If the welcome screen is already current, no intent is started at all.
                if (activity instanceof Welcome2Activity) {
                    return;
                }
                intent.setClass(activity, activity.getClass());
                // SINGLE_TOP lets the activity already on top receive the intent instead of
                // stacking a duplicate instance of its own class.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // 标签设置回调结果，成功或失败都会回调此方法

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        // 标签删除回调结果，成功或失败都会回调此方法

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 透传消息以自定义消息的方式收取，客户端在此接收到透传消息

    }

}
