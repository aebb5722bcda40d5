package com.nhncorp.nelo2.android;

/** How a crash is reported to the user; kept in BrokenInfo (no mode is chosen anywhere in this tree). */
public enum CrashReportMode {
}
