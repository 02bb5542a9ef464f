/*
 * Stores per-book bookmarks and the offline book list in the bookmark and offline_book tables. The
 * two read methods build new lists from a cursor, and they log and swallow errors, so callers get
 * an empty list instead of an exception. The write methods have no catch, so database errors reach
 * the caller. A null postId is stored and queried as "", so books without one share a single
 * bookmark set. Bookmarks stay unique per book and page by deleting before inserting. Offline
 * books stay unique by bookUrl through the table's primary key.
 */
package com.norvavel.archcollege.model.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.archcollege.model.db.DbHelper;
import com.norvavel.archcollege.model.entity.Bookmark;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.utils.ILog;

import java.util.ArrayList;

/**
 * 文档库缓存：书签（按书 postId）与离线书籍（按 bookUrl）
 */
public class DocCacheDAO {

    private static final String TAG = "DocCacheDAO";

    private static DocCacheDAO sInstance;

    public static synchronized DocCacheDAO getInstance() {
        if (sInstance == null) {
            sInstance = new DocCacheDAO();
        }
        return sInstance;
    }

    private DocCacheDAO() {
    }

    /** 作为查询条件的值，null 按 "" 处理 */
    private static String key(String value) {
        // Used both when writing postId and when querying it, so null and "" match the same rows.
        return value == null ? "" : value;
    }

    // ---------------- 书签 ----------------

    /**
     * 某本书的书签，按页码排序；没有时返回空列表
     */
    public ArrayList<Bookmark> getBookmarkList(String postId) {
        ArrayList<Bookmark> list = new ArrayList<Bookmark>();
        Cursor c = null;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
            c = db.rawQuery("SELECT id, name, parentId, url, postId, page FROM " + DbHelper.TABLE_BOOKMARK
                    + " WHERE postId = ? ORDER BY page", new String[]{key(postId)});
            while (c.moveToNext()) {
                Bookmark b = new Bookmark();
                b.setId(c.getString(0));
                b.setName(c.getString(1));
                b.setParentId(c.getString(2));
                b.setUrl(c.getString(3));
                b.setPostId(c.getString(4));
                b.setPage(c.getInt(5));
                list.add(b);
            }
        } catch (Exception e) {
            ILog.e(TAG, "getBookmarkList --> " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 添加书签；同一本书同一页只保留一条
     */
    public void addBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // Makes the delete and the insert commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back the delete as well.
        db.beginTransaction();
        try {
            // Example: an existing bookmark for postId "p1" on page 12 is removed, then the new
            // one is inserted. The row's id, name and url come from the new bookmark.
            deleteBookmark(db, bookmark);
            ContentValues values = new ContentValues();
            values.put("id", bookmark.getId());
            values.put("name", bookmark.getName());
            values.put("parentId", bookmark.getParentId());
            values.put("url", bookmark.getUrl());
            // Stored through key(), so later queries with a null or "" postId find this row.
            values.put("postId", key(bookmark.getPostId()));
            values.put("page", bookmark.getPage());
            db.insert(DbHelper.TABLE_BOOKMARK, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除书签（按书 postId 与页码）
     */
    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        // Runs without a transaction, unlike the call inside addBookmark.
        deleteBookmark(DbHelper.getInstance().getWritableDatabase(), bookmark);
    }

    private void deleteBookmark(SQLiteDatabase db, Bookmark bookmark) {
        // The page is bound as text. SQLite applies the INTEGER column's affinity when comparing,
        // so "12" matches a stored 12.
        db.delete(DbHelper.TABLE_BOOKMARK, "postId = ? AND page = ?",
                new String[]{key(bookmark.getPostId()), String.valueOf(bookmark.getPage())});
    }

    // ---------------- 离线书籍 ----------------

    /**
     * 离线书籍，按加入顺序；没有时返回空列表
     */
    public ArrayList<DocBook> getOfflineBooks() {
        ArrayList<DocBook> list = new ArrayList<DocBook>();
        Cursor c = null;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
            c = db.rawQuery("SELECT pId, bookTitle, bookNum, bookSize, bookType, bookUrl, postId FROM "
                    + DbHelper.TABLE_OFFLINE_BOOK + " ORDER BY rowid", null);
            while (c.moveToNext()) {
                DocBook book = new DocBook();
                book.setpId(c.getString(0));
                book.setBookTitle(c.getString(1));
                book.setBookNum(c.getString(2));
                book.setBookSize(c.getString(3));
                book.setBookType(c.getString(4));
                book.setBookUrl(c.getString(5));
                book.setPostId(c.getString(6));
                list.add(book);
            }
        } catch (Exception e) {
            ILog.e(TAG, "getOfflineBooks --> " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 加入离线书籍（书籍加入下载队列时调用）；同一 bookUrl 只保留一条
     */
    public void addOfflineBook(DocBook book) {
        // bookUrl is the key, so a book without one is skipped without a message.
        if (book == null || book.getBookUrl() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("bookUrl", book.getBookUrl());
        values.put("pId", book.getpId());
        values.put("bookTitle", book.getBookTitle());
        values.put("bookNum", book.getBookNum());
        values.put("bookSize", book.getBookSize());
        values.put("bookType", book.getBookType());
        values.put("postId", book.getPostId());
        // Replaces any row with the same bookUrl and overwrites all of its fields.
        DbHelper.getInstance().getWritableDatabase().insertWithOnConflict(DbHelper.TABLE_OFFLINE_BOOK,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 删除离线书籍（按 bookUrl）
     */
    public void deleteOfflineBook(String bookUrl) {
        // A null url is ignored. An unknown url deletes nothing.
        if (bookUrl == null) {
            return;
        }
        DbHelper.getInstance().getWritableDatabase().delete(DbHelper.TABLE_OFFLINE_BOOK,
                "bookUrl = ?", new String[]{bookUrl});
    }
}
