/*
 * Wraps one named SharedPreferences file with typed getters, optional string encoding through
 * CryptoUtils, and an in-memory cache. Reads either go straight to the file when ignoreDataMap is
 * set, or fill the cache from the whole file on the first miss for a key that the file holds.
 * Writes always update the cache, and go to the file at once when autoCommit is on. With
 * autoCommit off, put only stages values in the cache until commit() writes the changed ones and
 * turns autoCommit back on. Every file access gets its Context from the AuthManager singleton.
 */
package com.pridalio.android.paycoid.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class PrefStore {

    private static final String TAG = PrefStore.class.getSimpleName();

    private String prefName;
    private int prefMode;
    /**
     * When true, each put writes to the file at once; commit() and clear() both set it back to
     * true.
     */
    private boolean autoCommit = true;
    /**
     * Makes saveEditor use the synchronous commit() instead of apply().
     */
    private boolean commitOnUiThread = false;
    /**
     * When true, get() reads the file on every call and never touches cache or committed.
     */
    private boolean ignoreDataMap = false;
    /**
     * When true, values are stored as encoded strings, so the typed getters receive strings and
     * must parse them back.
     */
    private boolean encrypt = false;
    /**
     * Current values, including staged ones not yet written; created on first use.
     */
    private Map<String, Object> cache;
    /**
     * Values known to match the file; commit() compares against it to skip unchanged keys.
     */
    private Map<String, Object> committed;
    
    public PrefStore() {
    }
    
    public PrefStore(String prefName, int mode) {
        setPrefName(prefName);
        setPrefMode(mode);
    }
    
    public PrefStore(String prefName, int mode, boolean autoCommit) {
        setPrefName(prefName);
        setPrefMode(mode);
        setAutoCommit(autoCommit);
    }

    public String getPrefName() {
        return prefName;
    }

    public void setPrefName(String storeName) {
        this.prefName = storeName;
    }

    public int getPrefMode() {
        return prefMode;
    }

    public void setPrefMode(int mode) {
        this.prefMode = mode;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean spAutoCommit) {
        this.autoCommit = spAutoCommit;
    }
    
    public Context getContext() {
    	return AuthManager.getInstance().getAppContext();
    }

    public boolean getCommitOnUiThread() {
        return commitOnUiThread;
    }

    public void setCommitOnUiThread(boolean commitOnUiThread) {
        this.commitOnUiThread = commitOnUiThread;
    }

    public boolean getIgnoreDataMap() {
        return ignoreDataMap;
    }

    public void setIgnoreDataMap(boolean ignoreDataMap) {
        this.ignoreDataMap = ignoreDataMap;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    protected SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getPrefName(), getPrefMode());
    }
    
    protected Map<String, Object> getCache() {
    	if (cache == null) {
    		cache = new HashMap<String, Object>();
    	}
    	
        return cache;
    }

    protected void setCache(Map<String, Object> cache) {
        this.cache = cache;
    }

    protected Map<String, Object> getCommitted() {
    	if (committed == null) {
    		committed = new HashMap<String, Object>();
    	}
    	
        return committed;
    }

    protected void setCommitted(Map<String, Object> committed) {
        this.committed = committed;
    }

    protected String encryptValue(String value) {
        try {
            value = CryptoUtils.encode(value);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return value;
    }

    protected String decryptValue(String value) {
        try {
            value = CryptoUtils.decode(value);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return value;
    }

    public Object get(String key) {
        return get(key, null);
    }

    /**
     * The type of defaultValue picks the SharedPreferences getter in direct mode; in cached mode
     * the stored object comes back as is. It is decoded text when encrypt is on.
     */
    public Object get(String key, Object defaultValue) {
        if (ignoreDataMap) {
        	SharedPreferences sp = getPreferences();
        	
            // Encoded values are read raw through getAll() and decoded; a missing key leaves the
            // default in place.
            if (getEncrypt()) {
            	Object value = sp.getAll().get(key);
            	
            	if (value != null) {
                    defaultValue = decryptValue(value.toString());
            	}
            } else {
            	if (defaultValue != null) {
                    if (defaultValue instanceof String) {
                    	return sp.getString(key, (String)defaultValue);
                    } else if (defaultValue instanceof Long) {
                    	return sp.getLong(key, (Long)defaultValue);
                    } else if (defaultValue instanceof Integer) {
                    	return sp.getInt(key, (Integer)defaultValue);
                    } else if (defaultValue instanceof Float) {
                    	return sp.getFloat(key, (Float)defaultValue);
                    } else if (defaultValue instanceof Double) {
                    	Object stored = sp.getAll().get(key);
                    	return stored != null ? stored : defaultValue;
                    }
            	}
            	
                // A null default or any other type, such as Boolean, gets the raw stored object,
                // which is null when the key is absent.
                defaultValue = sp.getAll().get(key);
            }
        } else {
            // On a cache miss where the file has the key, every file entry not yet cached is
            // loaded into both cache and committed. Staged uncommitted values keep priority over
            // the file.
            if (!getCache().containsKey(key)) {
            	SharedPreferences sp = getPreferences();
            	
            	if (sp.contains(key)) {
                    for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
                        if (!getCache().containsKey(entry.getKey())) {
                            Object value = entry.getValue();
                            
                            // Empty strings are kept as they are and not passed to the decoder.
                            if (getEncrypt() && value != null && value.toString().length() > 0) {
                                value = decryptValue(value.toString());
                            }

                            getCache().put(entry.getKey(), value);
                            getCommitted().put(entry.getKey(), value);
                        }
                    }
            	}
            }

            // A key in neither cache nor file falls back to defaultValue.
            if (getCache().containsKey(key)) {
                defaultValue = getCache().get(key);
            }
        }

        return defaultValue;
    }

    /**
     * Accepts an Integer, a Long, or text such as the decoded string "42", which gives 42.
     * Unparseable text is logged and the default is returned.
     */
    public int getInt(String key, int defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                // Narrowing keeps only the low 32 bits of the long.
                defaultValue = (int) (long) (Long) value;
            } else {
                try {
                    defaultValue = Integer.parseInt(value.toString());
                } catch (Exception e) {
                	Logger.e(TAG, e.getMessage(), e);
                }
            }
        }

        return defaultValue;
    }

    /**
     * An Integer widens without loss; text such as "9000000000" is parsed, and a parse failure
     * keeps the default.
     */
    public long getLong(String key, long defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                defaultValue = (Long) value;
            } else {
                try {
                    defaultValue = Long.parseLong(value.toString());
                } catch (Exception e) {
                	Logger.e(TAG, e.getMessage(), e);
                }
            }
        }

        return defaultValue;
    }

    /**
     * Returns null when the key is absent, since no default is passed to get().
     */
    public Boolean getBoolean(String key) {
        Object value = get(key, null);
        Boolean result = null;

        if (value == null) {
            return result;
        } else if (value instanceof Boolean) {
            result = (Boolean) value;
        } else {
            // parseBoolean does not throw; any text other than "true", in any letter case, gives
            // false.
            try {
                result = Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
            	Logger.e(TAG, e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * A Double is narrowed and a Long goes through the string parse, so a Long 12 becomes 12.0f.
     */
    public float getFloat(String key, float defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Float) {
                defaultValue = (Float) value;
            } else if (value instanceof Double) {
                defaultValue = (float) (double) (Double) value;
            } else if (value instanceof Integer) {
                defaultValue = (float) (Integer) value;
            } else {
                try {
                    defaultValue = Float.parseFloat(value.toString());
                } catch (Exception e) {
                	Logger.e(TAG, e.getMessage(), e);
                }
            }
        }

        return defaultValue;
    }

    /**
     * A Float widens, so a Float 0.1f gives its binary value, such as 0.10000000149, not 0.1.
     */
    public double getDouble(String key, double defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Double) {
                defaultValue = (Double) value;
            } else if (value instanceof Float) {
                defaultValue = (double) (Float) value;
            } else if (value instanceof Integer) {
                defaultValue = (double) (Integer) value;
            } else {
                try {
                    defaultValue = Double.parseDouble(value.toString());
                } catch (Exception e) {
                	Logger.e(TAG, e.getMessage(), e);
                }
            }
        }

        return defaultValue;
    }

    /**
     * Any stored type is returned through toString(), so an Integer 5 gives "5".
     */
    public String getString(String key, String defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            return value.toString();
        }

        return defaultValue;
    }

    /**
     * With encrypt on, every non-null value is stored as an encoded string, so its original type
     * is lost in the file.
     */
    public void put(String key, Object value) {
        if (getAutoCommit()) {
        	SharedPreferences.Editor editor = getPreferences().edit();

            if (getEncrypt() && value != null) {
            	putValue(editor, key, encryptValue(value.toString()));
            } else {
            	putValue(editor, key, value);
            }

            saveEditor(editor);
        }

        // The cache is updated even without a file write, so later reads see the staged value
        // before commit().
        getCache().put(key, value);
    }
    
    /**
     * Boxing sends primitives through the Object overload, so putValue stores them with their
     * typed editor call.
     */
    public void put(String key, boolean defaultValue) {
    	put(key, Boolean.valueOf(defaultValue));
    }
    
    public void put(String key, int defaultValue) {
    	put(key, Integer.valueOf(defaultValue));
    }
    
    public void put(String key, long defaultValue) {
    	put(key, Long.valueOf(defaultValue));
    }

    /**
     * apply() writes asynchronously on API 9 and above; commit() blocks until the write is done.
     */
    private void saveEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !getCommitOnUiThread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Does nothing while autoCommit is on, because put() has already written every value.
     */
    public void commit() {
        if (!getAutoCommit()) {
            SharedPreferences.Editor editor = getPreferences().edit();
            
            for (Map.Entry<String, Object> entry : getCache().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                
                // Skips a key only when its cached object is the same object (==) as the committed
                // one. An Integer 5 from Integer.valueOf is a shared instance and is skipped,
                // while an equal Integer 500 from a separate valueOf call is written again.
                if (getCommitted().containsKey(key)) {
                    if (getCommitted().get(key) == value) {
                        continue;
                    }
                }
                
                if (getEncrypt() && value != null) {
                	putValue(editor, key, encryptValue(value.toString()));
                } else {
                	putValue(editor, key, value);
                }
                getCommitted().put(key, value);
            }

            saveEditor(editor);
            // After the batch is saved, the store returns to write-through mode.
            setAutoCommit(true);
        }
    }

    /**
     * Empties the file, both maps and the staged state together, so no stale cached value
     * survives.
     */
    public void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        saveEditor(editor);
        getCache().clear();
        getCommitted().clear();
        setAutoCommit(true);
    }
    
    /**
     * Checks only the file, so a key staged with autoCommit off reports false until commit().
     */
    public boolean containsValue(String key){
    	boolean result = false;
    	
    	if (getPreferences() != null && getPreferences().contains(key)) {
			result = true;
		}
    	
    	return result;
    }
    
    /**
     * Returns true once the removal is handed to saveEditor; any exception on the way gives false.
     */
    public boolean removeValue(String key) {
    	boolean result = false;
    	
    	try{
	    	if (getPreferences() != null) {
	    		SharedPreferences.Editor editor = getPreferences().edit();
	    		editor.remove(key);
	    		getCache().remove(key);
	    		getCommitted().remove(key);
	    		saveEditor(editor);
	    		
	    		result = true;
	    	}
    	} catch(Exception e) {
    		result = false;
    	}
    	
    	return result;
    }

    /**
     * Double and other types go in as strings, so a Double 1.5 is stored as "1.5" and read back by
     * getDouble's parse. A null value passed to putString removes the key.
     */
    private void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
        	editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
        	editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
        	editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
        	editor.putFloat(key, (Float) value);
        } else {
            if (value != null) {
            	editor.putString(key, value.toString());
            } else {
            	editor.putString(key, null);
            }
        }
    }
}
