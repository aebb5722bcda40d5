package com.pridalio.comico;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pridalio.comico";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "general_ko";
    public static final int VERSION_CODE = 175;
    public static final String VERSION_NAME = "2.7.13";
}
