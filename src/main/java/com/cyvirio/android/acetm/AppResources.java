package com.cyvirio.android.acetm;

public final class AppResources {

    public static final class StringIds {
        public static final int app_name = 2131624010;
    }



}
