/*
 * Parses a JSON string's "data.list" array into TitlePackageVO entries and looks one up by package
 * id. The list stays null unless parsing creates it or the boolean constructor is passed true, so
 * getPackageList may return null.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageListVO extends JsonModel {
	private static final String tag = PackageListVO.class.getSimpleName();

	private ArrayList<TitlePackageVO> packages;

	public PackageListVO() {
		super();
	}

	/**
	 * Passing true gives an empty, non-null list; false leaves the list null, as the no-argument
	 * constructor does.
	 */
	public PackageListVO(boolean empty) {
		super();
		if (empty) {
			packages = new ArrayList<TitlePackageVO>();
		}
	}

	public PackageListVO(String jsonStr) {
		this();
		setJSON(jsonStr);
	}

	@Override
	protected void parse(JSONObject jsonObjFromStr) {
		AppLog.v("PackageListVO parsing");
		if (jsonObjFromStr.has("data")) {
			try {
				// The parameter is reassigned here, so the error log below prints the "data"
				// object once this step has succeeded, and the whole response otherwise.
				jsonObjFromStr = jsonObjFromStr.getJSONObject("data");
				JSONArray list = jsonObjFromStr.getJSONArray("list");
				packages = new ArrayList<TitlePackageVO>();
				int count = list.length();
				for (int i = 0; i < count; i++) {
					packages.add(new TitlePackageVO(list.getJSONObject(i)));
				}
			} catch (JSONException e) {
				// the list may not have been created yet when "data" or "list" is malformed
				if (packages != null) {
					packages.clear();
				}
				e.printStackTrace();
				AppLog.w(tag, "parse() error: "+ jsonObjFromStr.toString());
			}
		} else {
			AppLog.w(tag, "parse() no data: " + jsonObjFromStr.toString());
		}
	}

	public void saveJSONToCache(String key, String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			CacheManager.getInstance().put(key, jsonStr);
		}
	}

	public ArrayList<TitlePackageVO> getPackageList() {
		return packages;
	}

	public TitlePackageVO findPackageById(int packageId) {
		// A negative id or a missing list gives null; with duplicate ids, the first match wins.
		if (packageId >= 0 && packages != null) {
			for (TitlePackageVO pkg : packages) {
				if (packageId == pkg.packageId) {
					return pkg;
				}
			}
		}
		return null;
	}
}
