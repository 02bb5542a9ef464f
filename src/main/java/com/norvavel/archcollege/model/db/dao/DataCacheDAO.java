/*
 * Caches fetched lists in the cache table as serialized blobs, one row per fixed name. Each public
 * getter and setter pair passes its own name key to load or save. load reads and deserializes the
 * blob; save serializes a copy and replaces the row. Both log and swallow errors, so a failed read
 * looks like an empty cache and a failed write leaves the previous row in place. All calls run on
 * the caller's thread.
 */
package com.norvavel.archcollege.model.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvavel.archcollege.model.db.DbHelper;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.CourseBanner;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.entity.Data;
import com.norvavel.archcollege.model.entity.Exper;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.entity.Info;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.entity.TravelAd;
import com.norvavel.archcollege.model.entity.TravelNote;
import com.norvavel.archcollege.model.entity.TravelRoute;
import com.norvavel.archcollege.model.utils.ILog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 列表数据缓存：表 cache(name, data)，每个列表以 Java 序列化保存；没有缓存时返回空列表
 */
public class DataCacheDAO {

    private static final String TAG = "DataCacheDAO";

    /**
     * Each key names one row. Changing a value leaves the old row unread, and the next load of
     * that list returns empty.
     */
    private static final String BANNER = "banner";
    private static final String HOME_INFO = "home_info";
    private static final String DATA = "data";
    private static final String EXPER = "exper";
    private static final String INFO = "info";
    private static final String OPUS = "opus";
    private static final String SUBJECT = "subject";
    private static final String TRAVEL_AD = "travel_ad";
    private static final String COURSE_CLASSIFY = "course_classify";
    private static final String COURSE_BANNER = "course_banner";
    private static final String COURSE_HOME = "course_home";
    private static final String TRAVEL_HOME = "travel_home";
    private static final String TRAVEL_NOTE = "travel_note";

    private static DataCacheDAO sInstance;

    /**
     * Created lazily. synchronized keeps concurrent first calls from building two instances.
     */
    public static synchronized DataCacheDAO getInstance() {
        if (sInstance == null) {
            sInstance = new DataCacheDAO();
        }
        return sInstance;
    }

    private DataCacheDAO() {
    }

    /** 首页轮播 */
    public ArrayList<Banner> getBanner() {
        return load(BANNER);
    }

    public void setBanner(ArrayList<Banner> list) {
        save(BANNER, list);
    }

    /** 首页文章 */
    public ArrayList<HomeInfo> getHomeInfo() {
        return load(HOME_INFO);
    }

    public void setHomeInfo(ArrayList<HomeInfo> list) {
        save(HOME_INFO, list);
    }

    /** 资料 */
    public ArrayList<Data> getData() {
        return load(DATA);
    }

    public void setData(ArrayList<Data> list) {
        save(DATA, list);
    }

    /** 经验 */
    public ArrayList<Exper> getExper() {
        return load(EXPER);
    }

    public void setExper(ArrayList<Exper> list) {
        save(EXPER, list);
    }

    /** 资讯 */
    public ArrayList<Info> getInfo() {
        return load(INFO);
    }

    public void setInfo(ArrayList<Info> list) {
        save(INFO, list);
    }

    /** 作品 */
    public ArrayList<Opus> getOpus() {
        return load(OPUS);
    }

    public void setOpus(ArrayList<Opus> list) {
        save(OPUS, list);
    }

    /** 专题 */
    public ArrayList<Subject> getSubject() {
        return load(SUBJECT);
    }

    public void setSubject(ArrayList<Subject> list) {
        save(SUBJECT, list);
    }

    /** 游学广告 */
    public ArrayList<TravelAd> getTravelAd() {
        return load(TRAVEL_AD);
    }

    public void setTravelAd(ArrayList<TravelAd> list) {
        save(TRAVEL_AD, list);
    }

    /** 课程分类列表 */
    public ArrayList<CourseInfo> getCourseClassify() {
        // Same element type as getCourseHome, but a separate row, so the two lists never overwrite
        // each other.
        return load(COURSE_CLASSIFY);
    }

    public void setCourseClassify(ArrayList<CourseInfo> list) {
        save(COURSE_CLASSIFY, list);
    }

    /** 学堂轮播 */
    public ArrayList<CourseBanner> getCourseBanner() {
        return load(COURSE_BANNER);
    }

    public void setCourseBanner(ArrayList<CourseBanner> list) {
        save(COURSE_BANNER, list);
    }

    /** 学堂首页课程 */
    public ArrayList<CourseInfo> getCourseHome() {
        return load(COURSE_HOME);
    }

    public void setCourseHome(ArrayList<CourseInfo> list) {
        save(COURSE_HOME, list);
    }

    /** 游学路线 */
    public ArrayList<TravelRoute> getTravelHome() {
        return load(TRAVEL_HOME);
    }

    public void setTravelHome(ArrayList<TravelRoute> list) {
        save(TRAVEL_HOME, list);
    }

    /** 游记 */
    public ArrayList<TravelNote> getTravelNote() {
        return load(TRAVEL_NOTE);
    }

    public void setTravelNote(ArrayList<TravelNote> list) {
        save(TRAVEL_NOTE, list);
    }

    /**
     * Only the list class is checked, not the element type. Each name must therefore always be
     * saved with the element type its getter returns.
     */
    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> load(String name) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery("SELECT data FROM " + DbHelper.TABLE_CACHE + " WHERE name = ?",
                    new String[]{name});
            // name is the primary key, so there is at most one row.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                // A null blob skips decoding and falls through to the empty list below.
                if (data != null) {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
                    try {
                        Object obj = in.readObject();
                        // A blob that decodes to something other than an ArrayList also ends in
                        // the empty list.
                        if (obj instanceof ArrayList) {
                            return (ArrayList<T>) obj;
                        }
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            ILog.e(TAG, "load " + name + " --> " + e);
        } finally {
            // Runs on every path, including the early return of a decoded list.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Example: with no row for "opus", moveToFirst is false and a new empty list comes back.
        // load never returns null.
        return new ArrayList<T>();
    }

    /**
     * 保存列表（先复制一份再序列化）；传 null 时删除该缓存
     */
    private void save(String name, ArrayList<?> list) {
        try {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            // Passing null removes the row, so the next load for this name returns an empty list.
            if (list == null) {
                db.delete(DbHelper.TABLE_CACHE, "name = ?", new String[]{name});
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Writes a new java.util.ArrayList with the same elements, whatever list subclass the
            // caller passed. Every element must be Serializable; otherwise writeObject throws, the
            // error is logged and the old row stays.
            out.writeObject(new ArrayList<Object>(list));
            // Closing flushes the stream's buffered bytes before toByteArray reads them.
            out.close();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("data", bytes.toByteArray());
            // Replace on the name key keeps one row per list.
            db.insertWithOnConflict(DbHelper.TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ILog.e(TAG, "save " + name + " --> " + e);
        }
    }
}
