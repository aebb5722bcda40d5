package com.cyvirio.android.acetm.policy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One installed app of the device, for the app-list report the policy may ask for.
 */
public class AppRecord {
    private final String packageName;
    private final String name;

    public AppRecord(String packageName, String name) {
        // '^' and '@' separate entries and fields in the query string, as in Product.
        this.packageName = packageName.replaceAll("\\^|@", "");
        this.name = name.replaceAll("\\^|@", "");
    }

    static List<AppRecord> collect(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppRecord> records = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            records.add(new AppRecord(info.packageName, String.valueOf(pm.getApplicationLabel(info))));
        }
        return records;
    }

    /** The records as "package@name" entries joined by '^', one string for the whole list. */
    public static List<String> toQueryString(Context context, List<AppRecord> records) {
        StringBuilder sb = new StringBuilder();
        for (AppRecord record : records) {
            if (sb.length() > 0) sb.append('^');
            sb.append(record.packageName).append('@').append(record.name);
        }
        return Collections.singletonList(sb.toString());
    }
}
