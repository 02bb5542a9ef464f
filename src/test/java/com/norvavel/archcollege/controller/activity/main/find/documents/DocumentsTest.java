/*
 * Walks the document library screens against the stub server: menus and pickers, standards lists,
 * regional laws with paging, chapter reading with bookmarks, favourites behind login, downloads
 * with offline deletion, and search with history. Content arrives asynchronously, so views are
 * mostly found by their visible text through withText and waited for with await. Each next screen
 * is started from the Intent Robolectric recorded on the previous one. Some tests edit the stub's
 * JSON and put it back in finally, and one writes login state to SpCache.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.norvavel.archcollege.LoginActivity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.Start;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.pickerview.SinglePicker;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeItemLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 档案库：新用户在各页面上的操作，连后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** 视图树里文字为 text 的 TextView，没有时为 null */
    static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** 等到页面上出现这段文字 */
    static TextView await(final Activity a, final String text) throws Exception {
        // Polls the whole decor view, so text inside dialogs attached to the activity window
        // counts too; the view is looked up again to return it.
        TestServer.await(() -> withText(root(a), text) != null);
        return withText(root(a), text);
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static DocBook book(String postId, String title) {
        DocBook b = new DocBook();
        b.setPostId(postId);
        b.setBookTitle(title);
        // Builds the URL as SERVER_URL + "files/books/<postId>.zip", the same URL the download
        // test later uses to look up the task.
        b.setBookUrl(Const.URL.SERVER_URL + "files/books/" + postId + ".zip");
        return b;
    }

    static Intent bookIntent(Class<?> c, DocBook b) {
        // setClassName with the package name builds the intent without needing a Context.
        return new Intent().setClassName("com.norvavel.archcollege", c.getName()).putExtra("bookObject", b);
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, via its
     * Robolectric shadow.
     */
    static int drawableOf(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void libraryShowsMenusAndACountrysStandards() throws Exception {
        DocActivity doc = start(DocActivity.class, new Intent());
        assertNotNull(await(doc, "地方法规"));
        ((View) await(doc, "建筑设计").getParent()).performClick();
        Intent next = shadowOf(doc).getNextStartedActivity();
        assertEquals("11", next.getStringExtra("cId"));
        DocCountrySActivity list = start(DocCountrySActivity.class, next);
        await(list, "建筑设计防火规范");
        assertNotNull(withText(root(list), "住宅设计规范"));
        // The count label must show 3 books for this menu.
        assertEquals("3", ((TextView) list.findViewById(R.id.tvBooks)).getText().toString());
    }

    @Test
    public void atlasMenusOpenTheRegionAndProvincePickers() throws Exception {
        DocActivity doc = start(DocActivity.class, new Intent());
        await(doc, "地区图集").performClick();
        SinglePicker regions = (SinglePicker) ShadowDialog.getLatestDialog().findViewById(R.id.regionPicker);
        assertEquals(Arrays.asList("华北", "华东", "华南"), regions.getDatas());
        // Committing without changing the picker keeps its first entry, "华北", so the page then
        // shows "华北地区图集".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommit).performClick();
        assertNotNull(await(doc, "华北地区图集"));
        await(doc, "省份图集").performClick();
        SinglePicker provinces = (SinglePicker) ShadowDialog.getLatestDialog().findViewById(R.id.regionPicker);
        assertEquals("北京", provinces.getDatas().get(0));
    }

    @Test
    public void cityLawsAfterPickingTheCity() throws Exception {
        DocActivity doc = start(DocActivity.class, new Intent());
        await(doc, "地方法规").performClick();
        await(doc, "选择城市").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Committing the default city yields the cityId and the "北京市" title checked below.
        dialog.findViewById(R.id.tvCommit).performClick();
        Intent next = shadowOf(doc).getNextStartedActivity();
        assertEquals("110100", next.getStringExtra("cityId"));
        DocRegionLawActivity laws = start(DocRegionLawActivity.class, next);
        await(laws, "北京市建筑工程施工许可管理办法");
        assertNotNull(withText(root(laws), "北京市绿色建筑管理办法"));
        assertEquals("北京市", ((TextView) laws.findViewById(R.id.tvTitle)).getText().toString());

        // 加载第二页失败：页码退回
        TestServer.start().stop();
        try {
            laws.onLoadMore();
            TestServer.await(() -> laws.mCurrentPage == 1);
        } finally {
            TestServer.start();
        }
        // 翻到底（第二页没有书）后再选城市：新城市的第一页回来后又能加载更多
        laws.onLoadMore();
        // Page 2 has no books, so load-more turns off.
        TestServer.await(() -> !Start.loadingMore(laws.xRecyclerView));
        // Picking a city again loads a fresh first page, which must turn load-more back on.
        laws.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCommit).performClick();
        TestServer.await(() -> Start.loadingMore(laws.xRecyclerView));
    }

    @Test
    public void aMenuReplyThatDoesNotParseKeepsTheCachedMenu() throws Exception {
        // Opening the screen once first puts a good menu into the cache.
        await(start(DocActivity.class, new Intent()), "地方法规");
        // 替身的第一个菜单缺 region：这次的菜单解析不出来，页面留着缓存里的菜单
        JSONObject menu = TestServer.start().api().data().getJSONArray("doc_menus").getJSONObject(0);
        // remove returns the old value so finally can put it back.
        Object region = menu.remove("region");
        try {
            final DocActivity doc = start(DocActivity.class, new Intent());
            final long sent = System.currentTimeMillis();
            // Either the bad reply has been seen or one second has passed. In both cases the
            // screen must still show the five cached menus.
            TestServer.await(() -> doc.mDocMenus == null || System.currentTimeMillis() - sent > 1000);
            await(doc, "行业标准").performClick();
            assertEquals(5, doc.mDocMenus.size());
        } finally {
            menu.put("region", region);
        }
    }

    @Test
    public void catalogueReadingTwoChaptersAndABookmark() throws Exception {
        DocBook b = book("2001", "民用建筑设计统一标准");
        DocCatalogueActivity cat = start(DocCatalogueActivity.class, bookIntent(DocCatalogueActivity.class, b));
        // Waiting for chapter 2 ensures the catalogue has loaded before chapter 1 is clicked.
        await(cat, "第2章 基本规定");
        await(cat, "第1章 总则").performClick();
        final DocBookContentActivity reader = start(DocBookContentActivity.class, shadowOf(cat).getNextStartedActivity());
        final ViewPager pager = (ViewPager) reader.findViewById(R.id.mViewPager);
        // Three chapter pages must be present in the pager's adapter.
        TestServer.await(() -> pager.getAdapter().getCount() == 3);
        // Page index 0 loads chapter file 1.html, so files are numbered from 1.
        assertTrue(loadedUrl(pager, 0).endsWith("files/books/2001/1.html"));
        reader.findViewById(R.id.ivRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(loadedUrl(pager, 1).endsWith("files/books/2001/2.html"));

        // 加书签，在书签列表里找到，再去掉
        reader.findViewById(R.id.ivBookMark).performClick();
        assertEquals(R.drawable.icon_bookmark_checked, drawableOf(reader, R.id.ivBookMark));
        // The bookmark is written asynchronously, so the DAO is polled.
        TestServer.await(() -> DocCacheDAO.getInstance().getBookmarkList("2001").size() == 1);
        // Reusing the reader's intent with a new target class passes the same bookObject to the
        // bookmark list.
        DocBookMarkActivity marks = start(DocBookMarkActivity.class, reader.getIntent().setClass(reader, DocBookMarkActivity.class));
        // The bookmark on page index 1 is listed as page 2.
        assertNotNull(await(marks, "第2页"));
        reader.findViewById(R.id.ivBookMark).performClick();
        assertEquals(R.drawable.icon_bookmark_unchecked, drawableOf(reader, R.id.ivBookMark));
        TestServer.await(() -> DocCacheDAO.getInstance().getBookmarkList("2001").isEmpty());

        // 回到目录选第 3 章，阅读页翻到那一章
        reader.findViewById(R.id.ivCatalogue).performClick();
        Intent toCatalogue = shadowOf(reader).getNextStartedActivity();
        assertEquals("2001", ((DocBook) toCatalogue.getSerializableExtra("bookObject")).getPostId());
        // Feeds the catalogue's result back as index 2, so the pager moves to the third chapter.
        shadowOf(reader).receiveResult(toCatalogue, Activity.RESULT_OK, new Intent().putExtra("index", 2));
        assertEquals(2, pager.getCurrentItem());

        // 横竖屏按钮：转到横屏，再转回竖屏
        reader.findViewById(R.id.ivRotate).performClick();
        // Each click on ivRotate flips between landscape and portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        reader.findViewById(R.id.ivRotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
    }

    /** 从目录打开书的第 1 章，等三章都到 */
    static DocBookContentActivity readFirstChapter(DocBook b) throws Exception {
        DocCatalogueActivity cat = start(DocCatalogueActivity.class, bookIntent(DocCatalogueActivity.class, b));
        await(cat, "第2章 基本规定");
        await(cat, "第1章 总则").performClick();
        final DocBookContentActivity reader = start(DocBookContentActivity.class, shadowOf(cat).getNextStartedActivity());
        TestServer.await(() -> ((ViewPager) reader.findViewById(R.id.mViewPager)).getAdapter().getCount() == 3);
        return reader;
    }

    /**
     * Finds the pager child whose tag is the page index as an Integer. It returns "" when that
     * page has no child, so callers fail on endsWith or startsWith rather than throwing.
     */
    static String loadedUrl(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (Integer.valueOf(page).equals(pager.getChildAt(i).getTag()))
                return shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl();
        return "";
    }

    @Test
    public void favouriteNeedsLoginThenShowsInFavouritesAndIsCancelledBySwipe() throws Exception {
        DocBook b = book("2002", "建筑设计防火规范");
        DocCatalogueActivity cat = start(DocCatalogueActivity.class, bookIntent(DocCatalogueActivity.class, b));
        cat.findViewById(R.id.ivFav).performClick();
        // Without a saved login, favouriting opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(cat).getNextStartedActivity().getComponent().getClassName());

        // Login is simulated by saving a user with uid "1" and setting the "is_logined" flag.
        User user = new User();
        user.setUid("1");
        SpCache.saveUser(user);
        SpCache.record("is_logined", true);
        cat.findViewById(R.id.ivFav).performClick();
        // The icon turns red only after the stub has accepted the favourite.
        TestServer.await(() -> drawableOf(cat, R.id.ivFav) == R.drawable.icon_collect_red);

        DocFavActivity fav = start(DocFavActivity.class, new Intent());
        await(fav, "建筑设计防火规范");
        ListView list = (ListView) fav.findViewById(R.id.list);
        swipeLeft(list, 0);
        ((SwipeItemLayout) list.getChildAt(0)).getMenuView().findViewById(R.id.layoutDel).performClick();
        TestServer.await(() -> withText(root(fav), "建筑设计防火规范") == null);
    }

    /** 在第 row 行上从右往左划 */
    static void swipeLeft(ListView list, int row) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((SwipeItemLayout) item).isOpen());
    }

    @Test
    public void downloadedBookShowsInOfflineBooksAndIsDeleted() throws Exception {
        // 下载前加的书签
        DocBook b = book("2004", "建筑结构荷载规范");
        // The bookmark is added before the download, to check that it survives reading from local
        // files.
        readFirstChapter(b).findViewById(R.id.ivBookMark).performClick();
        TestServer.await(() -> DocCacheDAO.getInstance().getBookmarkList("2004").size() == 1);

        DocCountrySActivity list = start(DocCountrySActivity.class, new Intent().putExtra("cId", "12"));
        // The book row is the grandparent of its title text view.
        View row = (View) await(list, "建筑结构荷载规范").getParent().getParent();
        row.findViewById(R.id.tvDownload).performClick();
        final String url = Const.URL.SERVER_URL + "files/books/2004.zip";
        final DownloadManager manager = DownloadService.getDownloadManager(list);
        final File folder = new File(Environment.getExternalStorageDirectory(), "ARCHCOLLEGE/arch_books/2004");
        // Waits until the download task is finished and the chapter file 3.html exists in the book
        // folder.
        TestServer.await(() -> manager.getTaskByUrl(url).getState() == DownloadManager.FINISH && new File(folder, "3.html").exists());
        assertNotNull(await(list, "已离线"));

        // 下载后章节读本地文件，那个书签仍显示已加。目录页的书籍目录在类初始化时定下，而 Robolectric
        // 每个测试换一个外部存储目录：在目录页看的地方也建好这本书的目录
        Field path = DocCatalogueActivity.class.getDeclaredField("FOLDER_PATH");
        path.setAccessible(true);
        new File((String) path.get(null), "2004").mkdirs();
        final DocBookContentActivity reader = readFirstChapter(b);
        assertTrue(loadedUrl((ViewPager) reader.findViewById(R.id.mViewPager), 0).startsWith("file://"));
        TestServer.await(() -> drawableOf(reader, R.id.ivBookMark) == R.drawable.icon_bookmark_checked);

        final DocOfflineListActivity offline = start(DocOfflineListActivity.class, new Intent());
        await(offline, "建筑结构荷载规范");
        // Edit mode, select all, then delete. The wait below also needs isDeleteing to be false,
        // because deletion is asynchronous.
        offline.findViewById(R.id.tvEdit).performClick();
        offline.findViewById(R.id.tvCheckAll).performClick();
        offline.findViewById(R.id.tvDel).performClick();
        TestServer.await(() -> offline.docBooks.isEmpty() && !offline.isDeleteing);
        // The book's folder on external storage must be gone after deletion.
        assertFalse(folder.exists());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void searchFindsTwoBooksThenNone() throws Exception {
        final DocSearchActivity search = start(DocSearchActivity.class, new Intent());
        searchFor(search, "防火");
        await(search, "建筑设计防火规范");
        assertNotNull(withText(root(search), "建筑内部装修设计防火规范"));
        // "防火" must match exactly two books.
        assertEquals(2, search.mArrDocBook.size());
        searchFor(search, "没有这本书");
        // An unknown word must show the no-data view and clear the results.
        TestServer.await(() -> search.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertTrue(search.mArrDocBook.isEmpty());
    }

    static void searchFor(DocSearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(word);
        search.findViewById(R.id.tvSearch).performClick();
    }

    @Test
    public void searchHistoryEntryDeletedBySwipe() throws Exception {
        final DocSearchActivity search = start(DocSearchActivity.class, new Intent());
        searchFor(search, "规范");
        searchFor(search, "图集");
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        ListView list = (ListView) search.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The latest word is listed first, so swiping row 0 removes "图集" and leaves "规范".
        await(search, "图集");
        swipeLeft(list, 0);
        ((SwipeItemLayout) list.getChildAt(0)).getMenuView().findViewById(R.id.layoutDel).performClick();
        assertEquals(Arrays.asList("规范"), search.mArrRecord);
        // 重新打开仍只有这一条
        DocSearchActivity again = start(DocSearchActivity.class, new Intent());
        assertEquals(Arrays.asList("规范"), again.mArrRecord);
    }
}
