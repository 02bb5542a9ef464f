package com.norvavel.archcollege.model.base;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseShareActivityTest {

    public static class Screen extends BaseShareActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected Map<String, String> initShareInfo() {
            Map<String, String> info = new HashMap<String, String>();
            info.put("type", "app");
            info.put("url", "http://app.example/mobile.php?m=Down&a=index");
            info.put("title", "安装『建筑学院』APP");
            info.put("desc", "为建筑师而打造的精品应用");
            info.put("imgUrl", "");
            return info;
        }

        @Override
        protected void onShareSuccess() {
            calls.add("success");
        }

        @Override
        protected void onShareFail() {
            calls.add("fail");
        }
    }

    @Test
    public void sharingFailsThroughTheStandInAndCopyingPutsTheUrlOnTheClipboard() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.showShareDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        // 替身稍后才回调
        assertEquals("[]", screen.calls.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail]", screen.calls.toString());

        screen.showShareDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/mobile.php?m=Down&a=index",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[fail]", screen.calls.toString());
    }
}
