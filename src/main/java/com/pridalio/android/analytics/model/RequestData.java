/*
 * Holds one analytics request as a JSON string plus the id of its row in the local log table;
 * createWithMapData builds one from a map through JsonUtils, and toString pretty-prints the JSON.
 */
package com.pridalio.android.analytics.model;

import com.pridalio.android.analytics.common.utils.JsonUtils;

import java.util.Map;

public class RequestData {
    static final String TAG = "RequestData";
    /**
     * Zero until set; AnalyticsSQLHelper.getFirstLog fills it from the first column and deleteLog
     * matches rows on it.
     */
    int mId;
    String mJsonData;

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getJsonData() {
        return mJsonData;
    }

    public void setJsonData(String jsonString) {
        // Whatever the comparison gives, the field ends up holding jsonString.
        if(mJsonData != jsonString) {
            mJsonData = null;
        }
        mJsonData = jsonString;
    }

    public static RequestData createWithMapData(Map<?,?> dataMap){
        RequestData requestData = new RequestData();
        requestData.setJsonData(JsonUtils.mapToJson(dataMap).toString());
        return requestData;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("\njson : \n").append(JsonUtils.getPrettyJson(mJsonData)).append("\n");
        return buf.toString();
    }

}
