/*
 * Collects LinkVO entries built from a JSON array, in array order; a null array gives an empty
 * list.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import org.json.JSONArray;

public class LinkListVO extends JsonModel {
	ArrayList<LinkVO> linkList = new ArrayList<LinkVO>();
	
	public LinkListVO() {}
	
	public LinkListVO(JSONArray jsonArr) {
		if (jsonArr != null) {
			LinkVO linkObj = null;
			for (int i = 0; i < jsonArr.length(); i++) {
				linkObj = new LinkVO(jsonArr.optJSONObject(i));
				if (linkObj != null) {
					linkList.add(linkObj);
				}
			}
		}
	}
	
	public ArrayList<LinkVO> getLinkList() {
		return linkList;
	}
	
	/**
	 * Puts a share-button placeholder LinkVO at index 0 and shifts the existing links back by one.
	 */
	public void addShareButtonData() {
		linkList.add(0, new LinkVO());
	}
}
