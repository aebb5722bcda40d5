/*
 * Maps resource names to fixed int identifiers, grouped into nested classes by kind: attributes,
 * colors, dimensions, drawables, view IDs, one integer, layouts, strings, styles, one LoginOptions
 * entry, and Styleable attribute arrays. A caller reads a constant and passes the int to whatever
 * loads the resource. The same name can sit in several groups with different values, so the group
 * chosen decides what is found. The classes id, Layout, layout, Strings and string declare no
 * fields and only extend Id, Layout2 or String, so a constant reached through any of them is the
 * parent's constant. Every int field here is a compile-time constant, so Java copies its value
 * into each class that uses it, and a changed value reaches callers only once they are recompiled.
 */
package com.pridalio.android.paycoid;

public final class ResourceIds {
	/**
	 * Attribute identifiers. Four groups of these values are repeated as literal entries in
	 * Styleable's arrays rather than referenced, so any value changed here must be changed there
	 * too.
	 */
	public static final class Attr2 {
		/**
		 * adSize, adSizes and adUnitId reappear in that order as Styleable.AdsAttrs entries 0, 1
		 * and 2.
		 */
		public static final int adSize = 2130903074;
		public static final int adSizes = 2130903075;
		public static final int adUnitId = 2130903076;
		/**
		 * center_icon and center_title, together with left_menu_icon and right_menu_icon further
		 * down, make up the four entries of
		 * Styleable.com_pridalio_android_paycoid_title_menu_view_style.
		 */
		public static final int center_icon = 2130903161;
		public static final int center_title = 2130903162;
		/**
		 * circleCrop and the two imageAspectRatio entries below it make up
		 * Styleable.LoadingImageView, at positions 0, 1 and 2.
		 */
		public static final int circleCrop = 2130903166;
		public static final int imageAspectRatio = 2130903264;
		public static final int imageAspectRatioAdjust = 2130903265;
		public static final int left_menu_icon = 2130903334;
		public static final int right_menu_icon = 2130903389;
		/**
		 * This value is the only entry of
		 * Styleable.com_pridalio_android_paycoid_button_view_style, at index 0.
		 */
		public static final int text = 2130903425;
	}
	
	/**
	 * Color identifiers: 18 entries running from 2131034272 to 2131034289, each value one above
	 * the previous. The _C1 and _C2 names have no same-named entries in Dimen or Style, which use
	 * _T1.
	 */
	public static final class Color2 {
		public static final int com_pridalio_android_paycoid_alert_dialog_text_C1 = 2131034272;
		public static final int com_pridalio_android_paycoid_background = 2131034273;
		public static final int com_pridalio_android_paycoid_f_add_id_text_C1 = 2131034274;
		public static final int com_pridalio_android_paycoid_f_button_C1 = 2131034275;
		public static final int com_pridalio_android_paycoid_f_dialog_button_C1 = 2131034276;
		public static final int com_pridalio_android_paycoid_f_dialog_msg_text_C1 = 2131034277;
		public static final int com_pridalio_android_paycoid_f_dialog_title_text_C1 = 2131034278;
		public static final int com_pridalio_android_paycoid_f_id_text_C1 = 2131034279;
		public static final int com_pridalio_android_paycoid_f_id_text_C2 = 2131034280;
		public static final int com_pridalio_android_paycoid_f_logout_id_text_C1 = 2131034281;
		public static final int com_pridalio_android_paycoid_f_logout_main_text_C1 = 2131034282;
		public static final int com_pridalio_android_paycoid_f_logout_sub_text_C1 = 2131034283;
		public static final int com_pridalio_android_paycoid_f_max_id_text_C1 = 2131034284;
		public static final int com_pridalio_android_paycoid_f_title_C1 = 2131034285;
		public static final int com_pridalio_android_paycoid_line_size_1 = 2131034286;
		public static final int com_pridalio_android_paycoid_title_menu_background = 2131034287;
		public static final int com_pridalio_android_paycoid_title_menu_shadow = 2131034288;
		public static final int com_pridalio_android_paycoid_title_menu_text_C1 = 2131034289;
	}
	
	/**
	 * Several names here also appear in Style, such as com_pridalio_android_paycoid_f_button_T1. They
	 * are separate resources with different values (2131099861 here, 2131689885 in Style), so the
	 * two classes must not be swapped.
	 */
	public static final class Dimen {
		public static final int com_pridalio_android_paycoid_alert_dialog_padding_bottom = 2131099855;
		public static final int com_pridalio_android_paycoid_alert_dialog_padding_left = 2131099856;
		public static final int com_pridalio_android_paycoid_alert_dialog_padding_right = 2131099857;
		public static final int com_pridalio_android_paycoid_alert_dialog_padding_top = 2131099858;
		public static final int com_pridalio_android_paycoid_alert_dialog_text_T1 = 2131099859;
		public static final int com_pridalio_android_paycoid_f_add_id_text_T1 = 2131099860;
		public static final int com_pridalio_android_paycoid_f_button_T1 = 2131099861;
		public static final int com_pridalio_android_paycoid_f_dialog_button_T1 = 2131099862;
		/**
		 * Names here do not line up one-to-one with Style: Dimen has f_dialog_msg_text_T1 and
		 * f_dialog_title_text_T1, while Style has dialog_msg_text_T1 and dialog_title_text_T1
		 * without the f_ prefix. A lookup by name in the other class finds nothing.
		 */
		public static final int com_pridalio_android_paycoid_f_dialog_msg_text_T1 = 2131099863;
		public static final int com_pridalio_android_paycoid_f_dialog_title_text_T1 = 2131099864;
		public static final int com_pridalio_android_paycoid_f_id_text_T1 = 2131099865;
		public static final int com_pridalio_android_paycoid_f_logout_id_text_T1 = 2131099866;
		public static final int com_pridalio_android_paycoid_f_logout_main_text_T1 = 2131099867;
		public static final int com_pridalio_android_paycoid_f_logout_sub_text_T1 = 2131099868;
		public static final int com_pridalio_android_paycoid_f_max_id_text_T1 = 2131099869;
		public static final int com_pridalio_android_paycoid_f_title_T1 = 2131099870;
		public static final int com_pridalio_android_paycoid_logout_button_top_margin = 2131099871;
		public static final int com_pridalio_android_paycoid_logout_line_top_margin = 2131099872;
		public static final int com_pridalio_android_paycoid_logout_sub_msg_top_margin = 2131099873;
		public static final int com_pridalio_android_paycoid_logout_wrap_top_margin = 2131099874;
		public static final int com_pridalio_android_paycoid_simple_login_top_margin = 2131099875;
		public static final int com_pridalio_android_paycoid_title_menu_height = 2131099876;
		public static final int com_pridalio_android_paycoid_title_menu_text_T1 = 2131099877;
		public static final int com_pridalio_android_paycoid_view_width = 2131099878;
	}
	
	/**
	 * Drawable identifiers: 25 entries running from 2131165504 to 2131165528, each one above the
	 * last.
	 */
	public static final class Drawable2 {
		public static final int com_pridalio_android_paycoid_authenticator_icn_bg = 2131165504;
		public static final int com_pridalio_android_paycoid_authenticator_icn_sm = 2131165505;
		public static final int com_pridalio_android_paycoid_bg_all = 2131165506;
		public static final int com_pridalio_android_paycoid_bg_id = 2131165507;
		public static final int com_pridalio_android_paycoid_bg_id_text = 2131165508;
		public static final int com_pridalio_android_paycoid_bt_back = 2131165509;
		public static final int com_pridalio_android_paycoid_bt_id_nor = 2131165510;
		public static final int com_pridalio_android_paycoid_bt_id_sel = 2131165511;
		public static final int com_pridalio_android_paycoid_bt_nor = 2131165512;
		public static final int com_pridalio_android_paycoid_bt_sel = 2131165513;
		public static final int com_pridalio_android_paycoid_bt_topbar_x = 2131165514;
		public static final int com_pridalio_android_paycoid_check_off = 2131165515;
		public static final int com_pridalio_android_paycoid_check_on = 2131165516;
		public static final int com_pridalio_android_paycoid_del_2_button = 2131165517;
		public static final int com_pridalio_android_paycoid_del_button = 2131165518;
		public static final int com_pridalio_android_paycoid_gray_button = 2131165519;
		public static final int com_pridalio_android_paycoid_icon_check = 2131165520;
		public static final int com_pridalio_android_paycoid_id_text = 2131165521;
		public static final int com_pridalio_android_paycoid_plus = 2131165522;
		public static final int com_pridalio_android_paycoid_sig = 2131165523;
		public static final int com_pridalio_android_paycoid_title_shadow = 2131165524;
		public static final int com_pridalio_android_paycoid_x_cir_2_nor = 2131165525;
		public static final int com_pridalio_android_paycoid_x_cir_2_sel = 2131165526;
		public static final int com_pridalio_android_paycoid_x_cir_nor = 2131165527;
		public static final int com_pridalio_android_paycoid_x_cir_sel = 2131165528;
	}
	
	/**
	 * View IDs. com_pridalio_android_paycoid_auth_webview here (2131231116) is not the same resource
	 * as the layout of the same name in Layout2 (2131427401). Passing one where the other is
	 * expected finds nothing or the wrong resource.
	 */
	public static class Id {
		/**
		 * adjust_height, adjust_width, content_frame and none fall outside the run of com_ view
		 * IDs, which goes from 2131231109 to 2131231146. Their listed position says nothing about
		 * their value.
		 */
		public static final int adjust_height = 2131230767;
		public static final int adjust_width = 2131230768;
		/**
		 * Layout2 has a layout with this same name (2131427399). This constant is the view ID, not
		 * the layout.
		 */
		public static final int com_pridalio_android_paycoid_add_id_img = 2131231109;
		public static final int com_pridalio_android_paycoid_add_id_txt = 2131231110;
		public static final int com_pridalio_android_paycoid_add_id_view = 2131231111;
		public static final int com_pridalio_android_paycoid_add_id_wrap = 2131231112;
		/**
		 * The dialog's msg and title names here also appear in String, at 2131624210 and
		 * 2131624211. Those are text entries, so passing one of them as a view ID finds no view.
		 */
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog_btn = 2131231113;
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog_msg = 2131231114;
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog_title = 2131231115;
		public static final int com_pridalio_android_paycoid_auth_webview = 2131231116;
		public static final int com_pridalio_android_paycoid_auth_webview_empty = 2131231117;
		public static final int com_pridalio_android_paycoid_btn = 2131231118;
		public static final int com_pridalio_android_paycoid_btn_wrap = 2131231119;
		public static final int com_pridalio_android_paycoid_id_delete_btn = 2131231120;
		public static final int com_pridalio_android_paycoid_id_txt = 2131231121;
		public static final int com_pridalio_android_paycoid_id_view = 2131231122;
		public static final int com_pridalio_android_paycoid_id_wrap = 2131231123;
		/**
		 * Layout2 also has com_pridalio_android_paycoid_ids_wrap (2131427407). The value on the
		 * next line, 2131231125, is the view ID.
		 */
		public static final int com_pridalio_android_paycoid_ids_items_wrap = 2131231124;
		public static final int com_pridalio_android_paycoid_ids_wrap = 2131231125;
		public static final int com_pridalio_android_paycoid_logout_btn = 2131231126;
		public static final int com_pridalio_android_paycoid_logout_id_delete_btn = 2131231127;
		public static final int com_pridalio_android_paycoid_logout_id_txt = 2131231128;
		public static final int com_pridalio_android_paycoid_logout_id_view = 2131231129;
		public static final int com_pridalio_android_paycoid_logout_id_wrap = 2131231130;
		public static final int com_pridalio_android_paycoid_logout_line = 2131231131;
		public static final int com_pridalio_android_paycoid_logout_main_txt = 2131231132;
		public static final int com_pridalio_android_paycoid_logout_sub_txt = 2131231133;
		public static final int com_pridalio_android_paycoid_logout_wrap = 2131231134;
		public static final int com_pridalio_android_paycoid_main_center_icon = 2131231135;
		public static final int com_pridalio_android_paycoid_main_center_layout = 2131231136;
		public static final int com_pridalio_android_paycoid_main_center_title = 2131231137;
		public static final int com_pridalio_android_paycoid_main_left_icon = 2131231138;
		public static final int com_pridalio_android_paycoid_main_right_icon = 2131231139;
		public static final int com_pridalio_android_paycoid_main_right_icon_layout = 2131231140;
		public static final int com_pridalio_android_paycoid_max_text = 2131231141;
		public static final int com_pridalio_android_paycoid_simple_login_list_wrap = 2131231142;
		public static final int com_pridalio_android_paycoid_simple_login_txt = 2131231143;
		/**
		 * Layout2 also has com_pridalio_android_paycoid_title_menu_view (2131427412). This
		 * 2131231144 value is the view ID inside that layout.
		 */
		public static final int com_pridalio_android_paycoid_title_menu_view = 2131231144;
		public static final int com_pridalio_android_paycoid_titlebar_layout = 2131231145;
		public static final int com_pridalio_android_paycoid_titlebar_left_button_layout = 2131231146;
		public static final int content_frame = 2131231256;
		public static final int none = 2131231962;
	}
	
	/**
	 * Inside ResourceIds and its nested classes, a bare Integer names this class, not
	 * java.lang.Integer. Code placed here that needs the boxed type must write java.lang.Integer.
	 */
	public static final class Integer {
		public static final int google_play_services_version = 2131296261;
	}
	
	/**
	 * Layout identifiers: 14 entries running from 2131427399 to 2131427412. The class is not
	 * final, so Layout and layout below can extend it.
	 */
	public static class Layout2 {
		public static final int com_pridalio_android_paycoid_add_id_view = 2131427399;
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog = 2131427400;
		public static final int com_pridalio_android_paycoid_auth_webview = 2131427401;
		public static final int com_pridalio_android_paycoid_base_frame = 2131427402;
		public static final int com_pridalio_android_paycoid_button_view = 2131427403;
		public static final int com_pridalio_android_paycoid_copyright = 2131427404;
		public static final int com_pridalio_android_paycoid_id_item = 2131427405;
		public static final int com_pridalio_android_paycoid_id_view = 2131427406;
		public static final int com_pridalio_android_paycoid_ids_wrap = 2131427407;
		public static final int com_pridalio_android_paycoid_logout = 2131427408;
		public static final int com_pridalio_android_paycoid_logout_id_item = 2131427409;
		public static final int com_pridalio_android_paycoid_logout_id_view = 2131427410;
		public static final int com_pridalio_android_paycoid_simple_login = 2131427411;
		public static final int com_pridalio_android_paycoid_title_menu_view = 2131427412;
	}
	
	/**
	 * Id is not final, so this extension compiles. ResourceIds.id.content_frame resolves to
	 * Id.content_frame and yields the same 2131231256.
	 */
	public static final class id extends Id {}
	/**
	 * Layout and layout both inherit every Layout2 constant. For example,
	 * Layout.com_pridalio_android_paycoid_logout and layout.com_pridalio_android_paycoid_logout
	 * are both 2131427408.
	 */
	public static final class Layout extends Layout2 {}
	public static final class layout extends Layout2 {}
	/**
	 * Here String is the nested class declared below; Java allows a member type to be used before
	 * its declaration. java.lang.String is final and could not be extended, so this line depends
	 * on that nested class.
	 */
	public static final class Strings extends String {}
	public static final class string extends String {}

	/**
	 * One entry, com_pridalio_android_paycoid_authenticator, in its own resource group. Its value
	 * range differs from every other class here.
	 */
	public static final class LoginOptions {
		public static final int com_pridalio_android_paycoid_authenticator = 2131820544;
	}
	
	/**
	 * String identifiers. This class shadows java.lang.String across all of ResourceIds, so any
	 * text-typed field or method here must write java.lang.String in full. It is not final because
	 * Strings and string extend it.
	 */
	public static class String {
		public static final int com_pridalio_android_paycoid_account_manager_auth_name = 2131624207;
		public static final int com_pridalio_android_paycoid_account_manager_auth_type = 2131624208;
		public static final int com_pridalio_android_paycoid_account_manager_error_max_simple_id = 2131624209;
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog_msg = 2131624210;
		public static final int com_pridalio_android_paycoid_applogin_confirm_dialog_title = 2131624211;
		public static final int com_pridalio_android_paycoid_applogin_pc_confirm_dialog_msg = 2131624212;
		public static final int com_pridalio_android_paycoid_auth_fail_msg = 2131624213;
		public static final int com_pridalio_android_paycoid_auth_join_fail_msg = 2131624214;
		public static final int com_pridalio_android_paycoid_auth_login_fail_msg = 2131624215;
		public static final int com_pridalio_android_paycoid_auth_login_fail_security_msg = 2131624216;
		public static final int com_pridalio_android_paycoid_auth_logout_fail_msg = 2131624217;
		public static final int com_pridalio_android_paycoid_auth_simple_account_fail_msg = 2131624218;
		public static final int com_pridalio_android_paycoid_cancel = 2131624219;
		public static final int com_pridalio_android_paycoid_confirm = 2131624220;
		public static final int com_pridalio_android_paycoid_delete = 2131624221;
		public static final int com_pridalio_android_paycoid_loading_msg = 2131624222;
		public static final int com_pridalio_android_paycoid_login = 2131624223;
		/**
		 * Layout2 has a layout with the same name (2131427408). This constant, 2131624224, is the
		 * text entry.
		 */
		public static final int com_pridalio_android_paycoid_logout = 2131624224;
		public static final int com_pridalio_android_paycoid_logout_main_msg = 2131624225;
		public static final int com_pridalio_android_paycoid_logout_sub_msg = 2131624226;
		public static final int com_pridalio_android_paycoid_network_state_not_available = 2131624227;
		public static final int com_pridalio_android_paycoid_retry = 2131624228;
		public static final int com_pridalio_android_paycoid_simple_id_auth_fail_msg = 2131624229;
		public static final int com_pridalio_android_paycoid_simple_id_max_msg = 2131624230;
		public static final int com_pridalio_android_paycoid_simple_login_id_delete_msg = 2131624231;
		/**
		 * This entry is an identifier for a text resource, not a count. Any number it shows is
		 * read from that resource, not held in this class.
		 */
		public static final int com_pridalio_android_paycoid_simple_login_max_cnt = 2131624232;
		public static final int com_pridalio_android_paycoid_simple_login_other_id = 2131624233;
		public static final int com_pridalio_android_paycoid_simple_login_title = 2131624234;
		public static final int com_pridalio_android_paycoid_webview_error = 2131624235;
		public static final int com_pridalio_android_paycoid_webview_error_msg = 2131624236;
		/**
		 * This entry breaks the run of com_ string values, which goes from 2131624207 to
		 * 2131624236; it is 2131624279.
		 */
		public static final int common_google_play_services_unknown_issue = 2131624279;
	}
	
	/**
	 * Style identifiers. The com_ entries run from 2131689881 to 2131689894, but Theme_IAPTheme is
	 * listed last with the smaller value 2131689781. Listing order here is not value order.
	 */
	public static final class Style {
		public static final int com_pridalio_android_paycoid_alert_dialog_text_T1 = 2131689881;
		public static final int com_pridalio_android_paycoid_dialog_msg_text_T1 = 2131689882;
		public static final int com_pridalio_android_paycoid_dialog_title_text_T1 = 2131689883;
		public static final int com_pridalio_android_paycoid_f_add_id_text_T1 = 2131689884;
		public static final int com_pridalio_android_paycoid_f_button_T1 = 2131689885;
		public static final int com_pridalio_android_paycoid_f_dialog_button_T1 = 2131689886;
		public static final int com_pridalio_android_paycoid_f_id_text_T1 = 2131689887;
		public static final int com_pridalio_android_paycoid_f_logout_id_text_T1 = 2131689888;
		public static final int com_pridalio_android_paycoid_f_logout_main_text_T1 = 2131689889;
		public static final int com_pridalio_android_paycoid_f_logout_sub_text_T1 = 2131689890;
		public static final int com_pridalio_android_paycoid_f_max_id_text_T1 = 2131689891;
		public static final int com_pridalio_android_paycoid_f_title_T1 = 2131689892;
		public static final int com_pridalio_android_paycoid_theme_paycoid = 2131689893;
		public static final int com_pridalio_android_paycoid_title_menu_text_T1 = 2131689894;
		public static final int Theme_IAPTheme = 2131689781;
	}
	
	/**
	 * Each int[] here is paired with int constants named after it. Each constant is the position
	 * in that array of the matching Attr2 value, so the array and its constants must be edited
	 * together.
	 */
	public static final class Styleable {
		/**
		 * Holds Attr2.adSize, Attr2.adSizes and Attr2.adUnitId in that order. For example,
		 * AdsAttrs[AdsAttrs_adUnitId] is AdsAttrs[2], which is 2130903076, the same as
		 * Attr2.adUnitId.
		 */
		public static final int[] AdsAttrs = new int[] {
			2130903074,
			2130903075,
			2130903076
		};
		/**
		 * If an entry is inserted into or removed from AdsAttrs, these three indexes must be
		 * renumbered. Otherwise an index would point at a different attribute or past the end of
		 * the array.
		 */
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		/**
		 * Holds Attr2.circleCrop (2130903166), Attr2.imageAspectRatio (2130903264) and
		 * Attr2.imageAspectRatioAdjust (2130903265), matching indexes 0, 1 and 2 below.
		 */
		public static final int[] LoadingImageView = new int[] {
			2130903166,
			2130903264,
			2130903265
		};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		/**
		 * A one-entry array holding Attr2.text (2130903425), so its only valid index is 0.
		 */
		public static final int[] com_pridalio_android_paycoid_button_view_style = new int[] {
			2130903425
		};
		public static final int com_pridalio_android_paycoid_button_view_style_text = 0;
		/**
		 * Holds Attr2.center_icon, center_title, left_menu_icon and right_menu_icon in ascending
		 * value order. For example, entry 3 is 2130903389, which equals Attr2.right_menu_icon.
		 */
		public static final int[] com_pridalio_android_paycoid_title_menu_view_style = new int[] {
			2130903161,
			2130903162,
			2130903334,
			2130903389
		};
		/**
		 * Indexes 0 to 3 follow the array order above. Reordering the array without updating them
		 * would read, say, the left icon value where the center icon was expected.
		 */
		public static final int com_pridalio_android_paycoid_title_menu_view_style_center_icon = 0;
		public static final int com_pridalio_android_paycoid_title_menu_view_style_center_title = 1;
		public static final int com_pridalio_android_paycoid_title_menu_view_style_left_menu_icon = 2;
		public static final int com_pridalio_android_paycoid_title_menu_view_style_right_menu_icon = 3;
	}
}
