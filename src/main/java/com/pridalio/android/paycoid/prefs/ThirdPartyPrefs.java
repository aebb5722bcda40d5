/*
 * Process-wide encrypted singleton over the private preference file. It stores one third-party
 * flag as a Boolean and uses the same file name as UserPrefs.
 */
package com.pridalio.android.paycoid.prefs;

import android.content.Context;

public class ThirdPartyPrefs extends PrefStore{

	public static final String PREFERENCE_KEY = "com.pridalio.android.paycoid";
	
	private static final String THIRD_PARTY_KEY = "third_party";
	private static ThirdPartyPrefs instance = null;
	
	public static synchronized ThirdPartyPrefs get(){
		if(instance == null) { 
			instance = new ThirdPartyPrefs(); 
		}
		
		return instance; 
	}
	
	private ThirdPartyPrefs() {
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
	
	public Boolean isThirdParty(){
		// Returns null when the flag was never set.
		return getBoolean(THIRD_PARTY_KEY);
	}
	
	public void setThirdParty(boolean isThirdParty){
		put(THIRD_PARTY_KEY, isThirdParty);
	}
}
