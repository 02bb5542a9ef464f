/*
 * Part of the stand-in for the app's own backend server (tests and local runs): the params of one
 * request, merged from the query string and a urlencoded form body.
 */
package com.norvavel.archcollege.stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 一次请求的参数：查询串与表单合并；缺失、空串与 "null" 一律视为没有。 */
public final class Params {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /** The body's params win over the query's where a name is in both. */
    public Params(String query, String formBody) {
        parse(query);
        parse(formBody);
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

    @Override
    public String toString() {
        return values.toString();
    }
}
