/*
 * Carries a crash's Throwable, the resource ids for a crash dialog and a set of logging settings
 * between Android components as a Parcelable. Callers fill the public fields directly or through
 * the setters. writeToParcel flattens the fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order. The two methods must stay in step, since a reordered or
 * added field shifts every later read. Int fields use -1 when unset, while the Boolean and enum
 * fields use null, which writeSerializable and readSerializable carry through.
 */
package com.pridalio.android.logncrash.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhncorp.nelo2.android.CrashReportMode;
import com.nhncorp.nelo2.android.NeloSendMode;

public class BrokenInfo implements Parcelable {

    /**
     * Written with writeSerializable, so the throwable and everything it references must be
     * serializable, or writing the parcel fails with a runtime exception.
     */
    public Throwable throwable;
    /**
     * -1 means no resource is set; the other two dialog ids and maxFileSize use the same value.
     */
    public int resDialogIcon = -1;
    public int resDialogTitle = -1;
    public int resDialogText = -1;

    public CrashReportMode crashReportMode;

    // Nelo2 설정 관련
    public NeloSendMode neloSendMode;
    /**
     * Boxed Boolean rather than boolean, so null can mean "not configured"; null also survives the
     * parcel round trip.
     */
    public Boolean neloEnable;
    public Boolean neloDebug;
    public Boolean sendInitLog;
    public int maxFileSize = -1;

    public int getResDialogIcon() {
        return resDialogIcon;
    }

    public void setResDialogIcon(int resDialogIcon) {
        this.resDialogIcon = resDialogIcon;
    }

    public int getResDialogTitle() {
        return resDialogTitle;
    }

    public void setResDialogTitle(int resDialogTitle) {
        this.resDialogTitle = resDialogTitle;
    }

    public int getResDialogText() {
        return resDialogText;
    }

    public void setResDialogText(int resDialogText) {
        this.resDialogText = resDialogText;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public CrashReportMode getCrashReportMode() {
        return crashReportMode;
    }

    public void setCrashReportMode(CrashReportMode crashReportMode) {
        this.crashReportMode = crashReportMode;
    }

    public NeloSendMode getNeloSendMode() {
        return neloSendMode;
    }

    public void setNeloSendMode(NeloSendMode neloSendMode) {
        this.neloSendMode = neloSendMode;
    }

    public Boolean getNeloEnable() {
        return neloEnable;
    }

    public void setNeloEnable(Boolean neloEnable) {
        this.neloEnable = neloEnable;
    }

    public Boolean getNeloDebug() {
        return neloDebug;
    }

    public void setNeloDebug(Boolean neloDebug) {
        this.neloDebug = neloDebug;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public Boolean getSendInitLog() {
        return sendInitLog;
    }

    public void setSendInitLog(Boolean sendInitLog) {
        this.sendInitLog = sendInitLog;
    }

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them:
     * throwable, the three dialog ids, report mode, send mode, the enable and debug flags,
     * maxFileSize, then sendInitLog.
     */
    public static final Creator<BrokenInfo> CREATOR = new Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel source) {
            BrokenInfo brokenInfo = new BrokenInfo();
            brokenInfo.throwable = (Throwable) source.readSerializable();
            brokenInfo.resDialogIcon = source.readInt();
            brokenInfo.resDialogTitle = source.readInt();
            brokenInfo.resDialogText = source.readInt();
            brokenInfo.crashReportMode = (CrashReportMode) source.readSerializable();
            brokenInfo.neloSendMode = (NeloSendMode) source.readSerializable();
            brokenInfo.neloEnable = (Boolean) source.readSerializable();
            brokenInfo.neloDebug = (Boolean) source.readSerializable();
            brokenInfo.maxFileSize = source.readInt();
            brokenInfo.sendInitLog = (Boolean) source.readSerializable();

            return brokenInfo;
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            // Math.max clamps a negative size to 0, so newArray(-3) returns an empty array instead
            // of throwing NegativeArraySizeException.
            return new BrokenInfo[Math.max(size, 0)];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout; any change here needs the same
        // change in createFromParcel.
        dest.writeSerializable(this.throwable);
        dest.writeInt(this.resDialogIcon);
        dest.writeInt(this.resDialogTitle);
        dest.writeInt(this.resDialogText);
        dest.writeSerializable(this.crashReportMode);
        dest.writeSerializable(this.neloSendMode);
        dest.writeSerializable(this.neloEnable);
        dest.writeSerializable(this.neloDebug);
        dest.writeInt(this.maxFileSize);
        dest.writeSerializable(this.sendInitLog);
    }

    @Override
    public String toString() {
        return "BrokenInfo{" +
                "throwable=" + throwable +
                ", resDialogIcon=" + resDialogIcon +
                ", resDialogTitle=" + resDialogTitle +
                ", resDialogText=" + resDialogText +
                ", crashReportMode=" + crashReportMode +
                ", neloSendMode=" + neloSendMode +
                ", neloEnable=" + neloEnable +
                ", neloDebug=" + neloDebug +
                ", sendInitLog=" + sendInitLog +
                ", maxFileSize=" + maxFileSize +
                '}';
    }
}
