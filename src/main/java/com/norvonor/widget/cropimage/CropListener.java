/*
 * Receives the outcome of picking or cropping an image: the resulting Uri, a cancel, or an error.
 */
package com.norvonor.widget.cropimage;

import android.net.Uri;

/**
 * 取图 / 裁剪的结果：完成（裁好的图片文件）、取消、出错
 */
public interface CropListener {

    void onCropComplete(Uri imageUri);

    void onCropCancel();

    void onCropError(Exception e);
}
