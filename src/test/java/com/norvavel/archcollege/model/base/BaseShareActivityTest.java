package com.norvavel.archcollege.model.base;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseShareActivityTest {

    public static class Screen extends BaseShareActivity {
        @Override
        protected Map<String, String> initShareInfo() {
            Map<String, String> info = new HashMap<String, String>();
            info.put("url", "http://app.example/mobile.php?m=Down&a=index");
            return info;
        }

        @Override
        protected void onShareSuccess() {
        }

        @Override
        protected void onShareFail() {
        }
    }

    /** 分享失败的路径由 ArticleDetailsActivityTest 测；这里只测复制链接 */
    @Test
    public void copyingPutsTheUrlOnTheClipboard() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showShareDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/mobile.php?m=Down&a=index",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
