/*
 * Lists the two places an image can be taken from.
 */
package com.norvonor.widget.cropimage;

/**
 * 图片来源：相机拍照或相册选图
 */
public enum ImageSource {
    CAMERA, GALLERY
}
