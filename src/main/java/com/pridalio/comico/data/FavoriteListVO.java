/*
 * Holds one page of favorite titles parsed from a server response, keeping every accepted entry in
 * listAll and also in one of five per-type lists indexed by FavoriteVO.contentType. Later pages
 * are merged with appendData, which extends only listAll. updateUsePushState changes the push flag
 * on the TitleVO of every matching entry. dataPage records the last page merged, so the same page
 * is not appended twice.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class FavoriteListVO extends JsonModel {
    private final String className = FavoriteListVO.class.getSimpleName();
    private int totalCount = 0;
    /**
     * -1 means no page number was given, as with the JSON-only constructor.
     */
    private int dataPage = -1;
    private ArrayList<FavoriteVO> listAll = null;
    /**
     * Five lists indexed by content type; they hold the same FavoriteVO instances that are in
     * listAll.
     */
    private ArrayList<FavoriteVO>[] favoriteListsByType = null;

    public FavoriteListVO(int page, String json)
    {
        dataPage = page;
        super.setJSON(json);
    }

    public FavoriteListVO(String json)
    {
        super.setJSON(json);
    }

    protected void parse(JSONObject json)
    {
        AppLog.v("FavoriteListVO parsing");
        if (json.has("data"))
        {
            try
            {
                json = loopJSONObject(json, "data");

                JSONArray jsonArray = json.getJSONArray("list");
                FavoriteVO vo = null;

                // getJSONArray and getInt throw on a missing "list" or "totalItemCount"; because
                // the collections are created after these calls, such a failure leaves listAll and
                // the per-type lists null.
                totalCount = json.getInt("totalItemCount");
                listAll = new ArrayList<FavoriteVO>();
                favoriteListsByType = new ArrayList[5];
                for (int i = 0 ; i < favoriteListsByType.length ; i++)
                    favoriteListsByType[i] = new ArrayList<FavoriteVO>();

                JSONObject obj = null;
                for (int i = 0 ; i < jsonArray.length() ; i++)
                {
                    obj = jsonArray.getJSONObject(i);
                    vo = new FavoriteVO(obj);
                    // Entries whose level tag maps to a negative content type are dropped from
                    // both collections; the rest go into listAll and into the list at their type
                    // index.
                    if (vo.contentType >= 0) {
                        listAll.add(vo);
                        favoriteListsByType[vo.contentType].add(vo);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public ArrayList<FavoriteVO> getListAll()
    {
        return listAll;
    }

    /**
     * type is an index from 0 to 4; the array is null until a response has been parsed.
     */
    public ArrayList<FavoriteVO> getFavoriteListForType(int type)
    {
        return favoriteListsByType[type];
    }

    public int getDataPage()
    {
        return dataPage;
    }

    public void appendData(int page, FavoriteListVO nextData)
    {
        // A repeated page number is ignored, so delivering the same page again adds no duplicate
        // entries. Only listAll grows; the per-type lists keep the first page's entries.
        if (dataPage != page) {
            dataPage = page;
            ArrayList<FavoriteVO> list = nextData.getListAll();
            if (list != null) {
                if (listAll == null)
                    listAll = new ArrayList<FavoriteVO>();
                listAll.addAll(list);
            }
        }
    }

    /**
     * First-page entries are reached by both loops, so the flag may be set twice on the same
     * object; entries added by appendData are only in listAll and are reached by the first loop.
     */
    public void updateUsePushState(int titleId, boolean usePush) {
        if (listAll != null) {
            for (FavoriteVO f : listAll) {
                if ((f.titleData != null) && (f.titleData.titleId == titleId))
                    f.titleData.usePush = usePush;
            }
        }
        if (favoriteListsByType != null) {
            for (int i = 0; i < favoriteListsByType.length; i++) {
                ArrayList<FavoriteVO> list = favoriteListsByType[i];
                if (list != null) {
                    for (FavoriteVO f: list) {
                        if ((f.titleData != null) && (f.titleData.titleId == titleId))
                            f.titleData.usePush = usePush;
                    }
                }
            }
        }
    }
}
