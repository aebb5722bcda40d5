/*
 * Parses a list of season-ticket items from the response's "data" object, building one
 * FixedChargeItemVO per list entry by handing it that entry's JSON text.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class FixedChargeItemListVO extends JsonModel {
    private final String className = FixedChargeItemListVO.class.getSimpleName();
    private ArrayList<FixedChargeItemVO> listAll;

    public FixedChargeItemListVO(String json)
    {
        super.setJSON(json);
    }

    protected void parse(JSONObject json)
    {
        AppLog.v("FixedChargeItemListVO parsing");
        if (json.has("data"))
        {
            try
            {
                json = loopJSONObject(json, "data");

                // A missing "list" makes getJSONArray throw; the exception is caught below, and
                // listAll stays null.
                JSONArray jsonArray = json.getJSONArray("list");
                // listAll also stays null when the list is empty, so callers of getListAll must
                // handle null; array elements that are not objects are skipped.
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    listAll = new ArrayList<FixedChargeItemVO>();
                    JSONObject obj = null;
                    for (int i = 0 ; i < jsonArray.length() ; i++) {
                        obj = jsonArray.optJSONObject(i);
                        if (obj != null)
                            listAll.add(new FixedChargeItemVO(obj.toString()));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<FixedChargeItemVO> getListAll()
    {
        return listAll;
    }
}
