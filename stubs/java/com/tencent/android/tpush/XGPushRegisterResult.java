/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushRegisterResult: the result
 * handed to XGPushBaseReceiver.onRegisterResult (the receiver reads nothing of it).
 */
package com.tencent.android.tpush;

/** 注册结果（替身） */
public class XGPushRegisterResult {

    XGPushRegisterResult() {
    }
}
