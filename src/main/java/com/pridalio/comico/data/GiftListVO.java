/*
 * Holds a page of gift entries and merges further pages into it. An instance is built empty, from
 * a JSONArray with a known start index and total, or from a JSON string. In the string case, parse
 * reads the "list" array inside "data" together with its startIndex and totalItemCount. appendData
 * then adds a later page's entries to this list and takes over that page's paging values.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class GiftListVO extends JsonModel {
    private final String className = GiftListVO.class.getSimpleName();

    private ArrayList<GiftVO> items = null;
    private int startIndex;
    private int totalItemCount;
    private String query;

    public GiftListVO() {
        items = new ArrayList<GiftVO>();
    }

    /**
     * Each array element becomes a GiftVO, and the entries keep the array order.
     */
    public GiftListVO(int startIndex, int totalItemCount, JSONArray jsonArray) {
        this.startIndex = startIndex;
        this.totalItemCount = totalItemCount;
        this.items = new ArrayList<GiftVO>();
        for (int i = 0; i < jsonArray.length(); i++) {
            this.items.add(new GiftVO(jsonArray.optJSONObject(i)));
        }
    }

    /**
     * With this constructor, items stays null unless parse finds a "data" key and its "list"
     * array.
     */
    public GiftListVO(String json) {
        super.setJSON(json);
    }

    @Override
    protected void parse(JSONObject json) {
        AppLog.v("TitleContainerVO parsing");

        // JSON without "data" leaves every field unchanged. If a JSONException occurs partway
        // through, items keeps the entries parsed so far, and startIndex and totalItemCount are
        // not updated.
        if (json.has("data")) {
            try {
                JSONObject dataObject = loopJSONObject(json, "data");
                JSONArray list = dataObject.getJSONArray("list");
                items = new ArrayList<GiftVO>();

                for (int i = 0; i < list.length(); i++) {
                    items.add(new GiftVO(list.getJSONObject(i)));
                }

                if (dataObject.has("startIndex")) {
                    startIndex = dataObject.optInt("startIndex");
                }

                if (dataObject.has("totalItemCount")) {
                    totalItemCount = dataObject.optInt("totalItemCount");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<GiftVO> getListAll() {
        return items;
    }

    /**
     * A null newData or a null list changes nothing. When this list is null, it adopts newData's
     * list object itself rather than copying it. In every other case the entries are appended, and
     * startIndex and totalItemCount are replaced by newData's values.
     */
    public void appendData(GiftListVO newData) {
        if (newData != null) {
            ArrayList<GiftVO> list = newData.getListAll();
            if (list != null) {
                if (items == null) {
                    items = list;
                } else {
                    items.addAll(list);
                }

                startIndex = newData.getDataStartIndex();
                totalItemCount = newData.getDataTotalCount();
            }
        }
    }

    public int getDataStartIndex() {
        return startIndex;
    }

    public int getDataTotalCount() {
        return totalItemCount;
    }

    public void setQuery(String q) {
        query = q;
    }

    public String getQuery() {
        return query;
    }
}
