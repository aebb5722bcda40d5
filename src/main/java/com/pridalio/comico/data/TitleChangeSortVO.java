/*
 * Pairs a TitleVO built from the JSON object with its changeSortNo value, which is 0 when missing.
 */
package com.pridalio.comico.data;

import org.json.JSONObject;

public class TitleChangeSortVO extends JsonModel {

	private final String TAG = TitleChangeSortVO.class.getSimpleName();

	public TitleVO titleData;
	public int change;

	public TitleChangeSortVO(JSONObject jobj)
	{
		change = jobj.optInt("changeSortNo");
		titleData = new TitleVO(jobj);
	}
}
