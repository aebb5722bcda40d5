/*
 * Reads one genre's number and name from a JSON object.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;

import org.json.JSONObject;

public class Genre extends JsonModel
{
	private final String logTag = Genre.class.getSimpleName();
	
	public Genre(JSONObject json)
	{
		AppLog.v("TagVO parsing");
		
		// Missing keys yield 0 and an empty string rather than an error.
		this.genreNumber = json.optInt("genreNo");
		this.genreName = json.optString("genreName");
	}
	
	public int genreNumber;
	public String genreName;
}
