package com.milevo.mobill.api.core;

/**
 * What the SDK needs from the app: permissions, and the manifest meta-data it reads (every key
 * holds "com.pridalio.iap"). The app id must be an integer value.
 */
enum InAppConfigurationType {
    PERMISSION_INTERNET("android.permission.INTERNET", Category.PERMISSION, true),
    PERMISSION_BILLING("com.android.vending.BILLING", Category.PERMISSION, true),
    MOBILL_CONFIG_APP_ID("com.pridalio.iap.appId", Category.INAPP_CONFIGRATION, true),
    MOBILL_CONFIG_MARKET("com.pridalio.iap.market", Category.INAPP_CONFIGRATION, true),
    MOBILL_CONFIG_SERVER("com.pridalio.iap.server", Category.INAPP_CONFIGRATION, false),
    MOBILL_CONFIG_LOG_VISIBLE("com.pridalio.iap.logVisible", Category.INAPP_CONFIGRATION, false),
    MOBILL_CONFIG_USER_CHANNEL("com.pridalio.iap.userChannel", Category.INAPP_CONFIGRATION, false),
    MOBILL_CONFIG_API_HOST("com.pridalio.iap.apiHost", Category.INAPP_CONFIGRATION, false);

    enum Category {
        PERMISSION, INAPP_CONFIGRATION
    }

    private final String name;
    private final Category type;
    private final boolean required;

    InAppConfigurationType(String name, Category type, boolean required) {
        this.name = name;
        this.type = type;
        this.required = required;
    }

    String getName() {
        return name;
    }

    Category getType() {
        return type;
    }

    boolean isRequired() {
        return required;
    }
}
