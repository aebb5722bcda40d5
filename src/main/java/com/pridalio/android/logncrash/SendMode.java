package com.pridalio.android.logncrash;

/** ToastLog's name for NeloSendMode. */
public enum SendMode {
    ALL, ONLY_WIFI_WITH_FILE_SAVE, ONLY_WIFI_WITHOUT_FILE_SAVE
}
