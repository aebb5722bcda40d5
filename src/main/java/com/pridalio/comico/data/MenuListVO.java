/*
 * Builds the menu list from a JSON array, along with a map from content type to an on/off flag. A
 * "MISSION" entry is not kept as a menu; it only sets the global AppConstants.USE_MISSION.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MenuListVO extends JsonModel {

	ArrayList<MenuVO> menus = new ArrayList<MenuVO>();
	HashMap<Integer, Boolean> menuUsage = new HashMap<Integer, Boolean>();

	public MenuListVO() {}

	public MenuListVO(JSONArray jsonArr) {
		if (jsonArr != null) {
			MenuVO menuObj = null;
			for (int i = 0; i < jsonArr.length(); i++) {
				menuObj = new MenuVO(jsonArr.optJSONObject(i));
				if (menuObj != null) {

					if (menuObj.menuCode != null && menuObj.menuCode.equals("MISSION")) {
						AppConstants.USE_MISSION = menuObj.useYn.equals("Y");
						continue;
					}

					menus.add(menuObj);

					// TLEV06, TLEV07 and KIDS menus are listed but always recorded as off,
					// whatever their useYn.
					if (menuObj.menuCode.equals("TLEV06")
							|| menuObj.menuCode.equals("TLEV07")
							|| menuObj.menuCode.equals("KIDS")) {
						menuUsage.put(menuObj.contentType, false);
						continue;
					}

					// If two menus share a contentType, the later one's flag overwrites the
					// earlier one.
					menuUsage.put(menuObj.contentType, menuObj.useYn.equals("Y"));
				}
			}
		}
	}

	public boolean useMenu(int contentType) {
		if (menuUsage.containsKey(contentType)) {
			return menuUsage.get(contentType);
		}
		return false;
	}

	public int getMenuCount() {
		int count = 0;
		for (int i = 0; i < menus.size(); i++) {
			// Each menu in menus got a menuUsage entry for its contentType when it was added, so
			// this lookup does not return null; only "LEVEL" menus that are on are counted.
			if (menus.get(i).msmText.equals("LEVEL")) {
				if (menuUsage.get(menus.get(i).contentType)) {
					count++;
				}
			}
		}
		return count;
	}
}
