/*
 * Tests the search screen against BackendServer. Article search reads its expected pages straight
 * from the server, then checks that the screen shows page 1 and that the load-more row appends
 * page 2 for the same word. Going past the last page removes the load row, and searching again
 * resets paging. Input that is empty or only spaces is handled without a request. Book search
 * fills a separate list and opens the catalogue.
 */
package com.norvavel.archcollege.controller.activity.artice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.main.Feeds;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCatalogueActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 文章搜索：找到含该词的文章，第二页用同一个词，再搜一次也能翻页；空输入按界面的规则拒绝；书籍搜索打开目录 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Word used for every search; each article title the server returns for it must contain the
     * word.
     */
    private static final String WORD = "建筑";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * The same button searches when there is text and closes the screen when the field is empty.
     */
    private static void search(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.edittext)).setText(text);
        a.findViewById(R.id.button).performClick();
    }

    @Test
    public void wordFindsArticlesAndTheSecondPageUsesTheSameWord() throws Exception {
        // Fetches pages 1 and 2 directly to know the expected counts: with 10 and 3 results, total
        // is 13. Page 2 must be non-empty or paging would go untested.
        ArrayList<HomeInfo> page1 = JsonAnalyer.getSearchInfo(Feeds.get("seek", "getseekresult", "page", "1", "content", WORD));
        ArrayList<HomeInfo> page2 = JsonAnalyer.getSearchInfo(Feeds.get("seek", "getseekresult", "page", "2", "content", WORD));
        final int total = page1.size() + page2.size();
        assertTrue(page2.size() > 0);

        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(a, WORD);
        TestServer.await(() -> a.mArrHomeInfo.size() == page1.size());
        assertEquals(View.VISIBLE, a.mListView.getVisibility());

        // 列表末尾的“加载更多”行显示出来：取下一页
        a.mListAdapter.getView(a.mListAdapter.getCount() - 1, null, a.mListView);
        TestServer.await(() -> a.mArrHomeInfo.size() == total);
        for (HomeInfo info : a.mArrHomeInfo) {
            assertTrue(info.getTitle(), info.getTitle().contains(WORD));
        }
        // Page 2 is appended after page 1, so index page1.size() holds page 2's first item.
        assertEquals(page2.get(0).getId(), a.mArrHomeInfo.get(page1.size()).getId());

        // 点开第一条
        a.mListView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page1.get(0).getId(), intent.getStringExtra("id"));

        // 翻过末页（替身答 055）加载行消失；再搜一次，又能翻到第二页
        a.mListAdapter.getView(a.mListAdapter.getCount() - 1, null, a.mListView);
        TestServer.await(() -> a.mListAdapter.getCount() == total);
        // A new search resets the list to page 1 and re-enables paging, so page 2 loads again.
        search(a, WORD);
        TestServer.await(() -> a.mArrHomeInfo.size() == page1.size());
        a.mListAdapter.getView(a.mListAdapter.getCount() - 1, null, a.mListView);
        TestServer.await(() -> a.mArrHomeInfo.size() == total);
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // 只有空格：提示，不搜索
        search(a, "   ");
        assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(a.mListAdapter);
        assertFalse(a.isFinishing());
        // 什么都没输：按钮是“取消”，关闭页面
        search(a, "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void noMatchShowsTheNoDataView() throws Exception {
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A phrase in no title leaves the list GONE and shows the no_data view with a toast.
        search(a, "不会有这样的标题");
        TestServer.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.mListView.getVisibility());
    }

    @Test
    public void bookSearchOpensTheCatalogue() throws Exception {
        // TYPE_BOOK switches to book search. A match may come from the title or the book number,
        // and a click passes the whole DocBook under "bookObject".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", SearchActivity.TYPE_BOOK);
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        search(a, WORD);
        TestServer.await(() -> !a.mArrDocBook.isEmpty());
        for (DocBook book : a.mArrDocBook) {
            assertTrue(book.getBookTitle(), (book.getBookTitle() + book.getBookNum()).contains(WORD));
        }
        a.mListView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocCatalogueActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(a.mArrDocBook.get(0).getPostId(), ((DocBook) intent.getSerializableExtra("bookObject")).getPostId());
    }
}
