/*
 * Holds one comic list entry read from a JSON object: its id, title, writer, pay flag and adult
 * flag, plus a cover image URL built from the id.
 */
package com.pridalio.comico.data;

import org.json.JSONObject;

public class ComicSummaryVO extends JsonModel {
	
	private int pid;
	private String imgUrl;
	private String title;
	private String author;
	private String payYn;
	private boolean adult;
	
	public ComicSummaryVO(JSONObject listItem) {
		pid = listItem.optInt("pid");
		
		// The image URL is built from pid, not read from JSON, so a missing pid (optInt gives 0)
		// still produces a URL.
		imgUrl = "http://images.example/img/up/r01/" + pid + "_kv332x444.jpg";
		
		title = listItem.optString("title");
		author = listItem.optString("writer");
		payYn = listItem.optString("pay_yn");
		adult = listItem.optString("adult").equals("Y");
	}
	
	public int getPid() {
		return pid;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public boolean isAdult() {
		return adult;
	}
	
	public String getPay_yn() {
		return payYn;
	}
}
