/*
 * Exercises the cache DAOs under Robolectric. A banner list is written and read back inside a
 * DbManager task: asyncRun does the database work and returns a value, and onResult receives that
 * value for the test to check. Bookmarks are added, looked up by post id and deleted through
 * DocCacheDAO. Both tests expect the stores to start empty.
 */
package com.norvavel.archcollege.model.db;

import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCacheDAOTest {

    @Test
    public void cacheRoundTripOffTheMainThread() throws Exception {
        final AtomicReference<ArrayList<Banner>> got = new AtomicReference<ArrayList<Banner>>();
        // Records the thread that asyncRun ran on, so the test can show the work left the calling
        // thread.
        final AtomicReference<Thread> worker = new AtomicReference<Thread>();
        DbManager.execute(new DbManager.DbTask<ArrayList<Banner>>() {
            @Override
            public ArrayList<Banner> asyncRun() {
                worker.set(Thread.currentThread());
                // The banner cache must start empty, so that the read-back below can expect
                // exactly one entry.
                assertTrue(DataCacheDAO.getInstance().getBanner().isEmpty());
                ArrayList<Banner> banners = new ArrayList<Banner>();
                Banner b = new Banner();
                b.setPostId("113");
                b.setTitle("石头图书馆");
                banners.add(b);
                DataCacheDAO.getInstance().setBanner(banners);
                return DataCacheDAO.getInstance().getBanner();
            }

            @Override
            public void onResult(ArrayList<Banner> result) {
                got.set(result);
            }
        });
        // Waits until onResult has stored a non-null list before any assertion reads it.
        TestServer.await(() -> got.get() != null);
        // Proves asyncRun did not run on the test's own thread.
        assertNotEquals(Thread.currentThread(), worker.get());
        assertEquals(1, got.get().size());
        assertEquals("石头图书馆", got.get().get(0).getTitle());
    }

    @Test
    public void bookmarksAreFoundByValue() {
        Bookmark mark = new Bookmark();
        mark.setPostId("p1");
        mark.setId("c1");
        mark.setName("第一章");
        mark.setPage(3);
        DocCacheDAO.getInstance().addBookmark(mark);
        // A lookup under a different post id must not see the bookmark.
        assertTrue(DocCacheDAO.getInstance().getBookmarkList("p2").isEmpty());
        ArrayList<Bookmark> list = DocCacheDAO.getInstance().getBookmarkList("p1");
        assertEquals(1, list.size());
        // contains relies on Bookmark.equals. The test name expects a match by field values, so
        // this holds even when the list is rebuilt from storage.
        assertTrue(list.contains(mark));

        // Deleting with the same bookmark empties that post's list.
        DocCacheDAO.getInstance().deleteBookmark(mark);
        assertTrue(DocCacheDAO.getInstance().getBookmarkList("p1").isEmpty());
    }
}
