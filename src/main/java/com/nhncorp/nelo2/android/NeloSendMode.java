package com.nhncorp.nelo2.android;

/** When logs go out: always, or only on Wi-Fi (the logs of other times kept in a file, or dropped). */
public enum NeloSendMode {
    ALL, ONLY_WIFI_WITH_FILE_SAVE, ONLY_WIFI_WITHOUT_FILE_SAVE
}
