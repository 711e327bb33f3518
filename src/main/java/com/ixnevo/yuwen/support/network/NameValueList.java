/*
 * An ordered list of name/value pairs that builds a form body. put appends and allows duplicate
 * names, putOrUpdate changes the first match, encodeValues URL-encodes values in place, and
 * toString joins the pairs as name=value separated by ampersands.
 */
package com.ixnevo.yuwen.support.network;

import com.ixnevo.yuwen.support.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NameValueList extends ArrayList<NameValue> {

    /**
     * Linear scan that returns the first pair with that name.
     */
    NameValue find(String name) {
        // return null if not exists
        for (NameValue p : this) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    public void encodeValues() {
        try {
            for (NameValue p : this) {
                if (p.value != null && p.name != null) {
                    // Each call encodes again: a value of a b becomes a+b, and a second call turns
                    // that into a%2Bb. Pairs with a null name or value are left alone.
                    p.value = URLEncoder.encode(p.value, "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        NameValue pair = new NameValue(key, value);
        add(pair);
    }

    public void putConfigValues(String... keys) {
        for (String k : keys) {
            String v = AppConfig.getInstance().getValue(k);
            // Keys with no config value are skipped rather than sent as null.
            if (v != null) {
                put(k, v);
            }
        }
    }

    public void putOrUpdate(String k, String v) {
        NameValue f = find(k);
        if (f == null) {
            put(k, v);
        } else {
            f.value = v;
        }
    }

    @Override
    public String toString() {
        if (size() == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (NameValue p : this) {
                sb.append(p.name).append("=").append(p.value).append("&");
            }
            // Drops the trailing ampersand, so [a=1, b=2] gives a=1&b=2; values are written
            // exactly as stored, with no encoding here.
            sb.setLength(sb.length() - 1);
            return sb.toString();
        }
    }
}
