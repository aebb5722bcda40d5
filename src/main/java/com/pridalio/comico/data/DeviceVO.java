/*
 * Wraps one device entry from a JSON response by copying its fields into a key-to-value map and
 * resolving the raw device type code to a DeviceType enum, which is stored under a separate key.
 * The getters cast map values back to their types, and getDeviceTypeName turns the enum's string
 * resource into text through a Context.
 */
package com.pridalio.comico.data;

import android.content.Context;

import com.pridalio.comico.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVO extends JsonModel {

	// JSON Data Keys
	private static final String DEVICE_TYPE_KEY = "deviceType";
	private static final String DEVICE_TYPE_CODE_KEY = "deviceTypeCode";
	private static final String DEVICE_NAME_KEY = "deviceName";
	private static final String PUSH_TOKEN_KEY = "pushToken";
	private static final String DEVICE_IDENTIFIER_KEY = "deviceIdentifier";
	private static final String IS_CURRENT_DEVICE_KEY = "isCurrentDevice";
	
	/**
	 * Device Type Enum Set
	 */
	public static enum DeviceType {
		ANDROID("A", R.string.device_name_android),
		IPHONE("I", R.string.device_name_iphone),
		PC("P", R.string.device_name_pc);
		
		// Code for API to get information of each device(Apple, Android, ..)
		public String deviceCode;
		public int deviceNameRes;
		
		private DeviceType(String code, int deviceNameRes) {
			this.deviceCode = code;
			this.deviceNameRes = deviceNameRes;
		}
		
		/**
		 * Linear scan over the three constants; a code that matches none of them, including null,
		 * falls back to ANDROID rather than null.
		 */
		public static DeviceType getDeviceTypeFromCode(String code) {
			for (DeviceType deviceType : DeviceType.values()) {
				if (deviceType.deviceCode.equals(code)) {
					return deviceType;
				}
			}
			
			return ANDROID;
		}
	}
	
	private Map<String, Object> dataMap;
	
	public DeviceVO(JSONObject data) {
		dataMap = new HashMap<String, Object>();
		
		try {
			putValue2(dataMap, data, DEVICE_TYPE_KEY, String.class);
			// This must run right after the raw type is stored, because it reads that value back
			// from the map.
			dataMap.put(DEVICE_TYPE_CODE_KEY, 
					DeviceType.getDeviceTypeFromCode((String) dataMap.get(DEVICE_TYPE_KEY)));
			putValue2(dataMap, data, DEVICE_NAME_KEY, String.class);
			putValue2(dataMap, data, PUSH_TOKEN_KEY, String.class);
			putValue2(dataMap, data, DEVICE_IDENTIFIER_KEY, String.class);
			putValue2(dataMap, data, IS_CURRENT_DEVICE_KEY, Boolean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getDeviceToken() {
		return (String) dataMap.get(PUSH_TOKEN_KEY);
	}
	
	public String getDeviceIdentifier() {
		return (String) dataMap.get(DEVICE_IDENTIFIER_KEY);
	}
	
	/**
	 * Get Device Name
	 */
	public String getDeviceName() {
		return (String) dataMap.get(DEVICE_NAME_KEY);
	}
	
	/**
	 * Get Device Type(Enum) from Set
	 */
	public DeviceType getDeviceType() {
		return (DeviceType) dataMap.get(DEVICE_TYPE_CODE_KEY);
	}
	
	/**
	 * Get Device Type Name(String) from Type
	 */
	public String getDeviceTypeName(Context context) {
		// The resource id comes from the enum resolved in the constructor.
		return context.getString(getDeviceType().deviceNameRes);
	}
	
	/**
	 * Is device of current user
	 */
	public boolean isCurrentDevice() {
		return dataMap.get(IS_CURRENT_DEVICE_KEY).equals("Y");
	}
}
