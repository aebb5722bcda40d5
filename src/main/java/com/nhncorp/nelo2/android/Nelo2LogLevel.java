package com.nhncorp.nelo2.android;

public enum Nelo2LogLevel {
    FATAL, ERROR, WARN, INFO, DEBUG
}
