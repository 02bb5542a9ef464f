package cn.sharesdk.framework;

/**
 * ShareSDK 的替身（真的 SDK 这里取不到）：按名称取平台（"Wechat"、"WechatMoments"、"QQ"、"SinaWeibo" 等）。
 * 替身总是回答服务不可用：监听器只会收到 onError（在主线程，稍后投递），
 * 所以分享走 App 的失败分支，第三方登录不会登录成功。
 */
public class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
