/*
 * Process-wide singleton over the private preference file, with encryption turned on, that keeps
 * the user's account strings. Each getter reads through PrefStore's cache and decoding. Each
 * setter writes one key at once, since autoCommit stays at its default of true.
 */
package com.pridalio.android.paycoid.prefs;

import android.content.Context;

public class UserPrefs extends PrefStore {

    public static final String PREFERENCE_KEY = "com.pridalio.android.paycoid";

	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String AM_CREATED_KEY = "am_created";
	private static final String LOGIN_TYPE_KEY = "login_type";
	private static final String ID_KEY = "id";
	private static final String VERSION_KEY = "version";
	private static final String EXTRA_INFO_KEY = "extra_info";
	
	private static UserPrefs instance = null;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance and one shared cache.
	 */
	public static synchronized UserPrefs get(){
		if(instance == null) { 
			instance = new UserPrefs(); 
		}
		
		return instance; 
	}

    private UserPrefs() {
        this.setEncrypt(true);
    }

    @Override
    public String getPrefName() {
        return PREFERENCE_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

	public String getAccessToken() {
		// Returns the decoded token text, or an empty string when none is stored.
		return getString(ACCESS_TOKEN_KEY, "");
	}

	public void setAccessToken(String accessToken) {
		put(ACCESS_TOKEN_KEY, accessToken);
	}
	
	public String getId() {
		return getString(ID_KEY, "");
	}

	public void setId(String id) {
		put(ID_KEY, id);
	}
	
	public String getAccountManagerCreated(){
		return getString(AM_CREATED_KEY, "");
	}
	
	public void setAccountManagerCreated(String amCreated){
		put(AM_CREATED_KEY, amCreated);
	}

	public String getLoginType() {
		// Missing values fall back to fixed defaults, so callers cannot tell a stored default from
		// an absent key.
		return getString(LOGIN_TYPE_KEY, "simple");
	}
	
	public void setLoginType(String loginType) {
		put(LOGIN_TYPE_KEY, loginType);
	}
	
	public String getVersion() {
		return getString(VERSION_KEY, "1.4.3");
	}
	
	public void setVersion(String version) {
		put(VERSION_KEY, version);
	}

	public String getExtraInfo() {
		return getString(EXTRA_INFO_KEY, "");
	}

	public void setExtraInfo(String extraInfo) {
		put(EXTRA_INFO_KEY, extraInfo);
	}
}
