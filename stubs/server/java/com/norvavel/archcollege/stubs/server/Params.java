/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the params of one
 * request, merged from the query string and a urlencoded or multipart/form-data body.
 */
package com.norvavel.archcollege.stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** 一次请求的参数：查询串与表单合并；缺失、空串与 "null" 一律视为没有。 */
public final class Params {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Bytes kept one to one in a String, so a multipart body can be split as text. */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    /** 上传的一个文件。 */
    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /**
     * The body's params win over the query's where a name is in both. A body of another type than
     * a urlencoded form or multipart/form-data carries no params.
     */
    public Params(String query, byte[] body, String contentType) {
        parse(query);
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, UTF8));
        } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = contentType.substring(type.indexOf("boundary=") + 9).split(";")[0];
            multipart(new String(body, LATIN1), "--" + boundary.replace("\"", "").trim());
        }
    }

    /** Text parts become values, parts with a filename become files. */
    private void multipart(String body, String delimiter) {
        for (String part : body.split(Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue; // the preamble and the closing "--"
            }
            String headers = part.substring(0, head);
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(LATIN1);
            String filename = attribute(headers, "filename");
            if (filename != null) {
                files.put(name, new Upload(filename, content));
            } else if (present(new String(content, UTF8)) || !values.containsKey(name)) {
                values.put(name, new String(content, UTF8));
            }
        }
    }

    /** The value of key="..." in a part's Content-Disposition, or null. */
    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(LATIN1), UTF8);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (present(value) || !values.containsKey(name)) {
                values.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static boolean present(String v) {
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    /** The value, or null when it is missing, empty or "null". */
    public String get(String name) {
        String v = values.get(name);
        return present(v) ? v : null;
    }

    public String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    /** An int param; def when it is absent or not a number. */
    public int getInt(String name, int def) {
        String v = get(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return get(name) != null;
    }

    /** The file sent under name in a multipart body, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    @Override
    public String toString() {
        return files.isEmpty() ? values.toString() : values + " files=" + files.keySet();
    }
}
