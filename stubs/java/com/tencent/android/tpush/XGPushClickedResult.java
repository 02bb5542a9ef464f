/*
 * Stand-in for XGPush (Tencent push SDK), com.tencent.android.tpush.XGPushClickedResult: a
 * notification click as handed to XGPushBaseReceiver.onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

/** 通知点击结果（替身） */
public class XGPushClickedResult {
    private final long actionType;
    /**
     * Title and content are kept but have no getters here, unlike the real class, which offers
     * getTitle and getContent.
     */
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(long actionType, String title, String content, String customContent) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    /** 0 为点开通知 */
    public long getActionType() {
        return actionType;
    }

    /** 自定义内容（JSON 文本） */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
