/*
 * Parses JSON into the given class with a new Gson on each call and returns it as an IBean; a
 * class that is not an IBean fails with ClassCastException.
 */
package com.ixnevo.yuwen.support.network;

import com.ixnevo.yuwen.model.respBean.IBean;
import com.google.gson.Gson;

public class JsonParser {
    public static IBean fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        return (IBean) gson.fromJson(json, clazz);
    }
}
