package com.milevo.mobill.api.core;

import android.os.Bundle;

import com.milevo.mobill.api.model.UserChannel;
import com.milevo.mobill.util.ApplicationUtils;
import com.milevo.mobill.util.ObjectUtils;

/**
 * The configuration in force, set by InAppConfigurationManager from the manifest meta-data and the
 * register calls.
 */
public class InAppConfiguration {
    public static long appId;
    public static InAppMarket inAppMarket;
    public static InAppServer server = InAppServer.REAL;
    public static UserChannel channel;

    /**
     * The meta-data MOBILL_CONFIG_API_HOST when the manifest sets it, else the server phase's host.
     */
    public static String getAPIHost() {
        Bundle metaData = ApplicationUtils.getAndroidManifestMetaData(NEIAP.getApplicationContext());
        String host = metaData == null ? null : metaData.getString(InAppConfigurationType.MOBILL_CONFIG_API_HOST.getName());
        return ObjectUtils.isEmpty(host) ? server.getHost() : host;
    }
}
