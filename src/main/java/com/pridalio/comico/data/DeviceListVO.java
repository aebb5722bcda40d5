/*
 * Parses a device list response, holding the DeviceVO entries found under data.list and their
 * count, and lets callers look up or remove entries. parseDevices replaces the devices list on
 * each parse. The count is stored both in managedDeviceCount and in the extras map under
 * deviceCount. The count is taken at parse time, so deleteDevice calls leave it unchanged.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListVO extends JsonModel {

	private static final String KEY_DEVICE_LIST = "deviceList";
	private static final String KEY_LIST = "list";
	private static final String KEY_DEVICE_COUNT = "deviceCount";
	
	private long managedDeviceCount = 0;
	private ArrayList<DeviceVO> devices;
	private Map<String, Object> extras = new HashMap<String, Object>();
	
	public DeviceListVO(String json) {
		super.setJSON(json);
	}

	@Override
	protected void parse(JSONObject joc) {
		try {
			// A missing data object throws here, leaving devices null and the count 0.
			JSONObject data = joc.getJSONObject("data");
			
			// 기기목록 가져오기
			parseDevices(data, KEY_LIST);
			
			// 기기목록 갯수 저장
			managedDeviceCount = devices.size();
			extras.put(KEY_DEVICE_COUNT, managedDeviceCount);
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseDevices(JSONObject joc, String listKey) 
	throws JSONException {

		// Created before the array lookup, so a missing list leaves an empty list but the count at
		// 0.
		devices = new ArrayList<DeviceVO>();
		JSONArray deviceListJSON = joc.getJSONArray(listKey);
		for (int i = 0 ; i < deviceListJSON.length() ; i++) {
			JSONObject deviceJSON = deviceListJSON.getJSONObject(i);
			DeviceVO device = new DeviceVO(deviceJSON);
			devices.add(device);
		}
	}
	
	/**
	 * The primitive count is boxed into a Long on return.
	 */
	public Long getManagedDeviceCount() {
		return managedDeviceCount;
	}
	
	public List<DeviceVO> getDevices() {
		return devices;
	}
	
	public DeviceVO getDeviceAt(int position) {
		// Returns null when nothing was parsed or when position is at or past the current number
		// of devices.
		return (devices == null || devices.size() <= 0 || devices.size() <= position ?
				null : devices.get(position));
	}
	
	/**
	 * Removes only the first device whose token equals deviceToken; a null deviceToken never
	 * matches. devices must have been set by a successful parse, since the loop iterates it
	 * directly.
	 */
	public void deleteDevice(String deviceToken) {
		DeviceVO deleteDevice = null;
		for (DeviceVO device : devices) {
			String deviceTokenTemp = device.getDeviceToken();
			if (deviceTokenTemp != null && deviceTokenTemp.equals(deviceToken)) {
				deleteDevice = device;
				break;
			}
		}
		
		if (deleteDevice != null) {
			devices.remove(deleteDevice);
		}
	}
	
	/**
	 * Both token and identifier must be non-null and equal for a match; only the first match is
	 * removed.
	 */
	public void deleteDevice(String deviceToken, String deviceIdentifier) {
		DeviceVO deleteDevice = null;
		for (DeviceVO device : devices) {
			String deviceTokenTemp = device.getDeviceToken();
			String deviceIdentifierTemp = device.getDeviceIdentifier();
			if (deviceTokenTemp != null 
					&& deviceTokenTemp.equals(deviceToken)
					&& deviceIdentifierTemp != null
					&& deviceIdentifierTemp.equals(deviceIdentifier)) {
				deleteDevice = device;
				break;
			}
		}
		
		if (deleteDevice != null) {
			devices.remove(deleteDevice);
		}
	}

}
