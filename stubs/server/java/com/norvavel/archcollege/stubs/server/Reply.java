/*
 * Part of the stand-in for the app's own backend server (tests and local runs): one answer, written
 * as the envelope {"errno": "000", "errmsg": "...", "result": ...}.
 */
package com.norvavel.archcollege.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

/** 接口应答：errno 为带前导零的字符串，"000" 为成功；result 为空时不写出。 */
public final class Reply {
    public static final String OK = "000";
    /** 没有更多数据（多数列表）。 */
    public static final String NO_MORE = "055";
    /** 没有更多数据（work/datalist 列表）。 */
    public static final String NO_MORE_001 = "001";
    public static final String UNKNOWN = "404";
    public static final String SERVER_ERROR = "500";
    /** Not an envelope: result is an HTML page (pages on the mobile.php form opened in a WebView). */
    public static final String HTML = "html";

    public final String errno;
    public final String errmsg;
    /** JSONArray, JSONObject, String or Number; null means "no result key". */
    public final Object result;

    private Reply(String errno, String errmsg, Object result) {
        this.errno = errno;
        this.errmsg = errmsg;
        this.result = result == JSONObject.NULL ? null : result;
    }

    public static Reply ok(Object result) {
        return new Reply(OK, "成功", result);
    }

    public static Reply ok(Object result, String errmsg) {
        return new Reply(OK, errmsg, result);
    }

    /** An HTML page answered as it is, instead of the envelope. */
    public static Reply html(String page) {
        return new Reply(HTML, null, page);
    }

    public static Reply error(String errno, String errmsg) {
        return new Reply(errno, errmsg, null);
    }

    public boolean isOk() {
        return OK.equals(errno);
    }

    public JSONObject toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("errno", errno);
            o.put("errmsg", errmsg == null ? "" : errmsg);
            if (result != null) {
                o.put("result", result);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
