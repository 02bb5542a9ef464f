/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushTextMessage: a text
 * (pass-through) message as handed to XGPushBaseReceiver.onTextMessage.
 */
package com.tencent.android.tpush;

/** 透传消息（替身） */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent
                + "]";
    }
}
