/*
 * Carries one link entry read from JSON or, through the no-argument constructor, a share-button
 * placeholder.
 */
package com.pridalio.comico.data;

import org.json.JSONObject;

public class LinkVO extends JsonModel {
	private final String tag = LinkVO.class.getSimpleName();

	public boolean isShareButton = false;
	
	public int linkManagerSeq;
	public String thumbPath;
	public String thumbName;
	public String context;
	public String linkUrl;
	public boolean viewYn;
	public String viewType;
	public String snsType;
	public String target;
	public String regDt;
	
	/**
	 * The placeholder is visible (viewYn true) and flagged as a share button; every other field
	 * stays null or 0.
	 */
	public LinkVO() {
		viewYn = true;
		isShareButton = true;
	}

	public LinkVO(JSONObject jsonObj) {
		linkManagerSeq = jsonObj.optInt("linkManagerSeq");
		thumbPath = jsonObj.optString("thumbPath");
		thumbName = jsonObj.optString("thumbName");
		context = jsonObj.optString("context");
		linkUrl = jsonObj.optString("linkUrl");
		// Only the exact string "Y" counts as visible; a missing key reads as an empty string and
		// gives false.
		viewYn = jsonObj.optString("viewYn").equals("Y");
		viewType = jsonObj.optString("viewType");
		snsType = jsonObj.optString("snsType");
		target = jsonObj.optString("target");
		regDt = jsonObj.optString("regDt");
	}
}
