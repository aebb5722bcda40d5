/*
 * Holds a dotted numeric version and orders versions by comparing each numeric part in turn,
 * treating missing trailing parts as zero. Equality and hashing therefore agree that 1.2 and 1.2.0
 * are the same.
 */
package com.pridalio.android.paycoid.util;

public class Version implements Comparable<Version> {

    private String version;

    public final String get() {
        return this.version;
    }

    public Version(String version) {
        if (StringUtils.isBlank(version)) {
            throw new IllegalArgumentException("Version can not be null");
        }

        // Every -SNAPSHOT occurrence is removed before validation, so 1.2.3-SNAPSHOT is stored as
        // 1.2.3; what remains must be digits separated by single dots, with no dot at either end.
        String tmpVersion = version.replace("-SNAPSHOT", "");

        if (!tmpVersion.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }

        this.version = tmpVersion;
    }

    @Override
    public int compareTo(Version that) {
        if (that == null) {
            return 1;
        }
        // Parts compare as integers, not text, so 1.10 is greater than 1.9; a part too large for
        // int throws NumberFormatException.
        String[] thisParts = get().split("\\.");
        String[] thatParts = that.get().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (this.getClass() != that.getClass()) {
            return false;
        }
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero parts are skipped to match compareTo, e.g. 1.2.0 and 1.2 both give 31 *
        // (31 * 1 + 1) + 2 = 994.
        String[] parts = get().split("\\.");
        int end = parts.length;
        while (end > 0 && Integer.parseInt(parts[end - 1]) == 0) {
            end--;
        }
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + Integer.parseInt(parts[i]);
        }
        return hash;
    }
}
