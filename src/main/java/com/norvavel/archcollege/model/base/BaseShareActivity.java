/*
 * Base activity that offers a share menu. showShareDialog asks the subclass for the share content
 * through initShareInfo, lists five ShareSDK platforms plus a copy-link entry, and sends the
 * choice either to ShareSDK or to the clipboard. While a ShareSDK share runs, the shared loading
 * dialog stays up. The listener closes it on complete, error or cancel, and reports only the first
 * two to onShareSuccess and onShareFail. Copying the link reports neither.
 */
package com.norvavel.archcollege.model.base;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 带分享的界面基类：showShareDialog() 弹出分享平台，分享内容由 initShareInfo() 提供
 */
public abstract class BaseShareActivity extends BaseActivity {

    /** 分享平台的名称与对应的 ShareSDK 平台（最后一项复制链接不经 ShareSDK） */
    private static final String[] SHARE_ITEMS = {"微信好友", "微信朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"};
    /**
     * Each index matches the same index in SHARE_ITEMS. SHARE_ITEMS has one extra last entry, so
     * the click handler treats any index past this array's end as copy link.
     */
    private static final String[] SHARE_PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone"};

    /**
     * 分享内容：type、url、title、desc、imgUrl；数据未加载时返回 null（不弹出分享）
     */
    protected abstract Map<String, String> initShareInfo();

    protected abstract void onShareSuccess();

    protected abstract void onShareFail();

    /**
     * 弹出分享对话框
     */
    public void showShareDialog() {
        // Read once when the dialog opens. The same map is used for whichever item is tapped
        // later.
        final Map<String, String> info = initShareInfo();
        if (info == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("分享到")
                .setItems(SHARE_ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: which 0 to 4 pick "Wechat" to "QZone". which 5, the last item,
                        // falls through to copyUrl.
                        if (which < SHARE_PLATFORMS.length) {
                            share(SHARE_PLATFORMS[which], info);
                        } else {
                            copyUrl(info.get("url"));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(String platformName, Map<String, String> info) {
        // Only mShareListener dismisses this dialog, so it stays up until ShareSDK calls one of
        // the listener's three methods.
        LoadDialog.getInstance().showDialog(this);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(info.get("title"));
        params.setText(info.get("desc"));
        params.setUrl(info.get("url"));
        params.setImageUrl(info.get("imgUrl"));
        Platform platform = ShareSDK.getPlatform(platformName);
        // Set before share() so that this activity's listener gets the outcome of this share.
        platform.setPlatformActionListener(mShareListener);
        platform.share(params);
    }

    /** 复制链接不经分享平台，只提示已复制 */
    private void copyUrl(String url) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", url));
        ToastUtils.toast("链接已复制至剪粘板");
    }

    private PlatformActionListener mShareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            LoadDialog.getInstance().dismissDialog();
            onShareSuccess();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            LoadDialog.getInstance().dismissDialog();
            onShareFail();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancel only closes the loading dialog. Neither onShareSuccess nor onShareFail is
            // called.
            LoadDialog.getInstance().dismissDialog();
        }
    };
}
