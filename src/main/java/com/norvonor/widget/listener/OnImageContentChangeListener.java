package com.norvonor.widget.listener;

/**
 * 图片内容变化的监听：图片加载完成时 isStretch 为 true，加载失败时为 false
 */
public interface OnImageContentChangeListener {

    void OnImageContentChange(boolean isStretch);
}
