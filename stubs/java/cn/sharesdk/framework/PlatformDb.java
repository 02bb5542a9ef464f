/*
 * Getters return null; ShareSDK returns stored authorization data.
 */
package cn.sharesdk.framework;

/**
 * ShareSDK 的替身（真的 SDK 这里取不到）：授权后的用户资料。
 * 替身总是回答服务不可用：从不授权，所以这里的资料都是 null。
 */
public class PlatformDb {

    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
