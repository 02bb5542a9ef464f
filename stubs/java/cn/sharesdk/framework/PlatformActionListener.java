package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK 的替身（真的 SDK 这里取不到）：平台操作的回调。
 * 替身总是回答服务不可用：只会收到 onError（在主线程，稍后投递，不在调用里直接回调），
 * 所以分享走 App 的失败分支，第三方登录不会登录成功。
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
