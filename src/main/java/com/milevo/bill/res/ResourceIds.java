/*
 * Fixed integer resource identifiers in nested classes by resource type; each value has to equal
 * the ID used by the app's packaged resources.
 */
package com.milevo.bill.res;

public final class ResourceIds {
	public static final class StringIds {
		public static final int app_name = 2131624010;
	}
	public static final class DrawableIds {
		public static final int ic_launcher = 2131165668;
	}
	public static final class DimenIds {
		public static final int activity_horizontal_margin = 2131099738;
		public static final int activity_vertical_margin = 2131099739;
	}
}
