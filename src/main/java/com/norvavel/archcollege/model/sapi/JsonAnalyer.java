/*
 * Turns the server's JSON reply text into the app's entity objects in two stages. getResult parses
 * a raw reply into an HttpResult that holds errno, errmsg and the untyped value stored under
 * result. Each other static method takes such an HttpResult, checks whether that value is a
 * JSONArray or a JSONObject, and copies the keys it finds into new entities through their setters
 * or public fields. Most list parsers return an empty list for a null value, null for an
 * unexpected shape, and null after logging for any exception. The class keeps no mutable state, so
 * the methods may be called in any order and from any thread.
 */
package com.norvavel.archcollege.model.sapi;

import com.norvavel.archcollege.model.entity.Article;
import com.norvavel.archcollege.model.entity.ArticleDetails;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.Browse;
import com.norvavel.archcollege.model.entity.CourseBanner;
import com.norvavel.archcollege.model.entity.CourseClassify;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.entity.CourseOrder;
import com.norvavel.archcollege.model.entity.CourseOrdersContents;
import com.norvavel.archcollege.model.entity.CourseReply;
import com.norvavel.archcollege.model.entity.Data;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.model.entity.DocCommonBean;
import com.norvavel.archcollege.model.entity.DocMenu;
import com.norvavel.archcollege.model.entity.DocTitle;
import com.norvavel.archcollege.model.entity.Exper;
import com.norvavel.archcollege.model.entity.FindBanner;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.entity.Info;
import com.norvavel.archcollege.model.entity.LatLong;
import com.norvavel.archcollege.model.entity.Lecturer;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.entity.RegionAtlas;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.entity.Section;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.entity.SubjectDetails;
import com.norvavel.archcollege.model.entity.TravelAd;
import com.norvavel.archcollege.model.entity.TravelNote;
import com.norvavel.archcollege.model.entity.TravelOrder;
import com.norvavel.archcollege.model.entity.TravelOrdersDetails;
import com.norvavel.archcollege.model.entity.TravelReply;
import com.norvavel.archcollege.model.entity.TravelRoute;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.utils.DateTimeUtils;
import com.norvavel.archcollege.model.utils.ILog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类
 * 
 */
public class JsonAnalyer {
    /**
     * TAG is the label passed to every ILog call in this class, so all parse messages and failures
     * from these methods appear under one log tag.
     */
    public static final String TAG = "JsonAnalyer"; // Log打印
    /**
     * ERRNO, ERRMSG and RESULT name the three top-level keys of a reply. Only getResult reads
     * them; every other method here works on whatever value getResult stored under RESULT.
     */
    private static final String ERRNO = "errno"; // 错误码
    private static final String RESULT = "result"; // 所需内容包
    private static final String ERRMSG = "errmsg"; // 异常信息描述

    /**
     * 通过接口返回的字符串来实例化一个结果集对象
     * 
     * @return 结果集对象，如果传入的字符串为空返回空
     * @param strResult
     */
    public static HttpResult getResult(String strResult) {
        // Starting as null lets a null input return null without creating anything. Any non-null
        // input, even an empty or malformed string, yields a non-null HttpResult, so callers must
        // look at its fields to detect failure.
        HttpResult result = null;

        if (strResult == null)
            return result;
        else
            result = new HttpResult();
        
        // An empty string skips parsing entirely and returns an HttpResult on which no setter has
        // been called.
        if (!"".equals(strResult)) {
            try {
                // The whole reply must be a JSON object. A bare array such as "[]" or text that is
                // not JSON throws here, and the catch below still returns the HttpResult with no
                // setter called.
                JSONObject jObj = new JSONObject(strResult);

                // Each of the three keys is copied only when present, so a reply without errno
                // leaves that field untouched instead of throwing.
                if (jObj.has(ERRNO))
                    result.setErrno(jObj.getString(ERRNO));
                if (jObj.has(ERRMSG))
                    result.setErrmsg(jObj.getString(ERRMSG));
                // The payload is kept untyped through get: it may be a JSONArray, a JSONObject or
                // a primitive, and each parser below decides which of these shapes it accepts.
                if (jObj.has(RESULT))
                    result.setResult(jObj.get(RESULT));

            } catch (Exception e) {
                // Logging and printing the stack trace are the only signs of failure; the caller
                // still receives the HttpResult with whatever fields were set before the
                // exception.
                ILog.e(TAG, "getResult --> Exception");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从HttpResult中解析出所需的Banner列表
     * 
     * @return 返回Banner列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<Banner> getBanner(HttpResult result) {
        // Each exit assigns this list: an empty list when the payload is null, null when the
        // payload is not an array, and null after any exception.
        ArrayList<Banner> infoBanner;
        try {
            // A null HttpResult argument throws NullPointerException on this call, which the catch
            // turns into a null return like any other parse failure.
            Object json = result.getResult();
            infoBanner = new ArrayList<Banner>();
            // A missing payload counts as "no banners" rather than an error, so callers get an
            // empty, non-null list here.
            if (json == null) {
                ILog.i(TAG, "getBanner --> result json is null !!!");
                return infoBanner;
            }
            if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is cast to JSONObject. A non-object element throws
                    // ClassCastException, and the whole list becomes null, not just that entry.
                    JSONObject demo = (JSONObject) jArray.get(i);
                    Banner banner = new Banner();
                    // Every key is optional: an absent key leaves the matching Banner field unset,
                    // and a present key is read with getString.
                    if (demo.has("postid"))
                        banner.setPostId(demo.getString("postid"));
                    if (demo.has("pic"))
                        banner.setPic(demo.getString("pic"));
                    if (demo.has("title"))
                        banner.setTitle(demo.getString("title"));
                    if (demo.has("type"))
                        banner.setType(demo.getString("type"));
                    if (demo.has("avator_name"))
                        banner.setAvatorName(demo.getString("avator_name"));
                    if (demo.has("avator_pic"))
                        banner.setAvatorPic(demo.getString("avator_pic"));
                    if (demo.has("post_type"))
                        banner.setPostType(demo.getString("post_type"));
                    
                    infoBanner.add(banner);
                }
            } else {
                // A payload of any other type, such as a JSONObject, is reported as null. Callers
                // can therefore tell a shape mismatch, which gives null, from an empty result,
                // which gives an empty list.
                infoBanner = null;
            }
        } catch (Exception e) {
            infoBanner = null;
            ILog.e(TAG, "getBanner --> Exception");
            e.printStackTrace();
        }
        return infoBanner;
    }

    /**
     * 从HttpResult中解析出所需的资讯列表
     * 
     * @return 返回资讯列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<HomeInfo> getHomeInfo(HttpResult result) {
        // Uses the same empty-or-null contract as getBanner. Each entry also flattens two nested
        // arrays, type and thumb, into flat HomeInfo fields, taking only the first element of
        // each.
        ArrayList<HomeInfo> arrHomeInfo;
        try {
            Object json = result.getResult();
            arrHomeInfo = new ArrayList<HomeInfo>();
            if (json == null) {
                ILog.i(TAG, "getHomeInfo --> result json is null !!!");
                return arrHomeInfo;
            }
            if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject demo = (JSONObject) jArray.get(i);
                    
                    HomeInfo info = new HomeInfo();
                    // 外层
                    if (demo.has("id"))
                        info.setId(demo.getString("id"));
                    if (demo.has("title"))
                        info.setTitle(demo.getString("title"));
                    if (demo.has("work_type"))
                        info.setWorkType(demo.getString("work_type"));
                    if (demo.has("author"))
                        info.setAuthor(demo.getString("author"));
                    if (demo.has("author_picture"))
                        info.setAuthorPic(demo.getString("author_picture"));
                    // The date is passed through DateTimeUtils.timeStamp2Str before it is stored,
                    // so HomeInfo holds the converted string rather than the raw value from the
                    // server.
                    if (demo.has("date"))
                        info.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                    // type
                    if (demo.has("type")) {
                        // getJSONArray throws when type is present but is not an array. That
                        // exception sends the method to the catch, and the whole list is returned
                        // as null.
                        JSONArray jArrType = demo.getJSONArray("type");
                        if (jArrType != null && jArrType.length() > 0) {
                            // Only the first type entry is used. For type
                            // [{type_id:"2",type_name:"T",term_id:"7",name:"N"}, {...}] the item
                            // gets typeId "2", typeName "T", classifyId "7" and classifyName "N";
                            // later entries are ignored.
                            JSONObject jObjType = (JSONObject) jArrType.get(0);
                            if (jObjType.has("type_id"))
                                info.setTypeId(jObjType.getString("type_id"));
                            if (jObjType.has("type_name"))
                                info.setTypeName(jObjType.getString("type_name"));
                            if (jObjType.has("term_id"))
                                info.setClassifyId(jObjType.getString("term_id"));
                            if (jObjType.has("name"))
                                info.setClassifyName(jObjType.getString("name"));
                        }
                    }
                    // img
                    if (demo.has("thumb")) {
                        // thumb must also be an array, and its first element is used only when it
                        // is a JSONObject. A thumb of ["x"] therefore leaves the image fields
                        // unset instead of failing.
                        JSONArray jArrImg = demo.getJSONArray("thumb");
                        if (jArrImg != null && jArrImg.length() > 0) {
                            Object obj = jArrImg.get(0);
                            if (obj instanceof JSONObject) {
                                JSONObject jObjImg = (JSONObject) obj;
                                if (jObjImg.has("filePath"))
                                    info.setFilePath(jObjImg.getString("filePath"));
                                // width and height are read with getInt. A value that cannot be
                                // read as an int throws, and the entire list, not just this item,
                                // becomes null.
                                if (jObjImg.has("width"))
                                    info.setFileWidth(jObjImg.getInt("width"));
                                if (jObjImg.has("height"))
                                    info.setFileHeight(jObjImg.getInt("height"));
                            }
                        }
                    }
                    // 其他
                    if (demo.has("phase"))
                        info.setPhase(demo.getString("phase"));
                    if (demo.has("num"))
                        info.setNum(demo.getString("num"));
                    
                    // Items are appended in the order of the server array, so list positions match
                    // array indices one to one.
                    arrHomeInfo.add(info);
                }
            } else {
                // A JSONObject or primitive payload is treated as the wrong shape and reported as
                // null.
                arrHomeInfo = null;
            }
        } catch (Exception e) {
            arrHomeInfo = null;
            ILog.e(TAG, "getHomeInfo --> Exception");
            e.printStackTrace();
        }
        return arrHomeInfo;
    }

    /**
     * 从HttpResult中解析出所需的搜索结果列表
     * 
     * @return 返回资讯列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<HomeInfo> getSearchInfo(HttpResult result) {
        // Maps each item exactly as getHomeInfo does. The payload, however, must be a JSONObject
        // whose posts key holds the array of items.
        ArrayList<HomeInfo> arrHomeInfo;
        try {
            Object json = result.getResult();
            arrHomeInfo = new ArrayList<HomeInfo>();
            if (json == null) {
                ILog.i(TAG, "getSearchInfo --> result json is null !!!");
                return arrHomeInfo;
            }
            if (json instanceof JSONObject) {
                JSONObject NetObj = (JSONObject) json;
                // If posts is missing, or present but not an array, the empty list created above
                // is returned rather than null; only a non-object payload produces null.
                if (NetObj.has("posts")) {
                    Object obj = NetObj.get("posts");
                    if (obj instanceof JSONArray) {
                        JSONArray jArray = (JSONArray) obj;
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each post must be a JSONObject. Any other element type throws
                            // ClassCastException and discards the posts already parsed.
                            JSONObject demo = (JSONObject) jArray.get(i);

                            HomeInfo info = new HomeInfo();
                            // 外层
                            if (demo.has("id"))
                                info.setId(demo.getString("id"));
                            if (demo.has("title"))
                                info.setTitle(demo.getString("title"));
                            if (demo.has("work_type"))
                                info.setWorkType(demo.getString("work_type"));
                            if (demo.has("author"))
                                info.setAuthor(demo.getString("author"));
                            if (demo.has("author_picture"))
                                info.setAuthorPic(demo.getString("author_picture"));
                            if (demo.has("date"))
                                info.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                            // type
                            if (demo.has("type")) {
                                // As in getHomeInfo, a type value that is not an array throws from
                                // getJSONArray, and the method returns null.
                                JSONArray jArrType = demo.getJSONArray("type");
                                if (jArrType != null && jArrType.length() > 0) {
                                    // Only the first type entry supplies typeId, typeName,
                                    // classifyId and classifyName; any further entries are
                                    // ignored.
                                    JSONObject jObjType = (JSONObject) jArrType.get(0);
                                    if (jObjType.has("type_id"))
                                        info.setTypeId(jObjType.getString("type_id"));
                                    if (jObjType.has("type_name"))
                                        info.setTypeName(jObjType.getString("type_name"));
                                    if (jObjType.has("term_id"))
                                        info.setClassifyId(jObjType.getString("term_id"));
                                    if (jObjType.has("name"))
                                        info.setClassifyName(jObjType.getString("name"));
                                }
                            }
                            // img
                            if (demo.has("thumb")) {
                                JSONArray jArrImg = demo.getJSONArray("thumb");
                                if (jArrImg != null && jArrImg.length() > 0) {
                                    // Only a JSONObject at position 0 of thumb is read; a string
                                    // or number there leaves the image fields unset.
                                    Object objImg = jArrImg.get(0);
                                    if (objImg instanceof JSONObject) {
                                        JSONObject jObjImg = (JSONObject) objImg;
                                        if (jObjImg.has("filePath"))
                                            info.setFilePath(jObjImg.getString("filePath"));
                                        if (jObjImg.has("width"))
                                            info.setFileWidth(jObjImg.getInt("width"));
                                        if (jObjImg.has("height"))
                                            info.setFileHeight(jObjImg.getInt("height"));
                                    }
                                }
                            }
                            // 其他
                            if (demo.has("phase"))
                                info.setPhase(demo.getString("phase"));
                            if (demo.has("num"))
                                info.setNum(demo.getString("num"));

                            arrHomeInfo.add(info);
                        }
                    }
                }
            } else {
                // A payload that is an array, or any other non-object, is reported as null, unlike
                // a null payload, which gives an empty list.
                arrHomeInfo = null;
            }
        } catch (Exception e) {
            arrHomeInfo = null;
            ILog.e(TAG, "getSearchInfo --> Exception");
            e.printStackTrace();
        }
        return arrHomeInfo;
    }
    
    /**
     * 从HttpResult中解析出所需的作品列表
     * 
     * @return 返回作品列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<Opus> getOpusData(HttpResult result) {
    	// Reads a top-level array of works. The key names differ from the article parsers:
    	// object_id fills id, member_name fills author and member_avatar fills authorPic.
    	ArrayList<Opus> arrOpus;
    	try {
    		Object json = result.getResult();
    		arrOpus = new ArrayList<Opus>();
    		if (json == null) {
    			ILog.i(TAG, "getOpusData --> result json is null !!!");
    			return arrOpus;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                	JSONObject demo = (JSONObject) jArray.get(i);
                	Opus opus = new Opus();
                	if (demo.has("object_id")) 
                		opus.setId(demo.getString("object_id"));
                	if (demo.has("title")) 
                		opus.setTitle(demo.getString("title"));
                	if (demo.has("member_name")) 
                		opus.setAuthor(demo.getString("member_name"));
                	if (demo.has("member_avatar")) 
                		opus.setAuthorPic(demo.getString("member_avatar"));
                	// createtime goes through timeStamp2Str, like the date keys elsewhere in this
                	// class.
                	if (demo.has("createtime")) 
                		opus.setDate(DateTimeUtils.timeStamp2Str(demo.getString("createtime")));
                	if (demo.has("thumb")) {
                		// Here thumb is a single JSONObject read with getJSONObject, not an array.
                		// If the server sends an array instead, this throws and the whole list
                		// becomes null.
                		JSONObject jObjImg = demo.getJSONObject("thumb");
                		if (jObjImg.has("filePath"))
                			opus.setFilePath(jObjImg.getString("filePath"));
                		// A width or height that cannot be read as an int throws and discards the
                		// whole list.
                		if (jObjImg.has("width"))
                			opus.setFileWidth(jObjImg.getInt("width"));
                		if (jObjImg.has("height"))
                			opus.setFileHeight(jObjImg.getInt("height"));
                	}
                	arrOpus.add(opus);
                }
    		} else {
    			// A JSONObject payload is not accepted here and yields null.
    			arrOpus = null;
    		}
    	} catch (Exception e) {
    		arrOpus = null;
    		 ILog.e(TAG, "getOpusData --> Exception");
             e.printStackTrace();
    	}
    	return arrOpus;
    }

    /**
     * 从HttpResult中解析出所需的资讯列表
     * 
     * @return 返回资讯列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<Info> getInfoData(HttpResult result) {
        // Maps a top-level array into Info items. There is no nested type array: type_id is read
        // directly from the item.
        ArrayList<Info> arrInfo;
        try {
            Object json = result.getResult();
            arrInfo = new ArrayList<Info>();
            if (json == null) {
                ILog.i(TAG, "getInfoData --> result json is null !!!");
                return arrInfo;
            }
            if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject demo = (JSONObject) jArray.get(i);
                    
                    Info info = new Info();
                    // 外层
                    if (demo.has("id"))
                        info.setId(demo.getString("id"));
                    if (demo.has("title"))
                        info.setTitle(demo.getString("title"));
                    // The date is converted through timeStamp2Str before it is stored.
                    if (demo.has("date"))
                        info.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                    if (demo.has("term"))
                        info.setTerm(demo.getString("term"));
                    if (demo.has("author"))
                        info.setAuthor(demo.getString("author"));
                    if (demo.has("author_picture"))
                        info.setAuthorPic(demo.getString("author_picture"));
                    // to_ping is copied as a string into toPing with no interpretation here.
                    if (demo.has("to_ping"))
                        info.setToPing(demo.getString("to_ping"));
                    if (demo.has("type_id"))
                        info.setTypeId(demo.getString("type_id"));
                    // img
                    if (demo.has("thumb")) {
                        // thumb is read as an array, and only its first element, when it is an
                        // object, supplies filePath, width and height.
                        JSONArray jArrImg = demo.getJSONArray("thumb");
                        if (jArrImg != null && jArrImg.length() > 0) {
                            Object obj = jArrImg.get(0);
                            if (obj instanceof JSONObject) {
                                JSONObject jObjImg = (JSONObject) obj;
                                if (jObjImg.has("filePath"))
                                    info.setFilePath(jObjImg.getString("filePath"));
                                if (jObjImg.has("width"))
                                    info.setFileWidth(jObjImg.getInt("width"));
                                if (jObjImg.has("height"))
                                    info.setFileHeight(jObjImg.getInt("height"));
                            }
                        }
                    }
                    
                    arrInfo.add(info);
                }
            } else {
                // Any payload other than a JSONArray is reported as null.
                arrInfo = null;
            }
        } catch (Exception e) {
            arrInfo = null;
            ILog.e(TAG, "getInfoData --> Exception");
            e.printStackTrace();
        }
        return arrInfo;
    }

    /**
     * 从HttpResult中解析出所需的体验列表
     * 
     * @return 返回体验列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<Exper> getExperData(HttpResult result) {
        // Expects a JSONObject whose experienceList key holds the array of entries.
        ArrayList<Exper> arrExper;
        try {
            Object json = result.getResult();
            arrExper = new ArrayList<Exper>();
            if (json == null) {
                ILog.i(TAG, "getExperData --> result json is null !!!");
                return arrExper;
            }
            if (json instanceof JSONObject) {
                JSONObject NetObj = (JSONObject) json;
                // get throws JSONException when experienceList is absent, so a missing key returns
                // null through the catch. A present but non-array value instead returns the empty
                // list, because the branch below is simply skipped.
                Object obj = NetObj.get("experienceList");
                if (obj instanceof JSONArray) {
                    JSONArray jArray = (JSONArray) obj;
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject demo = (JSONObject) jArray.get(i);
                        
                        Exper exper = new Exper();
                        // 外层
                        if (demo.has("id"))
                            exper.setId(demo.getString("id"));
                        if (demo.has("title"))
                            exper.setTitle(demo.getString("title"));
                        if (demo.has("date"))
                            exper.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                        // authorid and authorThumb are matched case-sensitively, so keys such as
                        // author_id would not be picked up.
                        if (demo.has("authorid"))
                            exper.setAuthorid(demo.getString("authorid"));
                        if (demo.has("author"))
                            exper.setAuthor(demo.getString("author"));
                        if (demo.has("authorThumb"))
                            exper.setAuthorThumb(demo.getString("authorThumb"));
                        // img
                        if (demo.has("thumb")) {
                            // As in the other article parsers, thumb must be an array if present.
                            // Only its first object entry fills the image fields.
                            JSONArray jArrImg = demo.getJSONArray("thumb");
                            if (jArrImg != null && jArrImg.length() > 0) {
                                Object objImg = jArrImg.get(0);
                                if (objImg instanceof JSONObject) {
                                    JSONObject jObjImg = (JSONObject) objImg;
                                    if (jObjImg.has("filePath"))
                                        exper.setFilePath(jObjImg.getString("filePath"));
                                    if (jObjImg.has("width"))
                                        exper.setFileWidth(jObjImg.getInt("width"));
                                    if (jObjImg.has("height"))
                                        exper.setFileHeight(jObjImg.getInt("height"));
                                }
                            }
                        }
                        
                        arrExper.add(exper);
                    }
                }
            } else {
                // An array payload is reported as null here, because this parser accepts only the
                // object wrapper.
                arrExper = null;
            }
        } catch (Exception e) {
            arrExper = null;
            ILog.e(TAG, "getExperData --> Exception");
            e.printStackTrace();
        }
        return arrExper;
    }

    /**
     * 从HttpResult中解析出所需的数据表格
     * 
     * @return 返回数据表格，出现异常会返回空
     * @param result
     */
    public static ArrayList<Data> getDataContent(HttpResult result) {
        // Unlike most list parsers here, this one returns null for every shape except a JSONObject
        // whose dataList is an array. A null payload still gives an empty list.
        ArrayList<Data> arrData;
        try {
            Object json = result.getResult();
            arrData = new ArrayList<Data>();
            if (json == null) {
                ILog.i(TAG, "getDataContent --> result json is null !!!");
                return arrData;
            }
            if (json instanceof JSONObject) {
                JSONObject NetObj = (JSONObject) json;
                if (NetObj.has("dataList")) {
                    Object obj = NetObj.get("dataList");
                    if (obj instanceof JSONArray) {
                        JSONArray jArray = (JSONArray) obj;
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject demo = (JSONObject) jArray.get(i);
                            
                            Data data = new Data();
                            if (demo.has("id"))
                                data.setId(demo.getString("id"));
                            if (demo.has("title"))
                                data.setTitle(demo.getString("title"));
                            if (demo.has("author"))
                                data.setAuthor(demo.getString("author"));
                            if (demo.has("author_picture"))
                                data.setAuthorPic(demo.getString("author_picture"));
                            if (demo.has("phase"))
                                data.setPhase(demo.getString("phase"));
                            // The date is converted through timeStamp2Str, as in the article
                            // parsers.
                            if (demo.has("date"))
                                data.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                            if (demo.has("type"))
                                data.setType(null == demo.getString("type") ? "" : demo.getString("type"));
                            // thumb is read as a plain string here, not as the array of image
                            // objects used by getHomeInfo; an array value would throw inside
                            // getString handling and drop the list.
                            if (demo.has("thumb")) 
                                data.setThumb(demo.getString("thumb"));
                            
                            arrData.add(data);
                        }
                        // Returning from inside the branch is what marks success. Every path that
                        // falls out of these nested ifs reaches the assignment of null below.
                        return arrData;
                    }
                }
            }
            // 没有dataList数组时返回空
            arrData = null;
        } catch (Exception e) {
            // Any exception, including a non-object element in dataList, discards the list and
            // yields null.
            arrData = null;
            ILog.e(TAG, "getDataContent --> Exception");
            e.printStackTrace();
        }
        return arrData;
    }
    
    /**
     * 从HttpResult中解析出所需的专题列表
     * 
     * @param result
     * @return 返回专题列表，出现异常会返回空
     */
    public static ArrayList<Subject> getSubjectData(HttpResult result) {
    	 // Reads a top-level array of subjects whose keys all carry a subject_ prefix.
    	 ArrayList<Subject> arrSubject;
         try {
             Object json = result.getResult();
             arrSubject = new ArrayList<Subject>();
             if (json == null) {
                 ILog.i(TAG, "getSubjectData --> result json is null !!!");
                 return arrSubject;
             }
             if (json instanceof JSONArray) {
                 JSONArray jArray = (JSONArray) json;
                 for (int i = 0; i < jArray.length(); i++) {
                     JSONObject demo = (JSONObject) jArray.get(i);
                     
                     Subject subject = new Subject();
                     if (demo.has("subject_id"))
                    	 subject.setId(demo.getString("subject_id"));
                     if (demo.has("subject_title"))
                    	 subject.setTitle(demo.getString("subject_title"));
                     // subject_data is stored as the date without timeStamp2Str, so it keeps
                     // whatever form the server sends.
                     if (demo.has("subject_data"))
                    	 subject.setDate(demo.getString("subject_data"));
                     // subject_image goes into imgUrl as given.
                     if (demo.has("subject_image"))
                    	 subject.setImgUrl(demo.getString("subject_image"));
                     if (demo.has("subject_phase"))
                    	 subject.setPhase(demo.getString("subject_phase"));
                     if (demo.has("subject_num"))
                    	 subject.setNum(demo.getString("subject_num"));
                     
                     arrSubject.add(subject);
                 }
             } else {
                 // A JSONObject payload is not a list of subjects and yields null.
                 arrSubject = null;
             }
         } catch (Exception e) {
             arrSubject = null;
             ILog.e(TAG, "getSubjectData --> Exception");
             e.printStackTrace();
         }
         return arrSubject;
    }
    
    /**
     * 从HttpResult中解析出所需的新闻详情数据
     * 
     * @param result
     * @return 返回新闻详情数据，出现异常会返回空
     */
    public static ArticleDetails getArticleContent(HttpResult result) {
    	// Returns one ArticleDetails built from the first element of postsList. Every other
    	// outcome returns null: a missing key, a non-array value, an empty array, a non-object
    	// element or any exception.
    	try {
			Object json = result.getResult();
			if (json == null) {
				ILog.i(TAG, "getArticleContent --> result json is null !!!");
				return null;
			}
			if (json instanceof JSONObject) {
				JSONObject NetObj = (JSONObject) json;
				if (NetObj.has("postsList")) {
					Object obj = NetObj.get("postsList");
					if (obj instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) obj;
						// Only index 0 is read; additional posts in the array are ignored.
						if (jsonArray.length() > 0) {
							Object objDemo = jsonArray.get(0);
							if (objDemo instanceof JSONObject) {
								JSONObject demo = (JSONObject) objDemo;
								ArticleDetails article = new ArticleDetails();
								
								if (demo.has("id"))
									article.setId(demo.getString("id"));
								// post_modified is what fills the url field, while post_app_url
								// further down fills newUrl.
								if (demo.has("post_modified"))
									article.setUrl(demo.getString("post_modified"));
								// member_favor "0" means not collected. Any other value, such as
								// "1" or "2", sets collected to true.
								if (demo.has("member_favor"))
									article.setCollected("0".equals(demo.getString("member_favor")) ? false : true);
								// The three counts are parsed with Integer.parseInt, so "12" gives
								// 12. An empty or non-numeric string throws NumberFormatException,
								// and the whole article becomes null.
								if (demo.has("comment_count"))
									article.setReplyNum(Integer.parseInt(demo.getString("comment_count")));
								if (demo.has("post_share"))
									article.setShareNum(Integer.parseInt(demo.getString("post_share")));
								if (demo.has("post_favor"))
									article.setCollectNum(Integer.parseInt(demo.getString("post_favor")));
								// The share fields (shareurl, sharetitle, sharedesc) and shareimg,
								// which fills imageUrl, are copied as plain strings.
								if (demo.has("shareurl"))
									article.setShareUrl(demo.getString("shareurl"));
								if (demo.has("sharetitle"))
									article.setShareTitle(demo.getString("sharetitle"));
								if (demo.has("sharedesc"))
									article.setShareDesc(demo.getString("sharedesc"));
								if (demo.has("post_app_url"))
									article.setNewUrl(demo.getString("post_app_url"));
								if (demo.has("shareimg"))
									article.setImageUrl(demo.getString("shareimg"));
								
								return article;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, "getArticleContent --> Exception");
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 从HttpResult中解析出所需的专题内容详情
     * 
     * @param result
     * @return 返回专题内容详情，出现异常会返回空
     */
    public static SubjectDetails getSubjectContent(HttpResult result) {
    	// Builds one SubjectDetails from two independent parts of a JSONObject payload: the first
    	// entry of subject, and the full posts array.
    	try {
			Object json = result.getResult();
			if (json == null) {
				ILog.i(TAG, "getSubjectContent --> result json is null !!!");
				return null;
			}
			if (json instanceof JSONObject) {
				// The object is created before either part is checked. A payload with neither key
				// therefore still returns a non-null SubjectDetails on which only the constructor
				// has run.
				SubjectDetails sub = new SubjectDetails();
				JSONObject NetObj = (JSONObject) json;
				// subject
				if (NetObj.has("subject")) {
					Object obj = NetObj.get("subject");
					if (obj instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) obj;
						if (jsonArray.length() > 0) {
							// Only the first subject entry is read; when it is not a JSONObject,
							// the header fields stay unset but posts are still parsed.
							Object objDemo = jsonArray.get(0);
							if (objDemo instanceof JSONObject) {
								JSONObject demo = (JSONObject) objDemo;
								
				                if (demo.has("subject_id"))
				                	sub.setId(demo.getString("subject_id"));
				                if (demo.has("subject_title"))
				                	sub.setTitle(demo.getString("subject_title"));
				                if (demo.has("subject_data"))
				                	sub.setDate(demo.getString("subject_data"));
				                if (demo.has("subject_image"))
				                	sub.setImg(demo.getString("subject_image"));
				                if (demo.has("subject_phase"))
				                	sub.setPhase(demo.getString("subject_phase"));
				                if (demo.has("subject_describe"))
				                	sub.setDescribe(demo.getString("subject_describe"));
				                if (demo.has("subject_num"))
				                	sub.setNum(demo.getString("subject_num"));
				                // subject_url fills shareUrl, while subject_image fills img.
				                if (demo.has("subject_url"))
				                	sub.setShareUrl(demo.getString("subject_url"));
				                
							}
						}
					}
				}
				// posts
				if (NetObj.has("posts")) {
					Object obj = NetObj.get("posts");
					if (obj instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) obj;
						ArrayList<Article> arrArticle = new ArrayList<Article>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each post is cast to JSONObject. A non-object element throws, and
							// the catch makes the whole method return null, losing the subject
							// header too.
							JSONObject demo = (JSONObject) jsonArray.get(i);
							
							Article article = new Article();
							if (demo.has("id"))
			                	article.setId(demo.getString("id"));
			                if (demo.has("title"))
			                	article.setTitle(demo.getString("title"));
			                if (demo.has("author"))
			                	article.setAuthor(demo.getString("author"));
			                if (demo.has("author_picture"))
			                	article.setAuthorPic(demo.getString("author_picture"));
			                // The date is stored raw here, without timeStamp2Str, unlike
			                // getHomeInfo.
			                if (demo.has("date"))
			                	article.setDate(demo.getString("date"));
			                if (demo.has("thumb")) {
			                	// thumb and type are read with get and checked with instanceof. A
			                	// non-array value is skipped instead of throwing and losing the
			                	// whole subject.
			                	Object jTmp = demo.get("thumb");
			                	if (jTmp instanceof JSONArray) {
				                	JSONArray jArrImg = (JSONArray) jTmp;
				                	if (jArrImg.length() > 0) {
				                		Object objImg = jArrImg.get(0);
					                	if (objImg instanceof JSONObject) {
					                		JSONObject jObjImg = (JSONObject) objImg;
					        	            if (jObjImg.has("filePath"))
					        	            	article.setFilePath(jObjImg.getString("filePath"));
					        	            // width and height still use getInt, so a value that
					        	            // cannot be read as an int ends the method with null.
					        	            if (jObjImg.has("width"))
					        	            	article.setFileWidth(jObjImg.getInt("width"));
					        	            if (jObjImg.has("height"))
					        	            	article.setFileHeight(jObjImg.getInt("height"));
					        			}
				                	}
			                	}
			                }
			                if (demo.has("type")) {
			                	Object jTmp = demo.get("type");
			                	if (jTmp instanceof JSONArray) {
			                		JSONArray jArrType = (JSONArray) jTmp;
				                    if (jArrType.length() > 0) {
				                    	Object objType = jArrType.get(0);
				                    	if (objType instanceof JSONObject) {
				                    		JSONObject jObjType = (JSONObject) objType;
				                            // Only type_id and type_name come from the first type
				                            // entry; term_id and name are not read here.
				                            if (jObjType.has("type_id"))
				                                article.setTypeId(jObjType.getString("type_id"));
				                            if (jObjType.has("type_name"))
				                                article.setTypeName(jObjType.getString("type_name"));
				                    	}
				                    }
								}
			                }
			                
			                arrArticle.add(article);
						}
						// setArrArticle is called only when posts is an array. Otherwise the
						// article list is never set on sub.
						sub.setArrArticle(arrArticle);
					}
				}
				// Reached for any JSONObject payload, so callers get a SubjectDetails even when
				// neither part was present.
				return sub;
			}
		} catch (Exception e) {
			ILog.e(TAG, "getSubjectContent --> Exception");
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 从HttpResult中解析出所需的用户数据
     * 
     * @return 返回用户数据，出现异常会返回空
     * @param result
     */
    public static User getLoginUserInfo(HttpResult result) {
        // Login data is a single JSONObject, not an array. An array payload falls through to the
        // final return of null, as does any exception.
        try {
            Object json = result.getResult();
            if (json == null) {
                ILog.i(TAG, "getLoginUserInfo --> result json is null !!!");
                return null;
            }
            if (json instanceof JSONObject) {
                JSONObject NetObj = (JSONObject) json;
                User user = new User();
                if (NetObj.has("uid"))
                    user.setUid(NetObj.getString("uid"));
                if (NetObj.has("mobile"))
                    user.setMobile(NetObj.getString("mobile"));
                if (NetObj.has("name"))
                    user.setName(NetObj.getString("name"));
                if (NetObj.has("gender"))
                    user.setGender(NetObj.getString("gender"));
                if (NetObj.has("city"))
                    user.setCity(NetObj.getString("city"));
                // province_code and city_code are kept apart from the display city, each stored
                // only when present.
                if (NetObj.has("province_code"))
                	user.setProvinceCode(NetObj.getString("province_code"));
            	if (NetObj.has("city_code"))
            		user.setCityCode(NetObj.getString("city_code"));
                if (NetObj.has("signature"))
                    user.setSignature(NetObj.getString("signature"));
                if (NetObj.has("occupation"))
                	user.setOccupation(NetObj.getString("occupation"));
                if (NetObj.has("college")) 
                	user.setCollege(NetObj.getString("college"));
                if (NetObj.has("email"))
                    user.setEmail(NetObj.getString("email"));
                if (NetObj.has("avatar"))
                    user.setAvatar(NetObj.getString("avatar"));
                // goldSum and the three counters (post_favor_num, travel_order_num and
                // order_count) are stored as strings; no numeric parsing happens here.
                if (NetObj.has("goldSum"))
                    user.setGoldSum(NetObj.getString("goldSum"));
                if (NetObj.has("post_favor_num"))
                    user.setCollectNum(NetObj.getString("post_favor_num"));
                if (NetObj.has("travel_order_num"))
                    user.setTravelNum(NetObj.getString("travel_order_num"));
                if (NetObj.has("order_count"))
                	user.setOrdersNum(NetObj.getString("order_count"));
                // Returned as soon as the object is filled, even if no key matched, giving a User
                // with only the constructor's state.
                return user;
            }
        } catch (Exception e) {
            ILog.e(TAG, "getLoginUserInfo --> Exception");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 从HttpResult中解析出所需的 数字图书馆菜单数据
     * 
     * @return 返回 数字图书馆菜单数据，出现异常会返回空
     * @param result
     */
    public static ArrayList<DocMenu> getDocMenus(HttpResult result) {
        // Maps a top-level array of menus, each with its own list of regions.
        ArrayList<DocMenu> arrDocMenu;
        try {
            Object json = result.getResult();
            arrDocMenu = new ArrayList<DocMenu>();
            if (json == null) {
                ILog.i(TAG, "getDocMenus --> result json is null !!!");
                return arrDocMenu;
            }
            if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                	DocMenu menu = new DocMenu();
                	
                	// Each menu entry must be a JSONObject; any other element ends the method with
                	// null.
                	JSONObject demo = (JSONObject) jArray.get(i);
                    if (demo.has("menu_id")) 
                    	menu.setMenuId(demo.getString("menu_id"));
                    if (demo.has("menu_name")) 
                    	menu.setMenuName(demo.getString("menu_name"));
                    if (demo.has("menu_type")) 
                    	menu.setMenuType(demo.getString("menu_type"));
                    
                    //  region
                    JSONArray jArrRegion = demo.getJSONArray("region");
                    // region is read with getJSONArray and no has check. Every menu entry must
                    // therefore carry a region array; a missing or non-array region throws, and
                    // the whole menu list becomes null.
                    if (jArrRegion != null && jArrRegion.length() > 0) {
                    	// newRegionAtlasInstance is called once per menu before any addRegionAtlas
                    	// call, and only when region has entries. For a menu with an empty region
                    	// array it is never called.
                    	menu.newRegionAtlasInstance();
                    	for (int j = 0; j < jArrRegion.length(); j++) {
                            RegionAtlas region = new RegionAtlas();
                    		// getJSONObject throws when a region element is not an object, again
                    		// discarding the whole menu list.
                    		JSONObject jObjRegion = jArrRegion.getJSONObject(j);
                    		if (jObjRegion.has("region_id"))
                    			region.setRegionId(jObjRegion.getString("region_id"));
                    		if (jObjRegion.has("region_name"))
                    			region.setRegionName(jObjRegion.getString("region_name"));
                            // Regions are added in array order, so menu.addRegionAtlas receives
                            // them as the server lists them.
                            menu.addRegionAtlas(region);
    					}
                    }
                    
                    arrDocMenu.add(menu);
                }
            } else {
            	arrDocMenu = null;
            }
        } catch (Exception e) {
        	arrDocMenu = null;
            ILog.e(TAG, "getDocMenus --> Exception");
            e.printStackTrace();
        }
        return arrDocMenu;
    }
    /**
     * 从HttpResult中解析出所需的 数字图书馆某类书籍列表数据
     * 
     * @return 返回 数字图书馆某类书籍列表数据，出现异常会返回空
     * @param result
     */
    public static DocBookList getDocBookList(HttpResult result){
    	// Returns a DocBookList for any non-null HttpResult unless an exception occurs. The object
    	// is created first, and its title and book list are then filled from a JSONObject payload.
    	DocBookList docBookList = null;
    	try {
			docBookList = new DocBookList();
			ArrayList<DocBook> docBooks = new ArrayList<DocBook>();
			DocTitle docTitle = new DocTitle();
			Object json = result.getResult();
			// For a null payload, the DocBookList is returned with neither setDocTitle nor
			// setDocBooks called.
			if (null != json) {
				if (json instanceof JSONObject) {
					JSONObject jObj = (JSONObject) json;
					if (jObj.has("menulist")) {
						// menulist must be an array of objects; anything else throws, and the
						// method returns null.
						JSONArray jArrMenuList = jObj.getJSONArray("menulist");
						for(int i = 0 ; i < jArrMenuList.length();i++){
							DocBook book = new DocBook();
							JSONObject demo = (JSONObject) jArrMenuList.get(i);
							if (demo.has("pid")) 
								book.setpId(demo.getString("pid"));
							if (demo.has("file_title")) 
								book.setBookTitle(demo.getString("file_title"));
							if (demo.has("file_num")) 
								book.setBookNum(demo.getString("file_num"));
							if (demo.has("file_size")) 
								book.setBookSize(demo.getString("file_size"));
							if (demo.has("file_type")) 
								book.setBookType(demo.getString("file_type"));
							if (demo.has("file_url")) 
								book.setBookUrl(demo.getString("file_url"));
							if (demo.has("post_id")) 
								book.setPostId(demo.getString("post_id"));
							
							// The books keep the server order; pid, file_* and post_id map one to
							// one onto DocBook fields.
							docBooks.add(book);
							
						}
					}
					if(jObj.has("posttop")){
						JSONArray jArrPostTop = jObj.getJSONArray("posttop");
						// posttop is assumed to be non-empty. get(0) on an empty array throws
						// JSONException, and the catch then discards the books already parsed and
						// returns null.
						JSONObject demo = (JSONObject) jArrPostTop.get(0);
						if (demo.has("toptitle")) 
							docTitle.setTopTitle(demo.getString("toptitle"));
						if(demo.has("pic_url")){
							docTitle.setPicUrl(demo.getString("pic_url"));
						}
						if(demo.has("small_pic_url")){
							docTitle.setSmallPicUrl(demo.getString("small_pic_url"));
						}
						// post_total is stored as booksNum in string form.
						if(demo.has("post_total")){
							docTitle.setBooksNum(demo.getString("post_total"));
						}
					}
				}
				// Title and books are set whenever the payload is non-null, even if it is not a
				// JSONObject. In that case they are the freshly created DocTitle and an empty
				// list.
				docBookList.setDocTitle(docTitle);
				docBookList.setDocBooks(docBooks);
			} else {
				ILog.e(TAG, "getDocBookList JSON IS NULL !!!");
			}
		} catch (Exception e) {
			// Any exception, wherever it occurs, replaces the whole result with null; partially
			// filled books are not returned.
			docBookList = null;
			ILog.e(TAG,"getDocBookList ERROR : " + e.toString());
			e.printStackTrace();
		}
		return docBookList;
	}
    /**
     * 从HttpResult中解析出所需的部分字段数据
     * 
     * @return 返回 分类列表，出现异常会返回空
     * @param result
     */
    public static ArrayList<DocCommonBean> getDocCommonBean(HttpResult result){
    	// Maps a top-level array of category entries (cid, cname and two picture URLs) into
    	// DocCommonBean objects.
    	ArrayList<DocCommonBean> DocCommonBeans;
    	try {
    		DocCommonBeans = new ArrayList<DocCommonBean>();
    		Object json = result.getResult();
    		if(json == null){
    			ILog.i(TAG, "getDocCommonBean --> result json is null !!!");
    			return DocCommonBeans;
    		}
    		// A null payload has already returned an empty list. Here a non-array payload gives
    		// null.
    		if(json instanceof JSONArray){
    			JSONArray jArray = (JSONArray) json;
    			for(int i = 0 ; i < jArray.length() ; i ++){
    				// A non-object element throws ClassCastException, and the catch replaces the
    				// list with null.
    				JSONObject demo = (JSONObject) jArray.get(i);
    				DocCommonBean bean = new DocCommonBean();
    				if(demo.has("cid"))
    					bean.setcId(demo.getString("cid"));
    				if(demo.has("cname"))
    					bean.setcName(demo.getString("cname"));
    				if(demo.has("pic_url"))
    					bean.setPicUrl(demo.getString("pic_url"));
    				if(demo.has("small_pic_url"))
    					bean.setSmallPicUrl(demo.getString("small_pic_url"));
    				
    				DocCommonBeans.add(bean);
    			}
    		}else{
    			DocCommonBeans = null;
    		}
		} catch (Exception e) {
			ILog.e(TAG, "getDocCommonBean --> Exception");
	    	e.printStackTrace();
	    	// Null is assigned after logging, so any exception, including a malformed element,
	    	// discards the whole list.
	    	DocCommonBeans = null;
		}
    	
    	return DocCommonBeans;
    }
    
    /**
     * 获取数字图书馆热门城市
     * @param result
     * @return 热门城市列表，出现异常会返回空
     */
    public static ArrayList<DocCommonBean> getDocHotCity(HttpResult result){
    	// Reuses DocCommonBean for cities: city_id fills cId, city_name fills cName and city_pic
    	// fills picUrl. smallPicUrl is not set by this method.
    	ArrayList<DocCommonBean> docHotCities;
    	try {
    		docHotCities = new ArrayList<DocCommonBean>();
    		Object json = result.getResult();
    		if(json == null){
    			ILog.i(TAG, "getDocHotCity --> result json is null !!!");
    			return docHotCities;
    		}
    		if(json instanceof JSONArray){
    			JSONArray jArray = (JSONArray) json;
    			for(int i = 0 ; i < jArray.length() ; i ++){
    				JSONObject demo = (JSONObject) jArray.get(i);
    				DocCommonBean bean = new DocCommonBean();
    				
    				if(demo.has("city_id")) 
    					bean.setcId(demo.getString("city_id"));
    				if(demo.has("city_name"))
    					bean.setcName(demo.getString("city_name"));
    				if(demo.has("city_pic"))
    					bean.setPicUrl(demo.getString("city_pic"));
    				docHotCities.add(bean);
    			}
    		}else{
    			// A JSONObject payload is not a list of cities and yields null.
    			docHotCities = null;
    		}
		} catch (Exception e) {
			ILog.e(TAG, "getDocCommonBean --> Exception");
	    	e.printStackTrace();
	    	docHotCities = null;
		}
    	
    	return docHotCities;
    }
    
    /**
     * 从HttpResult中解析出所需的 数字图书馆目录数据
     * 
     * @return 返回 数字图书馆目录数据，出现异常会返回空
     * @param result
     */
    public static ArrayList<DocChapter> getDocBooksSections(HttpResult result){
    	// Has no null or shape check. The payload is cast straight to JSONArray, so a null payload
    	// fails at length() and a non-array payload fails the cast. Both land in the catch and
    	// return null rather than an empty list.
    	ArrayList<DocChapter> DocChapters;
    	try {
    		DocChapters = new ArrayList<DocChapter>();
			JSONArray jsonArray = (JSONArray) result.getResult();
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws when an element is not an object, again ending with null.
				JSONObject jsonobject = jsonArray.getJSONObject(i);
				DocChapter chapter = new DocChapter();
				if (jsonobject.has("chapter_url")) 
					chapter.setUrl(jsonobject.getString("chapter_url"));
				if(jsonobject.has("chapter_id"))
					chapter.setId(jsonobject.getString("chapter_id"));
				if(jsonobject.has("chapter_name"))
					chapter.setName(jsonobject.getString("chapter_name"));
				// parent_id is copied only when present, so top-level chapters simply leave
				// parentId unset.
				if(jsonobject.has("parent_id")){
					chapter.setParentId(jsonobject.getString("parent_id"));
				}
				DocChapters.add(chapter);
			}
		} catch (Exception e) {
			DocChapters = null;
			// This catch logs the exception text but prints no stack trace, unlike most catches in
			// this class.
			ILog.e(TAG, "getDocBooksChapter error!!! "  + e.toString());
		}
    	return DocChapters;
    }
    
    
    /**
     * 解析用户收藏的电子书数据
     * @param result
     * @return 电子书列表，出现异常会返回空
     */
    public static ArrayList<DocBook> getUserFavBook(HttpResult result){
    	// Uses the same key mapping as the menulist entries in getDocBookList: pid, file_title,
    	// file_num, file_size, file_type, file_url and post_id.
    	ArrayList<DocBook> docBooks;
    	try {
    		Object json = result.getResult();
    		docBooks = new ArrayList<DocBook>();
    		
    		if(null == json){
    			ILog.i(TAG, "getUserFavBook --> result json is null !!!");
    			return docBooks;
    		}
    		
    		// The payload is cast with no instanceof check. A non-array payload throws
    		// ClassCastException, and the method returns null, while a null payload has already
    		// returned an empty list.
    		JSONArray jsonArray = (JSONArray) json;
    		for(int i = 0 ; i < jsonArray.length(); i++){
    			// getJSONObject throws for a non-object element, so a single bad entry discards
    			// every book.
    			JSONObject jsonObj = (JSONObject) jsonArray.getJSONObject(i);
    			DocBook book = new DocBook();
    			if(jsonObj.has("pid")){
    				book.setpId(jsonObj.getString("pid"));
    			}
    			if(jsonObj.has("file_title")){
    				book.setBookTitle(jsonObj.getString("file_title"));
    			}
    			if(jsonObj.has("file_num")){
    				book.setBookNum(jsonObj.getString("file_num"));
    			}
    			if(jsonObj.has("file_size")){
    				book.setBookSize(jsonObj.getString("file_size"));
    			}
    			if(jsonObj.has("file_type")){
    				book.setBookType(jsonObj.getString("file_type"));
    			}
    			if(jsonObj.has("file_url")){
    				book.setBookUrl(jsonObj.getString("file_url"));
    			}
    			if(jsonObj.has("post_id")){
    				book.setPostId(jsonObj.getString("post_id"));
    			}
    			docBooks.add(book);
    		}
		} catch (Exception e) {
			docBooks = null;
			ILog.e(TAG, "getUserFavBook error !!! " + e.toString());
		}
    	return docBooks;
    }
    
    /**
     * 解析用户收藏的文章数据
     * @param result
     * @return 文章列表，出现异常会返回空
     */
    public static ArrayList<HomeInfo> getUserCollectArticle(HttpResult result){
        // Uses the same mapping as getHomeInfo, except that the first type entry supplies only
        // type_id and type_name; term_id and name are not read.
        ArrayList<HomeInfo> arrHomeInfo;
        try {
            Object json = result.getResult();
            arrHomeInfo = new ArrayList<HomeInfo>();
            if (json == null) {
                ILog.i(TAG, "getUserCollectArticle --> result json is null !!!");
                return arrHomeInfo;
            }
            if (json instanceof JSONArray) {
                JSONArray jArray = (JSONArray) json;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject demo = (JSONObject) jArray.get(i);
                    
                    HomeInfo info = new HomeInfo();
                    // 外层
                    if (demo.has("id"))
                        info.setId(demo.getString("id"));
                    if (demo.has("title"))
                        info.setTitle(demo.getString("title"));
                    if (demo.has("work_type"))
                        info.setWorkType(demo.getString("work_type"));
                    if (demo.has("author"))
                        info.setAuthor(demo.getString("author"));
                    if (demo.has("author_picture"))
                        info.setAuthorPic(demo.getString("author_picture"));
                    if (demo.has("date"))
                        info.setDate(DateTimeUtils.timeStamp2Str(demo.getString("date")));
                    // type
                    if (demo.has("type")) {
                    	// A type value that is not an array throws from getJSONArray and returns
                    	// null for the whole list.
                    	JSONArray jArrType = demo.getJSONArray("type");
                        if (jArrType != null && jArrType.length() > 0) {
                        	JSONObject jObjType = (JSONObject) jArrType.get(0);
                            if (jObjType.has("type_id"))
                            	info.setTypeId(jObjType.getString("type_id"));
                            if (jObjType.has("type_name"))
                            	info.setTypeName(jObjType.getString("type_name"));
                        }
                    }
                    // img
                    if (demo.has("thumb")) {
                        // As elsewhere, only a JSONObject in the first thumb slot supplies the
                        // image fields.
                        JSONArray jArrImg = demo.getJSONArray("thumb");
                        if (jArrImg != null && jArrImg.length() > 0) {
                        	Object objImg = jArrImg.get(0);
                        	if (objImg instanceof JSONObject) {
                        		JSONObject jObjImg = (JSONObject) objImg;
	                            if (jObjImg.has("filePath"))
	                                info.setFilePath(jObjImg.getString("filePath"));
	                            if (jObjImg.has("width"))
	                                info.setFileWidth(jObjImg.getInt("width"));
	                            if (jObjImg.has("height"))
	                                info.setFileHeight(jObjImg.getInt("height"));
                        	}
                        }
                    }
                    // 其他
                    if (demo.has("phase"))
                        info.setPhase(demo.getString("phase"));
                    if (demo.has("num"))
                        info.setNum(demo.getString("num"));
                    
                    arrHomeInfo.add(info);
                }
            } else {
                // A non-array payload yields null.
                arrHomeInfo = null;
            }
        } catch (Exception e) {
            arrHomeInfo = null;
            ILog.e(TAG, "getUserCollectArticle --> Exception");
            e.printStackTrace();
        }
        return arrHomeInfo;
    }
    
    /**
     * 从HttpResult中获取新的头像Url
     * 
     * @return 返回头像Url
     * @param result
     */
    public static String getNewHeadpicUrl(HttpResult result) {
        // The initial empty string is returned on every failure path: a null or non-array payload,
        // an empty array, a missing member_avator key, or an exception.
        String strHeadUrl = "";
        try {
            Object json = result.getResult();
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                if (jsonArray.length() > 0) {
                    // Only the first array element is read. A non-object there throws
                    // ClassCastException, and the empty string is returned.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    if (jsonObject.has("member_avator"))
                        strHeadUrl = jsonObject.getString("member_avator");
                }
            }
        } catch (Exception e) {
            ILog.e(TAG, "getNewHeadpicUrl --> Exception");
            e.printStackTrace();
        }
        return strHeadUrl;
    }

    /**
     * 从HttpResult中获取新的用户信息
     * 
     * @return 返回用户信息
     * @param result
     */
    public static User getNewUser(HttpResult result) {
        // Reads the updated profile from the first element of an array payload. A null payload is
        // not an instance of JSONArray and falls through to the final return of null.
        try {
            Object json = result.getResult();
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    User user = new User();
                    // member_avator fills avatar and nickname fills name; the key names differ
                    // from those read by getLoginUserInfo.
                    if (jsonObject.has("member_avator"))
                        user.setAvatar(jsonObject.getString("member_avator"));
                    if (jsonObject.has("nickname"))
                        user.setName(jsonObject.getString("nickname"));
                    if (jsonObject.has("gender"))
                        user.setGender(jsonObject.getString("gender"));
                    // city is built only when both province and city are present, joined with one
                    // space: member_province "A" and member_city "B" give "A B". If either key is
                    // missing, city stays unset.
                    if (jsonObject.has("member_province") && jsonObject.has("member_city"))
                        user.setCity(jsonObject.getString("member_province") + " "
                                + jsonObject.getString("member_city"));
                    // member_job fills occupation and member_desc fills signature.
                    if (jsonObject.has("member_job"))
                        user.setOccupation(jsonObject.getString("member_job"));
                    if (jsonObject.has("member_desc"))
                        user.setSignature(jsonObject.getString("member_desc"));
                    return user;
                }
            }
        } catch (Exception e) {
            ILog.e(TAG, "getNewUser --> Exception");
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 从HttpResult中获取我的消息列表
     * 
     * @return 返回消息列表
     * @param result
     */
    public static ArrayList<Reply> getMyMessage(HttpResult result) {
    	// Maps a top-level array of message entries into Reply objects.
    	ArrayList<Reply> arrReply;
    	try {
    		Object json = result.getResult();
    		arrReply = new ArrayList<Reply>();
    		if (json == null) {
    			ILog.i(TAG, "getMyMessage --> result json is null !!!");
                return arrReply;
    		}
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
    			for (int i = 0; i < jsonArray.length(); i++) {
	                JSONObject demo = (JSONObject) jsonArray.get(i);
	                Reply reply = new Reply();
	                // comment_author, comment_authorId, comment_date, comment_id and
	                // comment_content map onto author, authorId, date, id and content.
	                if (demo.has("comment_author"))
	                	reply.setAuthor(demo.getString("comment_author"));
	                if (demo.has("comment_authorId"))
	                	reply.setAuthorId(demo.getString("comment_authorId"));
	                if (demo.has("comment_date"))
	                	reply.setDate(demo.getString("comment_date"));
	                if (demo.has("comment_id"))
	                	reply.setId(demo.getString("comment_id"));
	                if(demo.has("comment_content"))
	                	reply.setContent(demo.getString("comment_content"));
	                // postId is camel case while most neighbouring keys use underscores. has is
	                // case-sensitive, so a post_id key would not match.
	                if (demo.has("postId"))
	                	reply.setPostId(demo.getString("postId"));
	                if (demo.has("post_title"))
	                	reply.setPostTitle(demo.getString("post_title"));
	                if (demo.has("member_avator"))
	                	reply.setAuthorPic(demo.getString("member_avator"));
	                // commented_id and commented_name are stored as byReplyId and byReplyName.
	                if (demo.has("commented_id"))
	                	reply.setByReplyId(demo.getString("commented_id"));
	                if (demo.has("commented_name"))
	                	reply.setByReplyName(demo.getString("commented_name"));
	                
	                arrReply.add(reply);
    			}
    		} else {
    			arrReply = null;
    		}
    	} catch (Exception e) {
    		 ILog.e(TAG, "getMyMessage --> Exception");
             e.printStackTrace();
             // Null is assigned after logging, so any failure discards the whole message list.
             arrReply = null;
    	}
    	return arrReply;
    }
    
    /**
     * 获取回复列表
     * 
     * @return 返回数据 回复列表
     * @param result
     */
    public static ArrayList<Reply> getReplyList(HttpResult result){
    	// A comment list with a different key set from getMyMessage: id, user_id, author, content,
    	// date, avatar and commented_name.
    	ArrayList<Reply> arrReply;
    	try {
    		arrReply = new ArrayList<Reply>();
    		Object json = result.getResult();
    		if(json == null){
    			ILog.i(TAG, "getReplyList --> result json is null !!!");
                return arrReply;
    		}
    		if(json instanceof JSONArray){
    			JSONArray jsonArray = (JSONArray)json;
    			for(int i = 0 ; i < jsonArray.length() ; i++){
    				// A non-object element throws ClassCastException and yields null for the whole
    				// list.
    				JSONObject jsonObj = (JSONObject)jsonArray.get(i);
    				Reply reply = new Reply();
    				if (jsonObj.has("id"))
	                	reply.setId(jsonObj.getString("id"));
	                // user_id fills authorId and avatar fills authorPic.
	                if (jsonObj.has("user_id"))
	                	reply.setAuthorId(jsonObj.getString("user_id"));
	                if (jsonObj.has("author"))
	                	reply.setAuthor(jsonObj.getString("author"));
	                if(jsonObj.has("content"))
	                	reply.setContent(jsonObj.getString("content"));
	                if (jsonObj.has("date"))
	                	reply.setDate(jsonObj.getString("date"));
	                if (jsonObj.has("avatar"))
	                	reply.setAuthorPic(jsonObj.getString("avatar"));
	                if(jsonObj.has("commented_name"))
	                	reply.setByReplyName(jsonObj.getString("commented_name"));
	                arrReply.add(reply);
    			}
    		}else{
    			// A non-array payload yields null, while a null payload has already returned an
    			// empty list.
    			arrReply = null;
    		}
    	}catch (Exception e) {
    		ILog.e(TAG, "getReplyList --> Exception");
    		e.printStackTrace();
    		arrReply = null;
    	}
    	return arrReply;
    }
    
    /**
     * 从result中获取用户信息
     * 
     * @return 返回数据 用户信息
     * @param result
     */
    public static User getUser(HttpResult result){
    	// Reads a user's profile from the first element of an array. Unlike getLoginUserInfo, it
    	// reads no mobile, email, province or city codes, college or goldSum.
    	try {
    		Object json = result.getResult();
    		if (json == null) {
    			ILog.i(TAG, "getUser --> result json is null !!!");
    			return null;
    		}
    		
    		// The payload is cast with no instanceof check. A non-array payload throws and ends at
    		// return null, and an empty array also skips to return null.
    		JSONArray jsonArray = (JSONArray)json;
    		if (jsonArray.length() > 0) {
    	    	JSONObject jsonObj = (JSONObject) jsonArray.get(0);
    	    	User user = new User();
    	    	if (jsonObj.has("uid"))
                    user.setUid(jsonObj.getString("uid"));
    	    	if (jsonObj.has("name"))
    	    		user.setName(jsonObj.getString("name"));
    	    	if (jsonObj.has("gender"))
    	    		user.setGender(jsonObj.getString("gender"));
    	    	if (jsonObj.has("city"))
    	    		user.setCity(jsonObj.getString("city"));
    	    	if (jsonObj.has("signature"))
    	    		user.setSignature(jsonObj.getString("signature"));
    	    	if (jsonObj.has("occupation"))
    	    		user.setOccupation(jsonObj.getString("occupation"));
    	    	if (jsonObj.has("avatar"))
    	    		user.setAvatar(jsonObj.getString("avatar"));
    	    	if (jsonObj.has("post_favor_num"))
    	    		user.setCollectNum(jsonObj.getString("post_favor_num"));
    	    	if (jsonObj.has("travel_order_num"))
    	    		user.setTravelNum(jsonObj.getString("travel_order_num"));
    	    	// order_count fills ordersNum, matching the key name used by getLoginUserInfo.
    	    	if (jsonObj.has("order_count"))
                    user.setOrdersNum(jsonObj.getString("order_count"));
    	    	
    	    	return user;
			}
		} catch (Exception e) {
			ILog.e(TAG, "getUser --> Exception");
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 获取是否有未读消息
     * 
     * @return 是否有未读消息
     * @param result
     */
    public static boolean getHasUnreadMsg(HttpResult result){
    	// Defaults to false. False is also the answer for a null payload, an empty array, a
    	// missing key or any exception.
    	boolean hasUnreadMsg = false;
        try {
            Object json = result.getResult();
            if (json == null) {
                ILog.i(TAG, "getHasUnreadMsg --> result json is null !!!");
            } else {
                // A non-array payload throws ClassCastException here, and the catch leaves the
                // answer false.
                JSONArray jsonArray = (JSONArray) json;
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    // Only the first element is consulted. is_read "0" means true; "1", any other
                    // text, or a missing key leaves false.
                    if (jsonObject.has("is_read") && "0".equals(jsonObject.getString("is_read")))
                    	hasUnreadMsg = true;
                }
            }
        } catch (Exception e) {
            // This catch logs without a stack trace and keeps the default false.
            ILog.e(TAG, "getHasUnreadMsg --> Exception");
        }
        return hasUnreadMsg;
    }

    /**
     * 获取旅行路线列表数据
     * 
     * @return 返回旅行路线列表
     * @param result
     */
    public static ArrayList<TravelRoute> getTravelRouteList(HttpResult result) {
        // Maps a top-level array of routes.
        ArrayList<TravelRoute> arrTravelRoute;
        try {
            Object json = result.getResult();
            arrTravelRoute = new ArrayList<TravelRoute>();
            if (json == null) {
                ILog.i(TAG, "getTravelRouteList --> result json is null !!!");
                return arrTravelRoute;
            }
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    TravelRoute route = new TravelRoute();
                    if(jsonObject.has("rid"))
                		route.setRid(jsonObject.getString("rid"));
                	if (jsonObject.has("name"))
                		route.setName(jsonObject.getString("name"));
        			if(jsonObject.has("image_path"))
        				route.setImgUrl(jsonObject.getString("image_path"));
        			if(jsonObject.has("type"))
        				route.setType(jsonObject.getString("type"));
        			if(jsonObject.has("status"))
        				route.setStatus(jsonObject.getString("status"));
        			if(jsonObject.has("tour_route"))
        				route.setRoute(jsonObject.getString("tour_route"));
        			// The three departure dates go into date1, date2 and date3 in that order, each
        			// only when present.
        			if(jsonObject.has("first_time"))
        				route.setDate1(jsonObject.getString("first_time"));
        			if(jsonObject.has("second_time"))
        				route.setDate2(jsonObject.getString("second_time"));
        			if(jsonObject.has("third_time"))
        				route.setDate3(jsonObject.getString("third_time"));
        			
        			arrTravelRoute.add(route);
                }
            } else {
                arrTravelRoute = null;
            }
        } catch (Exception e) {
            // This catch prints no stack trace; any failure replaces the list with null.
            ILog.e(TAG, "getTravelRouteList --> Exception");
            arrTravelRoute = null;
        }
        return arrTravelRoute;
    }

    /**
     * 获取所有游记
     * @param result
     * @return 游记列表，出现异常会返回空
     */
    public static ArrayList<TravelNote> getAllTravelNotes(HttpResult result){
    	// Maps a top-level array of travel notes.
    	ArrayList<TravelNote> arrTravelNote;
    	try{
    		Object json = result.getResult();
    		arrTravelNote = new ArrayList<TravelNote>();
    		if(null == json){
    			ILog.i(TAG, "getAllTravelNotes --> result json is null !!!");
    			return arrTravelNote;
    		}
    		if(json instanceof JSONArray){
    			JSONArray jsonArray = (JSONArray)json;
    			for(int i = 0 ; i < jsonArray.length() ; i ++){
    				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
    				TravelNote note = new TravelNote();
    				// The ID key is upper case here. has is case-sensitive, so a lower-case id
    				// would be ignored.
    				if(jsonObj.has("ID")){
    					note.setId(jsonObj.getString("ID"));
    				}
    				if(jsonObj.has("post_id")){
    					note.setPostId(jsonObj.getString("post_id"));
    				}
    				if(jsonObj.has("name")){
    					note.setName(jsonObj.getString("name"));
    				}
    				if(jsonObj.has("image_path")){
    					note.setImgUrl(jsonObj.getString("image_path"));
    				}
    				// tour_person fills author and tour_avatar fills authorPic.
    				if(jsonObj.has("tour_person")){
    					note.setAuthor(jsonObj.getString("tour_person"));
    				}
    				if(jsonObj.has("tour_avatar")){
    					note.setAuthorPic(jsonObj.getString("tour_avatar"));
    				}
    				if(jsonObj.has("periods_num")){
    					note.setNum(jsonObj.getString("periods_num"));
    				}
    				// post_address fills pageAddr, and periods_num above fills num.
    				if(jsonObj.has("post_address")){
    					note.setPageAddr(jsonObj.getString("post_address"));
    				}
    				arrTravelNote.add(note);
    			}
    		}else{
    			// A JSONObject payload yields null.
    			arrTravelNote = null;
    		}
    	}catch(Exception e){
    		ILog.e(TAG, "getAllTravelNotes --> Exception");
            arrTravelNote = null;
    	}
    	return arrTravelNote;
    }
    /**
     * 获取旅行路线详情内容
     * 
     * @return 返回旅行路线详情
     * @param result
     */
    public static TravelRouteDetails getTravelRouteContent(HttpResult result) {
        // A null payload returns an empty TravelRouteDetails rather than null. A non-object
        // payload, or an exception outside the two inner try blocks, returns null.
        TravelRouteDetails routeDetails = null;
        try {
            Object json = result.getResult();
            routeDetails  = new TravelRouteDetails();
            if (json == null) {
                ILog.i(TAG, "getTravelRouteContent --> result json is null !!!");
                return routeDetails;
            }
            if(json instanceof JSONObject){
            	JSONObject jsonObject = (JSONObject)json;
            	if(jsonObject.has("ID")){
            		routeDetails.setId(jsonObject.getString("ID"));
            	}
            	if(jsonObject.has("tour_route")){
            		routeDetails.setRoute(jsonObject.getString("tour_route"));
            	}
            	if(jsonObject.has("name")){
            		routeDetails.setName(jsonObject.getString("name"));
            	}
            	if(jsonObject.has("price")){
            		routeDetails.setPrice(jsonObject.getString("price"));
            	}
            	if(jsonObject.has("image_path")){
            		routeDetails.setImgUrl(jsonObject.getString("image_path"));
            	}
            	if(jsonObject.has("type")){
            		routeDetails.setType(jsonObject.getString("type"));
            	}
            	// Each departure date comes with its own id key, and the two are stored pairwise:
            	// first_time_id with first_time, and so on.
            	if(jsonObject.has("first_time_id")){
            		routeDetails.setFirstTimeId(jsonObject.getString("first_time_id"));
            	}
            	if(jsonObject.has("first_time")){
            		routeDetails.setFirstTime(jsonObject.getString("first_time"));
            	}
            	if(jsonObject.has("second_time_id")){
            		routeDetails.setSecondTimeId(jsonObject.getString("second_time_id"));
            	}
            	if(jsonObject.has("second_time")){
            		routeDetails.setSecondTime(jsonObject.getString("second_time"));
            	}
            	if(jsonObject.has("third_time_id")){
            		routeDetails.setThirdTimeId(jsonObject.getString("third_time_id"));
            	}
            	if(jsonObject.has("third_time")){
            		routeDetails.setThirdTime(jsonObject.getString("third_time"));
            	}
            	if(jsonObject.has("introduce")){
            		routeDetails.setIntroduce(jsonObject.getString("introduce"));
            	}
            	// share and status are copied as plain strings.
            	if(jsonObject.has("share")){
            		routeDetails.setShare(jsonObject.getString("share"));
            	}
            	if(jsonObject.has("status")){
            		routeDetails.setStatus(jsonObject.getString("status"));
            	}
            	// The coordinates and the sections each sit in their own try, so a JSONException
            	// in one keeps the header fields and the other block. When the failure happens
            	// before the setter, that list is simply not set.
            	try{
            		if(jsonObject.has("latitude_longitude")){
            			JSONArray jsonLatLong = jsonObject.getJSONArray("latitude_longitude");
            			ArrayList<LatLong> arrLatLongs = new ArrayList<LatLong>();
            			for(int i = 0 ; i < jsonLatLong.length();i++){
            				// A non-object point throws ClassCastException, which is not a
            				// JSONException. The inner catch does not take it, so the whole method
            				// returns null.
            				JSONObject jsonObj = (JSONObject) jsonLatLong.get(i);
            				LatLong latlong = new LatLong();
            				if(jsonObj.has("longitude")){
            					// Coordinates arrive as strings and are parsed with
            					// Double.parseDouble, so "30.25" becomes 30.25. A non-numeric
            					// value throws NumberFormatException, which the inner catch does
            					// not handle, so the whole method returns null.
            					latlong.setLongitude(Double.parseDouble(jsonObj.getString("longitude")));
            				}
            				if(jsonObj.has("latitude")){
            					latlong.setLatitude(Double.parseDouble(jsonObj.getString("latitude")));
            				}
      
            				arrLatLongs.add(latlong);
            			}
            			// setArrLatLongs runs only after every point has parsed, so a
            			// JSONException midway leaves no partial list on the details object.
            			routeDetails.setArrLatLongs(arrLatLongs);
            		}
            	}catch(JSONException e){
            		
            	}
            	try{
            		if(jsonObject.has("section")){
    	        		JSONArray jsonSections = jsonObject.getJSONArray("section");
    	        		ArrayList<Section> arrSection = new ArrayList<Section>();
    	        		for(int i = 0 ; i < jsonSections.length() ; i++){
    	        			// As with the points, a non-object section throws ClassCastException
    	        			// past the inner catch and nulls the whole result.
    	        			JSONObject jsonSectionObj = (JSONObject) jsonSections.get(i);
    	        			Section section = new Section();
    	        			if(jsonSectionObj.has("section_id")){
    	        				section.setId(jsonSectionObj.getString("section_id"));
    	        			}
    	        			if(jsonSectionObj.has("section_name")){
    	        				section.setName(jsonSectionObj.getString("section_name"));
    	        			}
    	        			if(jsonSectionObj.has("sort_id")){
	        					// sort_id is stored as the section's day number, and day_image as
	        					// its image URL.
	        					section.setDayNum(jsonSectionObj.getString("sort_id"));
	        				}
    	        			if(jsonSectionObj.has("scenery_name")){
    	        				section.setSceneryName(jsonSectionObj.getString("scenery_name"));
    	        			}
    	        			if(jsonSectionObj.has("day_image")){
	        					section.setImgUrl(jsonSectionObj.getString("day_image"));
	        				}
    	        			if(jsonSectionObj.has("post_address")){
    	        				section.setAddress(jsonSectionObj.getString("post_address"));
    	        			}
    	        			arrSection.add(section);
    	        		}
    	        		// The section list is set only after the loop completes, so a
    	        		// JSONException inside it leaves arrSections unset while the other fields
    	        		// survive.
    	        		routeDetails.setArrSections(arrSection);
    	        	}
            	}catch(JSONException e){
            		
            	}
            } else {
            	// A JSONArray payload is not a route and yields null.
            	routeDetails = null;
            }
        } catch (Exception e) {
            ILog.e(TAG, "getTravelRouteContent --> Exception");
            routeDetails = null;
        }
        return routeDetails;
    }
    
    
    /**
     * 获取旅行路线详情评论
     * 
     * @return 返回旅行路线详情评论
     * @param result
     */
    public static ArrayList<TravelReply> getTravelReply(HttpResult result) {
        // Maps a top-level array of route comments into TravelReply objects.
        ArrayList<TravelReply> arrTravelReply;
        try {
            Object json = result.getResult();
            arrTravelReply = new ArrayList<TravelReply>();
            if (json == null) {
                ILog.i(TAG, "getTravelReply --> result json is null !!!");
                return arrTravelReply;
            }
            if(json instanceof JSONArray){
            	JSONArray jsonArray = (JSONArray)json;
            	for(int i = 0 ; i < jsonArray.length() ; i ++){
            		JSONObject jsonObj = (JSONObject)jsonArray.get(i);
            		TravelReply reply = new TravelReply();
            		if(jsonObj.has("comment_id")){
            			reply.setId(jsonObj.getString("comment_id"));
            		}
            		if(jsonObj.has("comment_date")){
            			reply.setDate(jsonObj.getString("comment_date"));
            		}
            		if(jsonObj.has("comment_content")){
            			reply.setContent(jsonObj.getString("comment_content"));
            		}
            		// user_id fills authorId, member_name fills authorName and member_avator fills
            		// authorAvator.
            		if(jsonObj.has("user_id")){
            			reply.setAuthorId(jsonObj.getString("user_id"));
            		}
            		if(jsonObj.has("member_name")){
            			 reply.setAuthorName(jsonObj.getString("member_name"));
            		}
            		if(jsonObj.has("member_avator")){
            			reply.setAuthorAvator(jsonObj.getString("member_avator"));
            		}
            		// customer_comment fills officialReply.
            		if(jsonObj.has("customer_comment")){
            			reply.setOfficialReply(jsonObj.getString("customer_comment"));
            		}
            		arrTravelReply.add(reply);
            	}
            }else{
            	// A non-array payload yields null.
            	arrTravelReply = null;	
            }
        } catch (Exception e) {
            ILog.e(TAG, "getTravelReply --> Exception");
            arrTravelReply = null;
        }
        return arrTravelReply;
    }
    
    /**
     * Maps a top-level array of discovery banners. A null payload gives an empty list; a non-array
     * payload or any exception gives null, with no stack trace printed.
     */
    public static ArrayList<FindBanner> getFindBanner(HttpResult result){
    	ArrayList<FindBanner> arrFindBanners;
    	try{
    		Object json = result.getResult();
    		arrFindBanners =new ArrayList<FindBanner>();
    		if(json == null){
    			ILog.i(TAG,"getFindBanner --> result json is null !!!" );	
    			return arrFindBanners;
    		}
    		if(json instanceof JSONArray){
    			JSONArray jsonArray = (JSONArray) json;
    			for(int i = 0 ; i < jsonArray.length() ; i++){
    				JSONObject jsonObj = (JSONObject)jsonArray.get(i);
    				FindBanner findBanner = new FindBanner();
    				if(jsonObj.has("find_id")){
    					findBanner.setImgUrl(jsonObj.getString("find_id"));
    				}
    				if(jsonObj.has("find_type")){
    					findBanner.setType(jsonObj.getString("find_type"));
    				}
    				// discover_ID is mixed case and must match exactly; course_type and
    				// course_price are copied as strings.
    				if(jsonObj.has("discover_ID")){
    					findBanner.setDiscoverId(jsonObj.getString("discover_ID"));
    				}
    				if(jsonObj.has("course_type")){
    					findBanner.setCourseType(jsonObj.getString("course_type"));
    				}
    				if(jsonObj.has("course_price")){
    					findBanner.setCoursePrice(jsonObj.getString("course_price"));
    				}
    				
    				arrFindBanners.add(findBanner);
    			}
    		}else{
    			arrFindBanners = null;
    		}
    	}catch(Exception e){
    		ILog.e(TAG,"getFindBanner --> Exception");
    		arrFindBanners = null;
    	}
    	return arrFindBanners;
    }

    /**
     * 获取旅行专题信息
     * 
     * @return 返回旅行专题信息
     * @param result
     */
    public static ArrayList<TravelAd> getTravelAd(HttpResult result) {
        // Maps a top-level array of travel articles, converting dates and flattening the first
        // thumb object.
        ArrayList<TravelAd> arrTravelAd;
        try {
            Object json = result.getResult();
            arrTravelAd = new ArrayList<TravelAd>();
            if (json == null) {
                ILog.i(TAG, "getTravelAd --> result json is null !!!");
                return arrTravelAd;
            }
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    TravelAd ad = new TravelAd();
                    
                    // ID is upper case here, while the other keys are lower case.
                    if(jsonObject.has("ID"))
                    	ad.setId(jsonObject.getString("ID"));
                    if(jsonObject.has("title"))
                    	ad.setTitle(jsonObject.getString("title"));
                    // The date goes through timeStamp2Str before it is stored.
                    if(jsonObject.has("date"))
                    	ad.setDate(DateTimeUtils.timeStamp2Str(jsonObject.getString("date")));
                    if(jsonObject.has("author"))
                    	ad.setAuthor(jsonObject.getString("author"));
                    if(jsonObject.has("author_picture"))
                    	ad.setAuthorThumb(jsonObject.getString("author_picture"));
                    if (jsonObject.has("thumb")) {
                        JSONArray jArrImg = jsonObject.getJSONArray("thumb");
                        if (jArrImg != null && jArrImg.length() > 0) {
                        	Object objImg = jArrImg.get(0);
                        	if (objImg instanceof JSONObject) {
                        		JSONObject jObjImg = (JSONObject) objImg;
	                            if (jObjImg.has("filePath"))
	                            	ad.setFilePath(jObjImg.getString("filePath"));
	                            // width and height are read as ints and then turned back into
	                            // strings for TravelAd, so 640 becomes "640". A value that cannot
	                            // be read as an int throws and drops the whole list.
	                            if (jObjImg.has("width"))
	                            	ad.setFileWidth(String.valueOf(jObjImg.getInt("width")));
	                            if (jObjImg.has("height"))
	                            	ad.setFileHeight(String.valueOf(jObjImg.getInt("height")));
                        	}
                        }
                    }
                    
                    arrTravelAd.add(ad);
                }
            } else {
                // A non-array payload yields null.
                arrTravelAd = null;
            }
        } catch (Exception e) {
            ILog.e(TAG, "getTravelAd --> Exception");
            arrTravelAd = null;
        }
        return arrTravelAd;
    }
    
    /**
     * 获取用户的所有旅行订单列表
     * 
     * @return 返回用户的所有旅行订单列表
     * @param result
     */
    public static ArrayList<TravelOrder> getMyTravelOrders(HttpResult result) {
    	// Maps a top-level array of the user's travel orders.
    	ArrayList<TravelOrder> arrTravelOrder;
    	try {
    		Object json = result.getResult();
    		arrTravelOrder = new ArrayList<TravelOrder>();
    		if (json == null) {
    			ILog.i(TAG, "getMyTravelOrders --> result json is null !!!");
    			return arrTravelOrder;
    		}
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
    			for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
    				TravelOrder order = new TravelOrder();
    				
    				// pay_id fills orderId, and travel_route_id fills routeId.
    				if (jsonObject.has("pay_id"))
    					order.setOrderId(jsonObject.getString("pay_id"));
    				if (jsonObject.has("travel_route_id"))
    					order.setRouteId(jsonObject.getString("travel_route_id"));
    				if (jsonObject.has("travel_name"))
    					order.setRouteName(jsonObject.getString("travel_name"));
    				if(jsonObject.has("image_path"))
    					order.setImgUrl(jsonObject.getString("image_path"));
    				if (jsonObject.has("travel_dates"))
    					order.setDate(jsonObject.getString("travel_dates"));
    				if (jsonObject.has("person_num"))
    					order.setNumber(jsonObject.getString("person_num"));
    				// order_status is the only field read with getInt. If it cannot be read as an
    				// int, the exception turns the whole list into null.
    				if (jsonObject.has("order_status"))
    					order.setStatus(jsonObject.getInt("order_status"));
    				// money_detail fills price, expiration_date fills expDate and travel_refund
    				// fills refund, all as strings.
    				if (jsonObject.has("money_detail"))
    					order.setPrice(jsonObject.getString("money_detail"));
    				if (jsonObject.has("expiration_date"))
    					order.setExpDate(jsonObject.getString("expiration_date"));
    				if (jsonObject.has("travel_refund"))
    					order.setRefund(jsonObject.getString("travel_refund"));
    				
    				arrTravelOrder.add(order);
    			}
    		} else {
    			// A non-array payload yields null.
    			arrTravelOrder = null;
    		}
    	} catch (Exception e) {
    		ILog.e(TAG, "getMyTravelOrders --> Exception");
    		arrTravelOrder = null;
    	}
    	return arrTravelOrder;
    }
    
    /**
     * 获取用户的所有旅行订单内容
     * 
     * @return 返回用户的所有旅行订单内容
     * @param result
     */
    public static TravelOrdersDetails getTravelOrdersContent(HttpResult result) {
    	// Combines three optional sections of a JSONObject payload, travelorder, personinformation
    	// and money, into one TravelOrdersDetails. A null payload, a non-object payload and any
    	// exception all return null.
    	try {
    		Object json = result.getResult();
    		if (json == null) {
    			ILog.i(TAG, "getTravelOrdersContent --> result json is null !!!");
    			return null;
    		}
    		if (json instanceof JSONObject) {
    			JSONObject jsonObject = (JSONObject) json;
    			TravelOrdersDetails details = new TravelOrdersDetails();

    			// travelorder
    			if (jsonObject.has("travelorder")) {
    				// travelorder must be an object; getJSONObject throws otherwise, and the whole
    				// result becomes null.
    				JSONObject travelorder = jsonObject.getJSONObject("travelorder");
    				if (travelorder.has("travel_name"))
    					details.setName(travelorder.getString("travel_name"));
    				if (travelorder.has("travel_img"))
    					details.setImgUrl(travelorder.getString("travel_img"));
    				if (travelorder.has("travel_price"))
    					details.setPrice(travelorder.getString("travel_price"));
    				if (travelorder.has("person_num"))
    					details.setNumber(travelorder.getString("person_num"));
    				if (travelorder.has("travel_notes"))
    					details.setNotes(travelorder.getString("travel_notes"));
    				if (travelorder.has("travel_date"))
    					details.setDate(travelorder.getString("travel_date"));
    				if (travelorder.has("create_time"))
    					details.setCreateTime(travelorder.getString("create_time"));
    				if (travelorder.has("pre_pay_time"))
    					details.setPrePayTime(travelorder.getString("pre_pay_time"));
    				if (travelorder.has("all_pay_time"))
    					details.setAllPayTime(travelorder.getString("all_pay_time"));
    				// total and end_status are copied as strings; end_status fills status.
    				if (travelorder.has("total"))
                        details.setTotal(travelorder.getString("total"));
    				if (travelorder.has("end_status"))
                        details.setStatus(travelorder.getString("end_status"));
    			}
    			// personinformation
    			if (jsonObject.has("personinformation")) {
    				JSONArray persons = jsonObject.getJSONArray("personinformation");
    				ArrayList<TravelOrdersDetails.Person> arrPerson = new ArrayList<TravelOrdersDetails.Person>();
    				for (int i = 0; i < persons.length(); i++) {
    					JSONObject jsonPerson = (JSONObject) persons.get(i);
    					// Person and Money are filled through their public fields rather than
    					// setters, and both are built with plain new.
    					TravelOrdersDetails.Person p = new TravelOrdersDetails.Person();
    					if (jsonPerson.has("name"))
    						p.name = jsonPerson.getString("name");
    					if (jsonPerson.has("mobile"))
    						p.mobile = jsonPerson.getString("mobile");
    					if (jsonPerson.has("qq"))
    						p.qq = jsonPerson.getString("qq");
    					if (jsonPerson.has("codeId"))
    						p.codeId = jsonPerson.getString("codeId");
    					if (jsonPerson.has("passportId"))
    						p.passportId = jsonPerson.getString("passportId");
    					if (jsonPerson.has("sex"))
    						p.sex = jsonPerson.getString("sex");
    					
    					arrPerson.add(p);
					}
    				// setArrPerson is called even for an empty array, giving an empty list rather
    				// than leaving the field unset.
    				details.setArrPerson(arrPerson);
				}
    			// money
    			if (jsonObject.has("money")) {
    				JSONArray jsonMoney = jsonObject.getJSONArray("money");
    				ArrayList<TravelOrdersDetails.Money> arrMoney = new ArrayList<TravelOrdersDetails.Money>();
    				for (int i = 0; i < jsonMoney.length(); i++) {
    					JSONObject jsonObj = (JSONObject) jsonMoney.get(i);
    	                TravelOrdersDetails.Money money = new TravelOrdersDetails.Money();
    	                if (jsonObj.has("name"))
    	                	money.name = jsonObj.getString("name");
    	                if (jsonObj.has("price"))
    	                	money.price = jsonObj.getString("price");
    	                
    	                arrMoney.add(money);
    	            }
    				// Like the persons, the money lines keep server order and are set even when
    				// there are none.
    				details.setArrMoney(arrMoney);
				}
    			return details;
    		}
    	} catch (Exception e) {
    		ILog.e(TAG, "getTravelOrdersContent --> Exception");
    	}
    	// Reached for a non-object payload and after any exception; no partial details object is
    	// returned.
    	return null;
    }
    
    /**
     * 获取用户的浏览记录
     * 
     * @return 返回用户的浏览记录
     * @param result
     */
    public static ArrayList<Browse> getMyBrowse(HttpResult result) {
    	// Maps a top-level array of browsing-history records into Browse objects.
    	ArrayList<Browse> arrBrowse;
    	try {
    		Object json = result.getResult();
    		arrBrowse = new ArrayList<Browse>();
    		if (json == null) {
    			ILog.i(TAG, "getMyBrowse --> result json is null !!!");
    			return arrBrowse;
    		}
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
    			for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
    				Browse b = new Browse();
    				
    				if (jsonObject.has("type"))
    					b.setType(jsonObject.getString("type"));
    				// post_id fills id and post_title fills title, while type and post_type are
    				// two separate fields.
    				if (jsonObject.has("post_id"))
    					b.setId(jsonObject.getString("post_id"));
    				if (jsonObject.has("post_title"))
    					b.setTitle(jsonObject.getString("post_title"));
    				if(jsonObject.has("post_img"))
    					b.setImgUrl(jsonObject.getString("post_img"));
    				if (jsonObject.has("author_image"))
    					b.setAuthorImgUrl(jsonObject.getString("author_image"));
    				if (jsonObject.has("author_name"))
    					b.setAuthorName(jsonObject.getString("author_name"));
    				if (jsonObject.has("post_type"))
    					b.setPostType(jsonObject.getString("post_type"));
    				// post_subtitle fills travelSubtitle, and create_date fills createTime.
    				if (jsonObject.has("post_subtitle"))
    					b.setTravelSubtitle(jsonObject.getString("post_subtitle"));
    				if (jsonObject.has("create_date"))
    					b.setCreateTime(jsonObject.getString("create_date"));
    				
    				arrBrowse.add(b);
    			}
    		} else {
    			// A non-array payload yields null.
    			arrBrowse = null;
    		}
    	} catch (Exception e) {
    		ILog.e(TAG, "getMyBrowse --> Exception");
    		arrBrowse = null;
    	}
    	return arrBrowse;
    }
    
    /**
     * 获取课程中的Banner列表
     * 
     * @return 返回Banner列表
     * @param result
     */
    public static ArrayList<CourseBanner> getCourseBanner(HttpResult result) {
    	// Maps a top-level array of course banners.
    	ArrayList<CourseBanner> arrBanner;
    	try {
    		Object json = result.getResult();
    		arrBanner = new ArrayList<CourseBanner>();
    		if (json == null) {
                ILog.i(TAG, "getCourseBanner --> result json is null !!!");
    			return arrBanner;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CourseBanner b = new CourseBanner();
                    
                    if (jsonObject.has("id"))
                    	b.setId(jsonObject.getString("id"));
                    // slide_image_path fills imgUrl; price is kept as a string.
                    if (jsonObject.has("slide_image_path"))
                    	b.setImgUrl(jsonObject.getString("slide_image_path"));
                    if (jsonObject.has("type"))
                    	b.setType(jsonObject.getString("type"));
                    if (jsonObject.has("price"))
                    	b.setPrice(jsonObject.getString("price"));
                    
                    arrBanner.add(b);
                }
            } else {
                // A non-array payload yields null.
                arrBanner = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseBanner --> Exception");
    		arrBanner = null;
    	}
    	return arrBanner;
    }
    
    /**
     * 获取课程中的分类列表
     * 
     * @return 返回分类列表
     * @param result
     */
    public static CourseClassify getCourseClassify(HttpResult result) {
    	// cClassify is assigned before parsing, and the catch does not reset it. An exception in
    	// the type section can therefore return an object whose category list is already set.
    	CourseClassify cClassify = null;
    	try {
    		Object json = result.getResult();
    		// A null payload and a non-object payload both leave cClassify null.
    		if (json == null) {
                ILog.i(TAG, "getCourseClassify --> result json is null !!!");
    		} else {
    			if (json instanceof JSONObject) {
    				JSONObject jsonObject = (JSONObject) json;
    				cClassify = new CourseClassify();
    				if (jsonObject.has("cats")) {
						JSONArray jsonArray = jsonObject.getJSONArray("cats");
						ArrayList<CourseClassify.Classify> arrClassify = new ArrayList<CourseClassify.Classify>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = (JSONObject) jsonArray.get(i);
							// Classify is an inner class of CourseClassify, so each instance is
							// created through cClassify.new. The same type holds both category and
							// method entries.
							CourseClassify.Classify c = cClassify.new Classify();
							if (jObject.has("id"))
								c.id = jObject.getString("id");
							if (jObject.has("name"))
								c.name = jObject.getString("name");
							arrClassify.add(c);
						}
						// The cats array fills arrClassify, and the type array below fills
						// arrMethod; each is set only when its key exists.
						cClassify.setArrClassify(arrClassify);
					}
					if (jsonObject.has("type")) {
						JSONArray jsonArray = jsonObject.getJSONArray("type");
						ArrayList<CourseClassify.Classify> arrMethod = new ArrayList<CourseClassify.Classify>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = (JSONObject) jsonArray.get(i);
							CourseClassify.Classify c = cClassify.new Classify();
							if (jObject.has("id"))
								c.id = jObject.getString("id");
							if (jObject.has("name"))
								c.name = jObject.getString("name");
							arrMethod.add(c);
						}
						// setArrMethod runs only after the whole type array has parsed.
						cClassify.setArrMethod(arrMethod);
					}
    			}
    		}
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseClassify --> Exception");
    	}
    	return cClassify;
    }
    
    /**
     * 获取课程首页列表
     * 
     * @return 返回课程列表
     * @param result
     */
    public static ArrayList<CourseInfo> getCourseHomeList(HttpResult result) {
    	// Maps a top-level array of courses for the home list. The image chosen depends on the
    	// recommend flag.
    	ArrayList<CourseInfo> arrCourse;
    	try {
    		Object json = result.getResult();
    		arrCourse = new ArrayList<CourseInfo>();
    		if (json == null) {
                ILog.i(TAG, "getCourseHomeList --> result json is null !!!");
    			return arrCourse;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CourseInfo c = new CourseInfo();
                    
                    if (jsonObject.has("id"))
                    	c.setId(jsonObject.getString("id"));
                    if (jsonObject.has("name"))
                    	c.setName(jsonObject.getString("name"));
                    if (jsonObject.has("price"))
                    	c.setPrice(jsonObject.getString("price"));
                    if (jsonObject.has("view_count"))
                    	c.setViewCount(jsonObject.getString("view_count"));
                    if (jsonObject.has("type"))
                    	c.setType(jsonObject.getString("type"));
                    // With no index_recommend key, neither isRecommend nor imgUrl is set, even
                    // when image_path exists.
                    if (jsonObject.has("index_recommend")) {
						// index_recommend "0" marks an ordinary entry, which takes image_path. Any
						// other value, such as "1", marks it recommended and takes recommend_img
						// instead.
						if ("0".equals(jsonObject.getString("index_recommend"))) {
							c.setIsRecommend(false);
							if(jsonObject.has("image_path"))
								c.setImgUrl(jsonObject.getString("image_path"));
						} else {
							c.setIsRecommend(true);
							if(jsonObject.has("recommend_img"))
								c.setImgUrl(jsonObject.getString("recommend_img"));
						}
					}
                    
                    arrCourse.add(c);
                }
            } else {
            	// A non-array payload yields null.
            	arrCourse = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseHomeList --> Exception");
    		arrCourse = null;
    	}
    	return arrCourse;
    }
    
    /**
     * 获取课程分类列表
     * 
     * @return 返回课程列表
     * @param result
     */
    public static ArrayList<CourseInfo> getCourseClassifyList(HttpResult result) {
    	// Works like getCourseHomeList, but it always takes image_path and sets no recommend flag.
    	ArrayList<CourseInfo> arrCourse;
    	try {
    		Object json = result.getResult();
    		arrCourse = new ArrayList<CourseInfo>();
    		if (json == null) {
                ILog.i(TAG, "getCourseClassifyList --> result json is null !!!");
    			return arrCourse;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CourseInfo c = new CourseInfo();
                    
                    if (jsonObject.has("id"))
                    	c.setId(jsonObject.getString("id"));
                    if (jsonObject.has("name"))
                    	c.setName(jsonObject.getString("name"));
                    if (jsonObject.has("price"))
                    	c.setPrice(jsonObject.getString("price"));
                    if (jsonObject.has("view_count"))
                    	c.setViewCount(jsonObject.getString("view_count"));
                    if (jsonObject.has("image_path"))
                    	c.setImgUrl(jsonObject.getString("image_path"));
                    if (jsonObject.has("type"))
                    	c.setType(jsonObject.getString("type"));
                    
                    arrCourse.add(c);
                }
            } else {
            	// A non-array payload yields null.
            	arrCourse = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseClassifyList --> Exception");
    		arrCourse = null;
    	}
    	return arrCourse;
    }
    
    /**
     * 获取讲师列表
     * 
     * @return 返回讲师列表
     * @param result
     */
    public static ArrayList<Lecturer> getLecturerList(HttpResult result) {
    	// Maps a top-level array of lecturers; the ID key is upper case.
    	ArrayList<Lecturer> arrLecturer;
    	try {
    		Object json = result.getResult();
    		arrLecturer = new ArrayList<Lecturer>();
    		if (json == null) {
                ILog.i(TAG, "getLecturerList --> result json is null !!!");
    			return arrLecturer;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Lecturer l = new Lecturer();
                    
                    if (jsonObject.has("ID"))
                    	l.setId(jsonObject.getString("ID"));
                    if (jsonObject.has("name"))
                    	l.setName(jsonObject.getString("name"));
                    if (jsonObject.has("image_path"))
                    	l.setImgUrl(jsonObject.getString("image_path"));
                    // short_desc fills desc, and introduce fills introduceUrl.
                    if (jsonObject.has("short_desc"))
                    	l.setDesc(jsonObject.getString("short_desc"));
                    if (jsonObject.has("introduce"))
                    	l.setIntroduceUrl(jsonObject.getString("introduce"));
                    
                    arrLecturer.add(l);
                }
            } else {
            	// A non-array payload yields null.
            	arrLecturer = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getLecturerList --> Exception");
    		arrLecturer = null;
    	}
    	return arrLecturer;
    }
    
    /**
     * 获取课程详情页
     * 
     * @return 返回课程详情
     * @param result
     */
    public static CourseDetails getCourseDetail(HttpResult result) {
    	try {
    		Object json = result.getResult();
    		// cDetails is created before the null check, so a null payload returns an empty
    		// CourseDetails. A non-object payload or any exception returns null.
    		CourseDetails cDetails = new CourseDetails();
    		if (json == null) {
                ILog.i(TAG, "getCourseDetail --> result json is null !!!");
    			return cDetails;
    		}
    		if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                
                if (jsonObject.has("ID"))
                	cDetails.setId(jsonObject.getString("ID"));
                if (jsonObject.has("name"))
                	cDetails.setName(jsonObject.getString("name"));
                if (jsonObject.has("author"))
                	cDetails.setAuthor(jsonObject.getString("author"));
                // polyv_channel_id is stored through setPolyvVid.
                if (jsonObject.has("polyv_channel_id"))
                	cDetails.setPolyvVid(jsonObject.getString("polyv_channel_id"));
                if (jsonObject.has("price"))
                	cDetails.setPrice(jsonObject.getString("price"));
                if (jsonObject.has("image_path"))
                	cDetails.setImgUrl(jsonObject.getString("image_path"));
                if (jsonObject.has("type"))
                	cDetails.setType(jsonObject.getString("type"));
                if (jsonObject.has("start_time"))
                	cDetails.setStartTime(jsonObject.getString("start_time"));
                if (jsonObject.has("end_time"))
                	cDetails.setEndTime(jsonObject.getString("end_time"));
                if (jsonObject.has("next_update_time"))
                	cDetails.setNextUpdateTime(jsonObject.getString("next_update_time"));
                if (jsonObject.has("course_detail"))
                	cDetails.setDetailUrl(jsonObject.getString("course_detail"));
                // pay_status "1" marks the whole course as paid; any other value gives false. It
                // is read before the chapters because each chapter consults cDetails.isPayed().
                if (jsonObject.has("pay_status"))
                	cDetails.setIsPayed("1".equals(jsonObject.getString("pay_status")) ? true : false);
                // A non-numeric score is swallowed by the inner catch and score stays unset,
                // rather than failing the whole course.
                if (jsonObject.has("score")) {
                	try {
						cDetails.setScore(Integer.parseInt(jsonObject.getString("score")));
					} catch (Exception e) {}
                }
                if (jsonObject.has("share_url"))
                	cDetails.setShareUrl(jsonObject.getString("share_url"));
                
                // 大课程
                if (jsonObject.has("course_chapter")) {
                	// The presence of course_chapter alone selects the two-level layout. Its value
                	// must then be an array, or getJSONArray throws and the method returns null.
                	cDetails.setHasBigCourse(true);
                	JSONArray jsonArray = jsonObject.getJSONArray("course_chapter");
                	ArrayList<CourseDetails.CourseChapter> arrCChapter = new ArrayList<CourseDetails.CourseChapter>();
                	for (int i = 0; i < jsonArray.length(); i++) {
                		JSONObject jObject = (JSONObject) jsonArray.get(i);
                		// CourseChapter is an inner class created through cDetails.new, while
                		// Chapter below is created with a plain new.
                		CourseDetails.CourseChapter cChapter = cDetails.new CourseChapter();
                		if (jObject.has("course_chapter_id")) 
                			cChapter.id = jObject.getString("course_chapter_id");
                		if (jObject.has("course_chapter_name")) 
                			cChapter.name = jObject.getString("course_chapter_name");
                		// course_id fills the group's parentId, and show_order fills orderBy.
                		if (jObject.has("course_id")) 
                			cChapter.parentId = jObject.getString("course_id");
                		if (jObject.has("create_time")) 
                			cChapter.createTime = jObject.getString("create_time");
                		if (jObject.has("update_time")) 
                			cChapter.updateTime = jObject.getString("update_time");
                		if (jObject.has("show_order")) 
                			cChapter.orderBy = jObject.getString("show_order");
                		if (jObject.has("type")) 
                			cChapter.type = jObject.getString("type");

                		// A group without a chapter key keeps arrChapter unset but is still added
                		// to the list.
                		if (jObject.has("chapter")) {
                			JSONArray jsonArrayy = jObject.getJSONArray("chapter");
                			ArrayList<CourseDetails.Chapter> arrChapter = new ArrayList<CourseDetails.Chapter>();
                			for (int j = 0; j < jsonArrayy.length(); j++) {
                				JSONObject jsObject = (JSONObject) jsonArrayy.get(j);
                				CourseDetails.Chapter chapter = new CourseDetails.Chapter();
                				// chapter_id fills parentId and small_id fills id, so a lesson's
                				// own id comes from small_id.
                				if (jsObject.has("chapter_id")) 
                					chapter.parentId = jsObject.getString("chapter_id");
                				if (jsObject.has("teacher_name")) 
                					chapter.author = jsObject.getString("teacher_name");
                				if (jsObject.has("small_id")) 
                					chapter.id = jsObject.getString("small_id");
                				if (jsObject.has("chapter_name")) 
                					chapter.name = jsObject.getString("chapter_name");
                				if (jsObject.has("time")) 
                					chapter.duration = jsObject.getString("time");
                				if (jsObject.has("price")) 
                					chapter.price = jsObject.getString("price");
                				if (jsObject.has("is_free")) 
                					chapter.isFree = jsObject.getString("is_free");
                				if (jsObject.has("polyv_vid")) 
                					chapter.polyvVid = jsObject.getString("polyv_vid");
                				// free_play_time "90" gives 90; anything unparseable sets 0
                				// instead of failing the course.
                				if (jsObject.has("free_play_time")) {
                					try {
                						chapter.freeDuration = Integer.parseInt(jsObject.getString("free_play_time"));
									} catch (Exception e) {
										chapter.freeDuration = 0;
									}
                				}
                				// A paid course marks every lesson as paid. Otherwise
                				// member_status "1" marks that lesson paid, and without
                				// member_status the flag keeps its default.
                				if (cDetails.isPayed()) {
                					chapter.isPayed = true;
								} else if (jsObject.has("member_status")) {
	                				chapter.isPayed = "1".equals(jsObject.getString("member_status")) ? true : false;
								}
                				arrChapter.add(chapter);
                			}
                			cChapter.arrChapter = arrChapter;
                		}
                		arrCChapter.add(cChapter);
                	}
                	cDetails.setArrCourseChapter(arrCChapter);
                } else {
                	// Without course_chapter, lessons sit directly under a top-level chapter array
                	// and are parsed with the same rules as the nested lessons above.
                	cDetails.setHasBigCourse(false);
                	if (jsonObject.has("chapter")) {
						JSONArray jsonArray = jsonObject.getJSONArray("chapter");
						ArrayList<CourseDetails.Chapter> arrChapter = new ArrayList<CourseDetails.Chapter>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jObject = (JSONObject) jsonArray.get(j);
							CourseDetails.Chapter chapter = new CourseDetails.Chapter();
							if (jObject.has("chapter_id")) 
								chapter.parentId = jObject.getString("chapter_id");
            				if (jObject.has("teacher_name")) 
            					chapter.author = jObject.getString("teacher_name");
            				if (jObject.has("small_id")) 
            					chapter.id = jObject.getString("small_id");
            				if (jObject.has("chapter_name")) 
            					chapter.name = jObject.getString("chapter_name");
            				if (jObject.has("time")) 
            					chapter.duration = jObject.getString("time");
            				if (jObject.has("price")) 
                				chapter.price = jObject.getString("price");
                			if (jObject.has("is_free")) 
                				chapter.isFree = jObject.getString("is_free");
                			if (jObject.has("polyv_vid")) 
                				chapter.polyvVid = jObject.getString("polyv_vid");
                			if (jObject.has("free_play_time")) {
                				try {
                					// As above, an unparseable free_play_time falls back to 0.
                					chapter.freeDuration = Integer.parseInt(jObject.getString("free_play_time"));
        						} catch (Exception e) {
        							chapter.freeDuration = 0;
        						}
                			}
                			// The course-level pay flag again overrides each lesson's
                			// member_status.
                			if (cDetails.isPayed()) {
            					chapter.isPayed = true;
							} else if (jObject.has("member_status")) {
            					chapter.isPayed = "1".equals(jObject.getString("member_status")) ? true : false;
							}
            				arrChapter.add(chapter);
						}
						cDetails.setArrChapter(arrChapter);
					}
				}
                
                // 课程合集
				if ("3".equals(cDetails.getType())) {
					if (jsonObject.has("course_show")) {
						JSONArray jsonArray = jsonObject.getJSONArray("course_show");
						ArrayList<CourseInfo> arrCourse = new ArrayList<CourseInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = (JSONObject) jsonArray.get(i);
							CourseInfo c = new CourseInfo();
							// These entries use the upper-case ID key, like getTeacherCourse.
							if (jObject.has("ID"))
								c.setId(jObject.getString("ID"));
							if (jObject.has("name"))
								c.setName(jObject.getString("name"));
							if (jObject.has("image_path"))
								c.setImgUrl(jObject.getString("image_path"));
							if (jObject.has("type"))
								c.setType(jObject.getString("type"));
							if (jObject.has("price"))
								c.setPrice(jObject.getString("price"));

							arrCourse.add(c);
						}
						cDetails.setArrCourseCollection(arrCourse);
					}
				}
				return cDetails;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseDetail --> Exception");
    	}
    	return null;
    }
    
    /**
     * 获取课程评论
     * 
     * @return 返回课程评论列表
     * @param result
     */
    public static ArrayList<CourseReply> getCourseReply(HttpResult result) {
    	// Maps a top-level array of course comments into CourseReply objects.
    	ArrayList<CourseReply> arrCourseReply;
    	try {
    		Object json = result.getResult();
    		arrCourseReply = new ArrayList<CourseReply>();
    		if (json == null) {
                ILog.i(TAG, "getCourseReply --> result json is null !!!");
    			return arrCourseReply;
    		}
    		if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    CourseReply reply = new CourseReply();
                    if (jsonObject.has("id"))
                    	reply.setId(jsonObject.getString("id"));
                    if (jsonObject.has("course_id"))
                    	reply.setCourseId(jsonObject.getString("course_id"));
                    if (jsonObject.has("course_name"))
                    	reply.setCourseName(jsonObject.getString("course_name"));
                    if (jsonObject.has("user_id"))
                    	reply.setAuthorId(jsonObject.getString("user_id"));
                    // member_id is read after user_id, so when both exist member_id wins as
                    // authorId.
                    if (jsonObject.has("member_id"))
                    	reply.setAuthorId(jsonObject.getString("member_id"));
                    if (jsonObject.has("member_name"))
                    	reply.setAuthorName(jsonObject.getString("member_name"));
                    if (jsonObject.has("member_avator"))
                    	reply.setAuthorAvator(jsonObject.getString("member_avator"));
                    if (jsonObject.has("content"))
                    	reply.setContent(jsonObject.getString("content"));
                    if (jsonObject.has("create_time"))
                    	reply.setCreateTime(jsonObject.getString("create_time"));
                    // parent_comment_member_name fills byReplyName.
                    if (jsonObject.has("parent_comment_member_name"))
                    	reply.setByReplyName(jsonObject.getString("parent_comment_member_name"));
                    // A non-numeric score is ignored and scoreNum stays unset, while the rest of
                    // the comment is kept.
                    if (jsonObject.has("score")) {
                    	try {
							reply.setScoreNum(Integer.parseInt(jsonObject.getString("score")));
						} catch (Exception e) {}
                    }
                    
                    arrCourseReply.add(reply);
                }
            } else {
                // A non-array payload yields null.
                arrCourseReply = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseReply --> Exception");
    		arrCourseReply = null;
    	}
    	return arrCourseReply;
    }
    
    /**
     * 获取课程订单详情
     * 
     * @return 返回课程订单详情
     * @param result
     */
    public static CourseOrdersContents getCourseOrderContent(HttpResult result) {
    	// A null payload returns an empty CourseOrdersContents. A non-object payload or any
    	// exception returns null.
    	try {
    		Object json = result.getResult();
    		CourseOrdersContents contents = new CourseOrdersContents();
    		if (json == null) {
                ILog.i(TAG, "getCourseOrderContent --> result json is null !!!");
    			return contents;
    		}
    		
    		if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                if (jsonObject.has("course_id"))
                	contents.setCourseId(jsonObject.getString("course_id"));
                if (jsonObject.has("name"))
                	contents.setCourseName(jsonObject.getString("name"));
                if (jsonObject.has("type"))
                	contents.setCourseType(jsonObject.getString("type"));
                // time fills chapterNum; sub_course_id, sub_course_name and sub_price describe the
                // single chapter being ordered.
                if (jsonObject.has("time"))
                	contents.setChapterNum(jsonObject.getString("time"));
                if (jsonObject.has("sub_course_id"))
                	contents.setChapterId(jsonObject.getString("sub_course_id"));
                if (jsonObject.has("sub_course_name"))
                	contents.setChapterName(jsonObject.getString("sub_course_name"));
                if (jsonObject.has("sub_price"))
                	contents.setChapterPrice(jsonObject.getString("sub_price"));
                if (jsonObject.has("price"))
                	contents.setPrice(jsonObject.getString("price"));
                if (jsonObject.has("image_path"))
                	contents.setImgUrl(jsonObject.getString("image_path"));
                // teachers fills teacherId and teacher_names fills teacherName, both as single
                // strings.
                if (jsonObject.has("teachers"))
                	contents.setTeacherId(jsonObject.getString("teachers"));
                if (jsonObject.has("teacher_names"))
                	contents.setTeacherName(jsonObject.getString("teacher_names"));
                // total_price fills payPrice, while the total key below is an array of name and
                // price lines.
                if (jsonObject.has("total_price"))
                	contents.setPayPrice(jsonObject.getString("total_price"));
                if (jsonObject.has("total")) {
                	// total must be an array of objects; otherwise the method returns null and the
                	// fields already read are lost.
                	JSONArray jsonArray = jsonObject.getJSONArray("total");
                    ArrayList<CourseOrdersContents.Money> arrMoney = new ArrayList<CourseOrdersContents.Money>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonMoney = (JSONObject) jsonArray.get(i);
                        CourseOrdersContents.Money m = new CourseOrdersContents.Money();
                        if (jsonMoney.has("name"))
                        	m.name = jsonMoney.getString("name");
                        if (jsonMoney.has("price"))
                        	m.price = jsonMoney.getString("price");
                        arrMoney.add(m);
					}
                    contents.setArrMoney(arrMoney);
				}
                return contents;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseOrderContent --> Exception");
    	}
    	// Reached for a non-object payload and after any exception.
    	return null;
    }
    
    /**
     * 获取讲师课程列表
     * 
     * @return 返回讲师课程列表
     * @param result
     */
    public static ArrayList<CourseInfo> getTeacherCourse(HttpResult result) {
    	// Maps a lecturer's courses. The upper-case ID key distinguishes this list from
    	// getCourseSearchInfo.
    	ArrayList<CourseInfo> arrCourse;
    	try {
    		Object json = result.getResult();
    		arrCourse = new ArrayList<CourseInfo>();
    		if (json == null) {
                ILog.i(TAG, "getTeacherCourse --> result json is null !!!");
    			return arrCourse;
    		}
    		
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                	CourseInfo c = new CourseInfo();
					if (jsonObject.has("ID"))
						c.setId(jsonObject.getString("ID"));
					if (jsonObject.has("name"))
						c.setName(jsonObject.getString("name"));
					if (jsonObject.has("image_path"))
						c.setImgUrl(jsonObject.getString("image_path"));
					if (jsonObject.has("type"))
						c.setType(jsonObject.getString("type"));
					if (jsonObject.has("price"))
						c.setPrice(jsonObject.getString("price"));

					arrCourse.add(c);
				}
            } else {
                // A non-array payload yields null.
                arrCourse = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getTeacherCourse --> Exception");
    		arrCourse = null;
    	}
    	return arrCourse;
    }
    
    /**
     * 获取搜索结果列表
     * 
     * @return 返回搜索结果列表
     * @param result
     */
    public static ArrayList<CourseInfo> getCourseSearchInfo(HttpResult result) {
    	// Same fields as getTeacherCourse, but the id key is lower case.
    	ArrayList<CourseInfo> arrCourse;
    	try {
    		Object json = result.getResult();
    		arrCourse = new ArrayList<CourseInfo>();
    		if (json == null) {
                ILog.i(TAG, "getCourseSearchInfo --> result json is null !!!");
    			return arrCourse;
    		}
    		
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                	CourseInfo c = new CourseInfo();
					if (jsonObject.has("id"))
						c.setId(jsonObject.getString("id"));
					if (jsonObject.has("name"))
						c.setName(jsonObject.getString("name"));
					if (jsonObject.has("image_path"))
						c.setImgUrl(jsonObject.getString("image_path"));
					if (jsonObject.has("type"))
						c.setType(jsonObject.getString("type"));
					if (jsonObject.has("price"))
						c.setPrice(jsonObject.getString("price"));

					arrCourse.add(c);
				}
            } else {
                // A non-array payload yields null.
                arrCourse = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseSearchInfo --> Exception");
    		arrCourse = null;
    	}
    	return arrCourse;
    }
    
    /**
     * 获取个人所有课程订单列表
     * 
     * @return 返回个人所有课程订单列表
     * @param result
     */
    public static ArrayList<CourseOrder> getMyCourseOrders(HttpResult result) {
    	// Maps a top-level array of course orders into CourseOrder objects.
    	ArrayList<CourseOrder> arrOrder;
    	try {
    		Object json = result.getResult();
    		arrOrder = new ArrayList<CourseOrder>();
    		if (json == null) {
                ILog.i(TAG, "getMyCourseOrders --> result json is null !!!");
    			return arrOrder;
    		}
    		
    		if (json instanceof JSONArray) {
    			JSONArray jsonArray = (JSONArray) json;
                for (int i = 0; i < jsonArray.length(); i++) {
                	JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                	CourseOrder o = new CourseOrder();
                	
                	// id is the order's own id and fills orderId, while course_id identifies the
                	// course.
                	if (jsonObject.has("id"))
                		o.setOrderId(jsonObject.getString("id"));
                	if (jsonObject.has("course_id"))
                		o.setCourseId(jsonObject.getString("course_id"));
                	if (jsonObject.has("name"))
                		o.setCourseName(jsonObject.getString("name"));
                	if (jsonObject.has("type"))
                		o.setCourseType(jsonObject.getString("type"));
                	if (jsonObject.has("image_path"))
                		o.setImgUrl(jsonObject.getString("image_path"));
                	if (jsonObject.has("status"))
                		o.setStatus(jsonObject.getString("status"));
                	if (jsonObject.has("teachers"))
                		o.setTeacherId(jsonObject.getString("teachers"));
                	if (jsonObject.has("teacher_names"))
                		o.setTeacherName(jsonObject.getString("teacher_names"));
                	// time fills duration here, while getCourseOrderContent stores the same key as
                	// chapterNum.
                	if (jsonObject.has("time"))
                		o.setDuration(jsonObject.getString("time"));
                	if (jsonObject.has("price"))
                		o.setPrice(jsonObject.getString("price"));
                	// no_pay_status fills noPayDesc; sub_course_id and small_name identify the
                	// chapter when a single chapter was bought.
                	if (jsonObject.has("no_pay_status"))
                		o.setNoPayDesc(jsonObject.getString("no_pay_status"));
                	if (jsonObject.has("sub_course_id"))
                		o.setChapterId(jsonObject.getString("sub_course_id"));
                	if (jsonObject.has("small_name"))
                		o.setChapterName(jsonObject.getString("small_name"));

					arrOrder.add(o);
				}
            } else {
            	// A non-array payload yields null.
            	arrOrder = null;
            }
    	} catch (Exception e) {
    		ILog.e(TAG, "getMyCourseOrders --> Exception");
    		arrOrder = null;
    	}
    	return arrOrder;
    }
    
    /**
     * 获取课程订单详情
     * 
     * @return 返回课程订单详情
     * @param result
     */
    public static CourseOrdersContents getCourseOrdersContent(HttpResult result) {
    	try {
    		Object json = result.getResult();
    		// Unlike getCourseOrderContent, a null payload here returns null rather than an empty
    		// object.
    		if (json == null) {
                ILog.i(TAG, "getCourseOrdersContent --> result json is null !!!");
    			return null;
    		}
    		
    		if (json instanceof JSONObject) {
    			JSONObject jsonObject = (JSONObject) json;
                // This variant reads status, create_time, pay_time, pay_price and contact fields,
                // and it has no total array.
                CourseOrdersContents contents = new CourseOrdersContents();
                
                if (jsonObject.has("name"))
                	contents.setCourseName(jsonObject.getString("name"));
                if (jsonObject.has("status"))
                	contents.setStatus(jsonObject.getString("status"));
                if (jsonObject.has("teachers"))
                	contents.setTeacherId(jsonObject.getString("teachers"));
                if (jsonObject.has("teacher_names"))
                	contents.setTeacherName(jsonObject.getString("teacher_names"));
                if (jsonObject.has("image_path"))
                	contents.setImgUrl(jsonObject.getString("image_path"));
                if (jsonObject.has("type"))
                	contents.setCourseType(jsonObject.getString("type"));
                if (jsonObject.has("create_time"))
                	contents.setCreateTime(jsonObject.getString("create_time"));
                if (jsonObject.has("pay_time"))
                	contents.setPayTime(jsonObject.getString("pay_time"));
                if (jsonObject.has("time"))
                	contents.setChapterNum(jsonObject.getString("time"));
                if (jsonObject.has("course_id"))
                	contents.setCourseId(jsonObject.getString("course_id"));
                if (jsonObject.has("price"))
                	contents.setPrice(jsonObject.getString("price"));
                // pay_price fills payPrice, while getCourseOrderContent fills the same field from
                // total_price.
                if (jsonObject.has("pay_price"))
                	contents.setPayPrice(jsonObject.getString("pay_price"));
                if (jsonObject.has("sub_course_id"))
                	contents.setChapterId(jsonObject.getString("sub_course_id"));
                if (jsonObject.has("small_name"))
                	contents.setChapterName(jsonObject.getString("small_name"));
                // qq and mobile are copied into the order contents as given.
                if (jsonObject.has("qq"))
                	contents.setQq(jsonObject.getString("qq"));
                if (jsonObject.has("mobile"))
                	contents.setMobile(jsonObject.getString("mobile"));
                return contents;
			}
    	} catch (Exception e) {
    		ILog.e(TAG, "getCourseOrdersContent --> Exception");
    	}
    	// Reached for a non-object payload and after any exception.
    	return null;
    }
}
