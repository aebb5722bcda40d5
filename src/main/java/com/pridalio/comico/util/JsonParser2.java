package com.pridalio.comico.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/** Gson over one member of a JSON object. */
public class JsonParser2 {
	public static Object parseObject(JSONObject json, Type type, String key) {
		Object member = json.opt(key);
		return member == null ? null : new Gson().fromJson(member.toString(), type);
	}

	public static Object parseObject(String json, Type type, String key) throws org.json.JSONException {
		return parseObject(new JSONObject(json), type, key);
	}
}
