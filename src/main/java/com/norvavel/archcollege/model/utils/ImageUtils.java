/*
 * Loads images by URL into views through one shared FinalBitmap instance, which is created and
 * configured in the static initializer on first use of the class. All display and cache methods
 * delegate to that instance, so they share its memory and disk cache.
 */
package com.norvavel.archcollege.model.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.base.IApp;

import net.tsz.afinal.FinalBitmap;

/**
 * 加载图片
 */
public class ImageUtils {
    public static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    private static FinalBitmap mFinalBitmap = null;

    static {
        // The field is assigned only here, so this block runs once per class load and sets up the
        // loader before any static method can use it.
        if (mFinalBitmap == null) {
            // 获取FinalBitmap
            mFinalBitmap = FinalBitmap.create(IApp.getInstance());
            // 设置线程池大小
            mFinalBitmap.configBitmapLoadThreadSize(5);
            // 设置缓存的磁盘大小
            mFinalBitmap.configDiskCacheSize(50 * 1024);
            // 设置缓存的产生目录
            mFinalBitmap.configDiskCachePath((Environment.getExternalStorageDirectory().getAbsolutePath()) + "/ARCHCOLLEGE/cache/img/");
            // 设置屏幕缓存大小
            mFinalBitmap.configMemoryCachePercent(0.5f);
            // 提前初始化
            mFinalBitmap.display(new ImageView(IApp.getInstance()),"");
        }
    }

    /**
     * 显示普通的图片
     */
    public static void display(View imageView, String imgStr) {
        if(TextUtils.isEmpty(imgStr)){
            // An empty or null URL is swapped for a fixed non-empty key, so FinalBitmap is never
            // handed an empty string.
            imgStr = "123";
        }
        mFinalBitmap.display(imageView,imgStr);
    }
    /**
     * 显示头像，加载中及失败时显示默认头像
     */
    public static void displayHeader(View imageView, String imgStr) {
        if(TextUtils.isEmpty(imgStr)){
            imgStr = "123";
        }
        mFinalBitmap.display(imageView,imgStr, Const.RES.IMG_HEAD,Const.RES.IMG_HEAD);
    }

    /**
     * 从缓存获取图片
     */
    public static Bitmap getBitmapFromCache(String url) {
        return mFinalBitmap.getBitmapFromCache(url);
    }

    public static void  clearCache(String url){
        // Removes the entries for this one URL, while clearDiskCache empties the whole disk cache
        // shared by every view.
        mFinalBitmap.clearCache(url);
    }

    public static void clearDiskCache(){
        mFinalBitmap.clearDiskCache();
    }

}
