package com.norvavel.archcollege.model.sapi.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果：{"errno": "...", "errmsg": "...", "result": ...}
 */
public class HttpResult {
    /** 错误码，"000" 为成功 */
    private String errno;
    /** 异常信息描述 */
    private String errmsg;
    /** 所需内容包：JSONArray、JSONObject、String 等原始值 */
    private Object result;

    public HttpResult() {
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * 重新生成返回的 json 字符串，可交给 JsonAnalyer.getResult(String) 还原；未设置的字段不写出
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            if (errno != null)
                obj.put("errno", errno);
            if (errmsg != null)
                obj.put("errmsg", errmsg);
            if (result != null)
                obj.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 内容包的文字，没有内容时为空串
     */
    @Override
    public String toString() {
        return result == null ? "" : result.toString();
    }
}
