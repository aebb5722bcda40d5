/*
 * Holds one season-ticket item: its ticket id, its name and the titles of its ranking list, each
 * turned into a TitleVO. The JSON text goes to setJSON, and this class's parse override fills the
 * fields.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class FixedChargeItemVO extends JsonModel {
    private final String className = FixedChargeItemVO.class.getSimpleName();
    private int itemId;
    private String itemName;
    private ArrayList<TitleVO> rankingTitles;

    public FixedChargeItemVO(String json)
    {
        super.setJSON(json, true);
    }

    @Override
    protected void parse(JSONObject json) {
        AppLog.v("FixedChargeItemVO parsing");

        // -1 and null mark a missing ticketId or ticketName.
        itemId = json.optInt("ticketId", -1);
        itemName = json.optString("ticketName", null);

        // rankingTitles stays null when "rankingList" is missing, null or empty, so getListAll
        // then returns null; otherwise one TitleVO is added per array slot, in array order.
        if ((json.has("rankingList")) && (!json.isNull("rankingList"))) {
            JSONArray jsonArray = json.optJSONArray("rankingList");
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                rankingTitles = new ArrayList<TitleVO>();
                JSONObject obj = null;
                for (int i = 0 ; i < jsonArray.length() ; i++) {
                    obj = jsonArray.optJSONObject(i);
                    rankingTitles.add(new TitleVO(obj));
                }
            }
        }
    }

    public ArrayList<TitleVO> getListAll()
    {
        return rankingTitles;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
