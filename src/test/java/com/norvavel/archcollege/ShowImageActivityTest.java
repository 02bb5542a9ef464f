package com.norvavel.archcollege;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norvavel.archcollege.model.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 看大图：翻页、长按保存、加载失败的提示 */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static ShowImageActivity open(ArrayList<String> urls, int item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
        intent.putStringArrayListExtra("url", urls);
        intent.putExtra("item", item);
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    @Test
    public void theImageViewerOpensPagesAndSavesOnLongPress() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(Const.URL.SERVER_URL + "files/img/thumb.png");
        urls.add(Const.URL.SERVER_URL + "files/img/banner.png");
        final ShowImageActivity s = open(urls, 1);

        ViewPager pager = (ViewPager) s.findViewById(R.id.vp_pic);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) s.findViewById(R.id.tv_indicator)).getText().toString());
        TestServer.await(() -> s.mImage != null && s.mImage.getDrawable() != null);
        assertSame(s.mArrImageViews.get(1), s.mImage);

        s.mImage.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功，图片保存至"));
        File saved = new File(toast.substring("保存成功，图片保存至".length()));
        assertTrue(saved.isFile() && saved.length() > 0);
        assertTrue(saved.getPath().contains("/ARCHCOLLEGE/arch_images/"));
    }

    @Test
    public void theImageViewerShowsTheErrorWhenAnImageFails() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(Const.URL.SERVER_URL + "files/img/none.png");
        final ShowImageActivity s = open(urls, 0);

        final TextView error = (TextView) s.mShowView.findViewById(R.id.tv_net_error);
        TestServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.mImage.getVisibility());
        assertEquals("1/1", ((TextView) s.findViewById(R.id.tv_indicator)).getText().toString());
    }
}
