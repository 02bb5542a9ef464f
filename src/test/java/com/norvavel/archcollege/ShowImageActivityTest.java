/*
 * Robolectric tests for ShowImageActivity against TestServer. A URL list and a start index go in
 * through the intent. Tests then read the pager, the indicator text and fields of the activity,
 * such as the current image view and the per-page view lists. The tests cover paging, saving
 * through a long-press dialog, the error shown for an image that fails, a GIF page, and pinch zoom
 * in PhotoView.
 */
package com.norvavel.archcollege;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.norvavel.archcollege.model.Const;
import com.norvonor.widget.gif.GifImageView;
import com.norvonor.widget.photoview.PhotoView;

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
import static org.robolectric.Shadows.shadowOf;

/** 看大图：翻页、长按保存、加载失败的提示、GIF 动图与缩放 */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static ShowImageActivity open(ArrayList<String> urls, int item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
        // The activity reads the image URLs from the "url" extra and the page to open from the
        // "item" extra.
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
        // The index is 0-based but the indicator is 1-based, so item 1 of two pages shows "2/2".
        assertEquals("2/2", ((TextView) s.findViewById(R.id.tv_indicator)).getText().toString());
        TestServer.await(() -> s.mImage != null && s.mImage.getDrawable() != null);
        // mImage must be the PhotoView of the page currently shown.
        assertSame(s.mArrImageViews.get(1), s.mImage);

        s.mImage.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功，图片保存至"));
        // The saved path is the toast text after the fixed prefix, and the file must exist with
        // content in the app's image folder.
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
        // For a failed load, the error text replaces the image on that single page.
        assertEquals(View.GONE, s.mImage.getVisibility());
        assertEquals("1/1", ((TextView) s.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void aGifPlaysInGifImageViewAndAPictureZoomsInPhotoView() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(Const.URL.SERVER_URL + "files/img/thumb.png");
        urls.add(Const.URL.SERVER_URL + "files/img/anim.gif");
        final ShowImageActivity s = open(urls, 0);
        // 打开时显示的加载框
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);

        // GIF：替身的动图下载后交给 GifImageView，PhotoView 不显示
        final GifImageView gif = (GifImageView) s.mPagerViews.get(1).findViewById(R.id.zoom_image_view_gif);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // On the GIF page the GIF view is shown and that page's PhotoView is hidden.
        assertEquals(View.GONE, s.mArrImageViews.get(1).getVisibility());
        TestServer.await(() -> gif.getDrawable() != null);

        // PNG：PhotoView 加载完告诉监听，加载框关闭；缩放手势放大它的 Matrix
        final PhotoView photo = s.mArrImageViews.get(0);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The loading dialog closing after the PNG loads shows that PhotoView's completion
        // callback reached the activity.
        TestServer.await(() -> photo.getDrawable() != null && !loading.isShowing());
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // A detector is built directly, and its shadow sets factor 2 and focus (0, 0). onScale is
        // then called without real touch events.
        ScaleGestureDetector pinch = new ScaleGestureDetector(s, photo);
        shadowOf(pinch).setScaleFactor(2f);
        shadowOf(pinch).setFocusXY(0, 0);
        photo.onScale(pinch);
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        // Scaling by 2 around the origin doubles the X scale exactly, for example 0.5 becomes 1.0.
        // The tolerance only covers float rounding.
        assertEquals(before[Matrix.MSCALE_X] * 2, after[Matrix.MSCALE_X], 0.001f);
    }
}
