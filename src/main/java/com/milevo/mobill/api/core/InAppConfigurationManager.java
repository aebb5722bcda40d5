/*
 * Collects the app's manifest meta-data whose keys contain the in-app prefix and lets an app id or
 * market registered in code replace the manifest values. It then checks the permissions and
 * required keys and, only if both checks pass, writes app id, market, server and user channel into
 * the static InAppConfiguration fields. The same code creates or updates the shared UserSession,
 * which is guarded by LOCK. registerAppId and registerMarketId only override the manifest when
 * they are called before initialize.
 */
package com.milevo.mobill.api.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.milevo.result.ResultCallback;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.model.UserChannel;
import com.milevo.mobill.api.model.UserSession;
import com.milevo.mobill.util.ApplicationUtils;
import com.milevo.mobill.util.Logger;
import com.milevo.mobill.util.NetworkUtils;
import com.milevo.mobill.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton that reads `com.pridalio.iap` manifest meta-data into the static
 * InAppConfiguration fields and owns the current UserSession.
 */
public class InAppConfigurationManager {
    /**
     * Keys are matched with contains, not startsWith, so a key holding this text anywhere in its
     * name is collected.
     */
    private static final String INAPP_META_DATA_PREFIX = "com.pridalio.iap";
    /**
     * Only the exact value "Y" turns logging on; any other value, or a missing key, leaves Logger
     * as it was.
     */
    private static final String INAPP_ENABLE_LOG = "Y";
    /**
     * Serializes creation and replacement of userSession across registerUserId, getUserSession and
     * setConfigurations.
     */
    private static final Object LOCK = new Object();
    /**
     * Fallback when the channel meta-data is missing or is not the name of a UserChannel constant.
     */
    private static final UserChannel DEFAULT_USER_CHANNEL = UserChannel.GF;
    /**
     * Fallback when the server meta-data is missing or is not the name of an InAppServer constant.
     */
    private static final InAppServer DEFAULT_INAPP_SERVER = InAppServer.REAL;

    /**
     * Receives the error result from either assert check, so it must be set before those checks
     * run.
     */
    protected ResultCallback callback;

    private Context mContext;
    private Map<String, Object> metaData;
    private String locale;

    private UserSession userSession;

    private InAppConfigurationManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static final class InAppConfigurationManagerHolder {
        public static final InAppConfigurationManager instance = new InAppConfigurationManager();
    }

    public static InAppConfigurationManager getInstance() {
        return InAppConfigurationManagerHolder.instance;
    }

    /*package*/ boolean initialize(Context context, ResultCallback resultCallback) {
        // The context has to be stored first, because getConfigurationsMetaData and getLocale both
        // read mContext.
        mContext = context;
        metaData = getConfigurationsMetaData();
        // The first call finds the field empty and asks NetworkUtils; a later initialize keeps the
        // locale already stored.
        locale = getLocale();
        callback = resultCallback;

        // both checks always run, each may report its own error
        boolean permitted = assertPermittedPermissions();
        boolean configured = assertConfigurations();
        boolean result = permitted && configured;

        if(result) {
            // When a check fails, the static configuration and the session are left untouched.
            setConfigurations();
        }
        return result;
    }

    /*package*/ void registerUserId(String userId) {
        Logger.i("InAppConfigurationManager.userId(String userId) = %s", userId);

        synchronized (LOCK) {
            // The first call creates the session from the user id; later calls change only the id
            // and keep the channel.
            if(userSession == null) {
                userSession = new UserSession(userId);
            } else {
                userSession.setUserId(userId);
            }
        }
    }

    /*package*/ void registerAppId(long appId) {
        // A nonzero id set here before initialize replaces the manifest app id in
        // getConfigurationsMetaData.
        InAppConfiguration.appId = appId;
    }

    /*package*/ void registerMarketId(String marketId) {
        // valueOf matches constant names such as "GG" and throws IllegalArgumentException for an
        // unknown name.
        InAppConfiguration.inAppMarket = InAppMarket.valueOf(marketId);
    }

    /*package*/ boolean isRegisteredUser() {
        // Needs a session from registerUserId or initialize; while userSession is null this call
        // throws NullPointerException.
        return userSession.isRegisteredUser();
    }

    public InAppServer getServer() {
        return InAppConfiguration.server;
    }

    /* package */ void setServer(InAppServer server) {
        InAppConfiguration.server = server;
    }

    public boolean isRelease() {
        // compareTo uses declaration order, so BETA and every InAppServer constant declared after
        // it count as release.
        return getServer().compareTo(InAppServer.BETA) >= 0;
    }

    public InAppMarket getMarket() {
        return InAppConfiguration.inAppMarket;
    }

    public long getAppId() {
        return InAppConfiguration.appId;
    }

    public UserSession getUserSession() {
        synchronized(LOCK) {
            return userSession;
        }
    }

    String getLocale() {
        // When no locale is stored, it is read fresh from NetworkUtils on each call.
        if (ObjectUtils.isEmpty(locale)) {
            return NetworkUtils.getLocale(mContext);
        }
        return locale;
    }

    boolean isEnableLog() {
        return Logger.isEnable();
    }

    String getConfigurationInfo() {
        // Builds a query-string-like summary; the user id appears only for a registered session,
        // otherwise "anonymous user".
        return "Market=" + getMarket()
                + "&AppId=" + getAppId()
                + "&Server=" + getServer()
                + "&UserChannel=" + InAppConfiguration.channel
                + "&UserId=" + ((getUserSession() != null && isRegisteredUser()) ? getUserSession().getUserId() : "anonymous user")
                + "&Locale=" + getLocale();
    }

    /**
     * Stops at the first denied permission of category PERMISSION and reports it with
     * MOBILL_INITIALIZED_ERROR.
     */
    private boolean assertPermittedPermissions(){
        for(InAppConfigurationType type : InAppConfigurationType.values()) {
            if(type.getType().equals(InAppConfigurationType.Category.PERMISSION)){
                if(mContext.checkCallingOrSelfPermission(type.getName()) == PackageManager.PERMISSION_DENIED){
                    InAppResult result = new InAppResult(InAppExceptionType.MOBILL_INITIALIZED_ERROR.getErrorCode(), type.getName() + " permission is denied.");
                    callback.onCallback(result, null);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean assertConfigurations() {
        for(InAppConfigurationType type : InAppConfigurationType.values()) {
            // Only required keys are checked, so optional keys can be absent and read as null in
            // setConfigurations.
            if(type.getType().equals(InAppConfigurationType.Category.INAPP_CONFIGRATION) && type.isRequired()){
                if( !metaData.containsKey(type.getName())){
                    InAppResult result = new InAppResult(InAppExceptionType.MOBILL_INITIALIZED_ERROR.getErrorCode(), "meta-data" + type.getName() + " is not exist.");
                    callback.onCallback(result, null);
                    return false;
                }
            }
        }
        return true;
    }

    private void setConfigurations() {
        // The Bundle holds integer meta-data as Integer, and getConfigurationsMetaData also stores
        // an Integer when the id was registered in code.
        int appId = (Integer) metaData.get(InAppConfigurationType.MOBILL_CONFIG_APP_ID.getName());
        String market = (String) metaData.get(InAppConfigurationType.MOBILL_CONFIG_MARKET.getName());
        String server = (String) metaData.get(InAppConfigurationType.MOBILL_CONFIG_SERVER.getName());
        String enablelog = (String) metaData.get(InAppConfigurationType.MOBILL_CONFIG_LOG_VISIBLE.getName());
        String channelString = (String) metaData.get(InAppConfigurationType.MOBILL_CONFIG_USER_CHANNEL.getName());

        InAppConfiguration.appId = Long.valueOf(appId);
        // Unlike server and channel, the market has no fallback, so an unknown market name throws
        // out of initialize.
        InAppConfiguration.inAppMarket = InAppMarket.valueOf(market);
        try {
            // A missing key gives valueOf(null), which throws NullPointerException; that exception
            // is caught as well and yields REAL.
            InAppConfiguration.server = InAppServer.valueOf(server);
        } catch (Exception e) {
            InAppConfiguration.server = DEFAULT_INAPP_SERVER;
        }
        UserChannel userChannel = null;
        try {
            userChannel = UserChannel.valueOf(channelString);
        }catch (Exception e){
            userChannel = DEFAULT_USER_CHANNEL;
        }

        // An existing session keeps its user id and only gets the new channel; the static channel
        // is set under the same lock.
        synchronized(LOCK) {
            if (userSession == null) {
                userSession = new UserSession(userChannel);
            } else {
                userSession.setUserChannel(userChannel);
            }
            InAppConfiguration.channel = userChannel;
        }

        if(INAPP_ENABLE_LOG.equals(enablelog)){
            Logger.enableLog();
        }
    }

    private Map<String, Object> getConfigurationsMetaData() {
        Bundle metaDatas = ApplicationUtils.getAndroidManifestMetaData(mContext);

        Map<String, Object> result = new HashMap<String, Object>();
        Set<String> keySets = metaDatas.keySet();
        for(String configName : keySets) {
            if(configName.contains(INAPP_META_DATA_PREFIX)) {
                Object value = metaDatas.get(configName);
                result.put(configName, value);
                Logger.i("configurations : %s = %s", configName, value);
            }
        }
        // These temporaries are overwritten below when values were registered in code.
        Integer tmpApplicationIdString = (Integer) result.get(InAppConfigurationType.MOBILL_CONFIG_APP_ID.getName());
        String tmpMarketString = (String) result.get(InAppConfigurationType.MOBILL_CONFIG_MARKET.getName());

        // values registered in code take precedence over the manifest
        if (InAppConfiguration.appId != 0L) {
            // 0L means nothing was registered. The cast keeps only the low 32 bits, so a
            // registered id of 123 is stored as Integer 123 whatever the manifest says.
            tmpApplicationIdString = (int) InAppConfiguration.appId;
            result.put(InAppConfigurationType.MOBILL_CONFIG_APP_ID.getName(), tmpApplicationIdString);
        }
        if (InAppConfiguration.inAppMarket != null) {
            // The market is stored by its marketId; for every shown constant that equals the
            // constant name, so valueOf in setConfigurations resolves it.
            tmpMarketString = InAppConfiguration.inAppMarket.getMarketId();
            result.put(InAppConfigurationType.MOBILL_CONFIG_MARKET.getName(), tmpMarketString);
        }
        return result;
    }
}
