/*
 * Holds the season-ticket price entries of a response, one FixedChargePriceVO per element of the
 * "list" array in the "data" object.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class FixedChargePriceContainerVO extends JsonModel {
    private final String className = FixedChargePriceContainerVO.class.getSimpleName();
    private ArrayList<FixedChargePriceVO> listAll;

    /**
     * This form starts with an empty list. The JSON form leaves the list null unless "data" is
     * present and "list" can be read.
     */
    public FixedChargePriceContainerVO()
    {
        listAll = new ArrayList<FixedChargePriceVO>();
    }

    public FixedChargePriceContainerVO(String json)
    {
        super.setJSON(json);
    }

    protected void parse(JSONObject json)
    {
        AppLog.v("FixedChargePriceContainerVO parsing");
        if (json.has("data"))
        {
            try
            {
                json = loopJSONObject(json, "data");
                JSONArray jsonArray = json.getJSONArray("list");

                // The list is created before the loop, so a JSONException on a non-object element
                // keeps the entries added before it.
                listAll = new ArrayList<FixedChargePriceVO>();
                for (int i = 0 ; i < jsonArray.length() ; i++)
                    listAll.add(new FixedChargePriceVO(jsonArray.getJSONObject(i)));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<FixedChargePriceVO> getListAll()
    {
        return listAll;
    }

}
