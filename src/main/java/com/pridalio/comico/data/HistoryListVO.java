/*
 * Parses one page of history entries and accumulates later pages. parse reads totalItemCount and
 * the "list" array from "data" and keeps only entries whose contentType is not negative.
 * appendData adds another instance's entries only when the page number differs from the one last
 * recorded, so the same page is not appended twice.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class HistoryListVO extends JsonModel {
    private final String className = HistoryListVO.class.getSimpleName();

    private ArrayList<HistoryVO> items;
    private int totalCount = 0;
    private int itemCount = 0;
    /**
     * -1 means that no page has been recorded yet. appendData compares incoming page numbers
     * against this value.
     */
    private int dataPage = -1;

    public HistoryListVO(int page, String jsonString) {
        this.dataPage = page;
        super.setJSON(jsonString);
    }

    public HistoryListVO(String jsonString) {
        super.setJSON(jsonString);
    }

    @Override
    protected void parse(JSONObject json) {
        AppLog.v("HistoryListVO parsing");

        if (json.has("data")) {
            try {
                JSONObject dataObject = loopJSONObject(json, "data");
                // getInt throws when totalItemCount is missing. That ends parsing before the list
                // is read, so items stays null.
                totalCount = dataObject.getInt("totalItemCount");
                JSONArray list = dataObject.getJSONArray("list");
                // itemCount counts the raw entries, including any the filter below drops, so it
                // can be larger than items.size().
                itemCount = list.length();
                items = new ArrayList<HistoryVO>();

                for (int i = 0; i < list.length(); i++) {
                    HistoryVO temp = new HistoryVO(list.optJSONObject(i));
                    // Entries whose contentType is negative are left out of the list.
                    if (temp.contentType >= 0) {
                        items.add(temp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getDataPage() {
        return dataPage;
    }

    public ArrayList<HistoryVO> getListAll() {
        return items;
    }

    /**
     * A call with the current page does nothing. For example, when dataPage is 2, appendData(2, x)
     * is ignored and appendData(3, x) appends. totalCount and itemCount are not updated by
     * appends.
     */
    public void appendData(int page, HistoryListVO newData) {
        if (dataPage != page) {
            dataPage = page;
            ArrayList<HistoryVO> list = newData.getListAll();
            if (list != null) {
                if (items == null) {
                    items = new ArrayList<HistoryVO>();
                }
                items.addAll(list);
            }
        }
    }
}
