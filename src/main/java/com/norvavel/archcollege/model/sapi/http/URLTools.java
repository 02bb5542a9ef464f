package com.norvavel.archcollege.model.sapi.http;

import com.norvavel.archcollege.model.Const;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接接口地址
 */
public class URLTools {

    private URLTools() {
    }

    /**
     * 完整的 GET 地址：SERVER_URL + "mobile.php?m=..&a=..&key=value"，参数按加入顺序、UTF-8 编码
     */
    public static String buildGetUrl(HttpRequest request) {
        StringBuilder sb = new StringBuilder(Const.URL.SERVER_URL);
        sb.append("mobile.php?m=").append(encode(request.getM()));
        sb.append("&a=").append(encode(request.getA()));
        for (Map.Entry<String, String> entry : request.getGetParams().entrySet()) {
            sb.append('&').append(encode(entry.getKey()))
                    .append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String encode(String s) {
        if (s == null)
            return "";
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 一定存在
            throw new IllegalStateException(e);
        }
    }
}
