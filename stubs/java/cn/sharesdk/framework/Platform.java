/*
 * showUser ignores its account and share ignores its params, which ShareSDK would use. Without a
 * listener, neither call produces any callback.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * ShareSDK 的替身（真的 SDK 这里取不到）：一个分享 / 登录平台。
 * 替身总是回答服务不可用：showUser、share 都只让监听器收到 onError
 * （在主线程，稍后投递，不在调用里直接回调），所以分享走 App 的失败分支，第三方登录不会登录成功。
 */
public class Platform {

    /** 获取用户资料 */
    public static final int ACTION_USER_INFOR = 8;
    /** 分享 */
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** 授权并获取用户资料（第三方登录），account 传 null 即当前用户 */
    public void showUser(String account) {
        answerUnavailable(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answerUnavailable(ACTION_SHARE);
    }

    /** 服务不可用：在主线程稍后回调 onError */
    private void answerUnavailable(final int action) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, action,
                        new IllegalStateException(mName + " 服务不可用"));
            }
        });
    }

    /** 分享内容 */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
