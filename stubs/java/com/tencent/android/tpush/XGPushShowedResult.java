/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushShowedResult: a shown
 * notification as handed to XGPushBaseReceiver.onNotifactionShowedResult (only toString is read).
 */
package com.tencent.android.tpush;

/** 通知展示结果（替身） */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + "]";
    }
}
