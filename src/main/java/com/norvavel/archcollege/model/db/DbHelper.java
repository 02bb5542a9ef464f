/*
 * SQLite helper for the app database, reached through a singleton tied to the current IApp
 * instance. onCreate makes the cache, bookmark and offline_book tables. onUpgrade drops all three
 * and runs onCreate again, so any version change discards all stored data.
 */
package com.norvavel.archcollege.model.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvavel.archcollege.model.base.IApp;

/**
 * 应用数据库 archcollege.db
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "archcollege.db";
    /**
     * Raising this value runs onUpgrade on existing installs, which empties all three tables.
     */
    private static final int DB_VERSION = 1;

    /** 列表缓存：每个列表以 Java 序列化保存 */
    public static final String TABLE_CACHE = "cache";
    /** 书签 */
    public static final String TABLE_BOOKMARK = "bookmark";
    /** 离线书籍 */
    public static final String TABLE_OFFLINE_BOOK = "offline_book";

    private static DbHelper sInstance;

    /** 创建时所属的 Application；Application 换了（如测试中重建）就重新创建 */
    private final IApp mApp;

    public static synchronized DbHelper getInstance() {
        IApp app = IApp.getInstance();
        // A new helper is built on the first call, or when IApp.getInstance() returns a different
        // Application than the stored one. The old helper is closed first. The method is
        // synchronized, so concurrent callers share one helper.
        if (sInstance == null || sInstance.mApp != app) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DbHelper(app);
        }
        return sInstance;
    }

    private DbHelper(IApp app) {
        super(app, DB_NAME, null, DB_VERSION);
        mApp = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so DataCacheDAO's replace-on-conflict keeps one row per list.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (name TEXT PRIMARY KEY, data BLOB)");
        // This table has no key. DocCacheDAO keeps one bookmark per postId and page by deleting
        // before it inserts.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (id TEXT, name TEXT, parentId TEXT, url TEXT,"
                + " postId TEXT, page INTEGER)");
        // bookUrl is the primary key, which lets addOfflineBook replace an existing book with the
        // same url.
        db.execSQL("CREATE TABLE " + TABLE_OFFLINE_BOOK + " (bookUrl TEXT PRIMARY KEY, pId TEXT,"
                + " bookTitle TEXT, bookNum TEXT, bookSize TEXT, bookType TEXT, postId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_BOOK);
        onCreate(db);
    }
}
