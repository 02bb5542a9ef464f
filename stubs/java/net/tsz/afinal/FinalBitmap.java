/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served.
 * Only the members the app calls (model.utils.ImageUtils). The work is handed on to
 * Universal Image Loader 1.9.5 (com.nostra13.universalimageloader), which is served.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载（内存 + 磁盘缓存，异步）。
 * create 之后调用的 config* 先记下，第一次使用（display 等）时才初始化 ImageLoader；
 * 若 ImageLoader 已被别处初始化，则沿用它的配置。
 * 无法识别的地址（如 "123"）直接按加载失败处理，不发请求、不报错。
 */
public class FinalBitmap {
    /** 磁盘缓存下限：太小的缓存会在图片解码前就把刚存的文件删掉 */
    private static final int MIN_DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private static FinalBitmap sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** 线程池大小 */
    private int mThreadSize = 3;
    /** 磁盘缓存目录，null 时用 ImageLoader 默认目录 */
    private String mDiskCachePath;
    /** 磁盘缓存大小（字节），0 为默认 */
    private int mDiskCacheSize;
    /** 内存缓存占可用内存的百分比，0 为默认 */
    private int mMemoryCachePercent;
    /** 不是 ImageView 的控件：最后一次请求的地址，防止复用的控件被旧图片覆盖 */
    private final Map<View, String> mBackgroundUris = new WeakHashMap<View, String>();

    private FinalBitmap(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /** 取得实例（全局一个） */
    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap(context);
        }
        return sInstance;
    }

    /** 设置线程池大小 */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        if (size > 0)
            mThreadSize = size;
        return this;
    }

    /** 设置磁盘缓存大小（字节，最少 10MB） */
    public FinalBitmap configDiskCacheSize(int size) {
        // Sizes under 10 MB are raised to 10 MB here; afinal keeps the size it is given.
        if (size > 0)
            mDiskCacheSize = Math.max(size, MIN_DISK_CACHE_SIZE);
        return this;
    }

    /** 设置磁盘缓存目录；目录不能创建或不可写时用默认目录 */
    public FinalBitmap configDiskCachePath(String path) {
        if (!TextUtils.isEmpty(path))
            mDiskCachePath = path;
        return this;
    }

    /** 设置内存缓存占可用内存的比例，0.05~0.8 之间的小数（也接受 1~99 的百分数） */
    public FinalBitmap configMemoryCachePercent(float percent) {
        // afinal throws IllegalArgumentException for a fraction outside 0.05 to 0.8 when it sets
        // up the cache. Here any positive value is read as a fraction (up to 1) or as a
        // percentage, then clamped to 1 to 99; zero or less is ignored.
        if (percent > 0) {
            int p = percent <= 1f ? Math.round(percent * 100) : Math.round(percent);
            mMemoryCachePercent = Math.min(99, Math.max(1, p));
        }
        return this;
    }

    /** 显示图片：ImageView 显示为图片，其它控件显示为背景 */
    public void display(View view, String uri) {
        show(view, uri, defaultOptions(0, 0), 0, 0);
    }

    /** 显示图片，加载中显示 loadingRes，失败（或地址为空）显示 failRes（drawable 资源 id，0 为不显示） */
    public void display(View view, String uri, int loadingRes, int failRes) {
        // In this stub the two ints are drawable ids for the loading and failure images. afinal's
        // display(View, String, int, int) takes the image width and height instead, so callers
        // written for afinal would have their sizes read as resource ids.
        show(view, uri, defaultOptions(loadingRes, failRes), loadingRes, failRes);
    }

    /** 从内存或磁盘缓存取图片，没有时返回 null */
    public Bitmap getBitmapFromCache(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;
        ImageLoader loader = loader();
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache());
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled())
                return bitmap;
        }
        File file = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
        if (file != null && file.isFile()) {
            try {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        return null;
    }

    /** 清除一张图片的内存和磁盘缓存 */
    public void clearCache(String uri) {
        if (TextUtils.isEmpty(uri))
            return;
        ImageLoader loader = loader();
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
    }

    /** 清除全部磁盘缓存 */
    public void clearDiskCache() {
        loader().clearDiskCache();
    }

    private void show(View view, String uri, DisplayImageOptions options, int loadingRes, int failRes) {
        if (view == null)
            return;
        ImageLoader loader = loader();
        // afinal returns on an empty address without touching the view; this stub does not. An
        // ImageView gets failRes or is cleared, and any other view gets failRes as its background
        // when failRes is nonzero.
        boolean empty = TextUtils.isEmpty(uri);
        boolean known = !empty && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.UNKNOWN;

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (empty || known) {
                // 空地址由 ImageLoader 显示 failRes（或清空）
                loader.displayImage(uri, imageView, options);
            } else {
                loader.cancelDisplayTask(imageView);
                if (failRes != 0)
                    imageView.setImageResource(failRes);
                else
                    imageView.setImageDrawable(null);
            }
            return;
        }

        // 其它控件：加载后设为背景
        mBackgroundUris.put(view, uri);
        if (!known) {
            if (failRes != 0)
                view.setBackgroundResource(failRes);
            return;
        }
        if (loadingRes != 0)
            view.setBackgroundResource(loadingRes);
        final WeakReference<View> ref = new WeakReference<View>(view);
        final String wanted = uri;
        final int fail = failRes;
        loader.loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                View target = ref.get();
                if (target != null && bitmap != null && wanted.equals(mBackgroundUris.get(target)))
                    setBackground(target, new BitmapDrawable(target.getResources(), bitmap));
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                View target = ref.get();
                if (target != null && fail != 0 && wanted.equals(mBackgroundUris.get(target)))
                    target.setBackgroundResource(fail);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    private DisplayImageOptions defaultOptions(int loadingRes, int failRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .handler(mMainHandler);
        if (loadingRes != 0)
            builder.showImageOnLoading(loadingRes);
        else
            builder.resetViewBeforeLoading(true);
        if (failRes != 0)
            builder.showImageForEmptyUri(failRes).showImageOnFail(failRes);
        return builder.build();
    }

    /** 取得 ImageLoader，未初始化时按记下的配置初始化 */
    private synchronized ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPoolSize(mThreadSize)
                    .defaultDisplayImageOptions(defaultOptions(0, 0));
            if (mMemoryCachePercent > 0)
                builder.memoryCacheSizePercentage(mMemoryCachePercent);
            DiskCache diskCache = createDiskCache();
            if (diskCache != null)
                builder.diskCache(diskCache);
            else if (mDiskCacheSize > 0)
                builder.diskCacheSize(mDiskCacheSize);
            loader.init(builder.build());
        }
        return loader;
    }

    /** 配置目录下的磁盘缓存；目录不可用时返回 null */
    private DiskCache createDiskCache() {
        if (mDiskCachePath == null)
            return null;
        File dir = new File(mDiskCachePath);
        if (!dir.isDirectory() && !dir.mkdirs())
            return null;
        if (!dir.canWrite())
            return null;
        long size = mDiskCacheSize > 0 ? mDiskCacheSize : 50L * 1024 * 1024;
        try {
            return new LruDiskCache(dir, new HashCodeFileNameGenerator(), size);
        } catch (IOException e) {
            return null;
        }
    }
}
