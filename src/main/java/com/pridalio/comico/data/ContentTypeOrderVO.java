/*
 * Orders title types by how recently each was read. Each array element gives a level tag, mapped
 * to a title type, and an optional readAt timestamp. The entries are sorted newest first, and
 * getOrderList returns just their types.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentTypeOrderVO extends JsonModel {
	private final String tag = ContentTypeOrderVO.class.getSimpleName();
	private ArrayList<OrderEntry> entries;

	private Comparator<OrderEntry> comparator = new Comparator<OrderEntry>() {
		@Override
		public int compare(OrderEntry x, OrderEntry y) {
			// Comparing in long and reducing to a sign avoids the overflow that an int cast of the
			// difference could cause.
			long result = y.readAt - x.readAt;
			// Ties on read time put the larger title type first.
			if(result == 0) result = y.titleType - x.titleType;
			return result>0 ? 1 : result==0 ? 0 : -1;
		}
	};

	public ContentTypeOrderVO(JSONArray json) { this.parseOrder(json); }

	@SuppressWarnings("WeakerAccess")
	private class OrderEntry {
		int titleType;
		long readAt;
	}

	private void parseOrder(JSONArray json) {
		AppLog.v("ContentTypeOrderVO parsing");

		this.entries = new ArrayList<>();

		if(json != null) {

			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

			// A bad timestamp throws ParseException out of the loop; entries parsed before it are
			// still sorted and kept.
			try {
				JSONObject object;
				for(int i=0; i<json.length(); i++) {
					// Elements that are not objects are skipped.
					object = json.optJSONObject(i);
					if(object != null) {
						OrderEntry entry = new OrderEntry();

						entry.titleType = UserSession.getTitleTypeByTag(object.optString("level"));

						// Entries with no readAt get 0, so they sort after every entry that has a
						// read time.
						if(object.has("readAt") && !object.isNull("readAt")) {
							entry.readAt = inputFormat.parse(object.optString("readAt")).getTime();
						}else entry.readAt = 0L;

						this.entries.add(entry);
					}

				}

			} catch(ParseException e) { e.printStackTrace(); }
		}

		Collections.sort(this.entries, this.comparator);
	}

	public ArrayList<Integer> getOrderList() {

		if(this.entries == null) return null;

		ArrayList<Integer> list = new ArrayList<>();

		for(OrderEntry entry : this.entries) list.add(entry.titleType);

		return list;

	}

}
