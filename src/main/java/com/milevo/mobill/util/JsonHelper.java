package com.milevo.mobill.util;

import org.json.JSONArray;

import java.util.List;

public class JsonHelper {

    public static JSONArray toJSONArray(List<?> list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(item);
        }
        return array;
    }

    /**
     * A new array with the entries of first, then those of second.
     */
    public static JSONArray concat(JSONArray first, JSONArray second) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < first.length(); i++) {
            array.put(first.opt(i));
        }
        for (int i = 0; i < second.length(); i++) {
            array.put(second.opt(i));
        }
        return array;
    }
}
