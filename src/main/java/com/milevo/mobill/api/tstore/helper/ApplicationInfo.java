package com.milevo.mobill.api.tstore.helper;

import android.content.Context;
import android.os.Bundle;

import com.milevo.mobill.util.ApplicationUtils;

public class ApplicationInfo {

    /**
     * A manifest meta-data value as text, or null when it is not set.
     */
    public static String getConfigurationsValue(Context context, String key) {
        Bundle metaData = ApplicationUtils.getAndroidManifestMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
