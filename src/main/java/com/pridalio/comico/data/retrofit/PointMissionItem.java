/*
 * Status of one point mission, read from JSON and also editable through setters. The field
 * initializers act as defaults: Gson builds the object with the implicit no-argument constructor,
 * so any key missing from the response keeps its initial value.
 */
package com.pridalio.comico.data.retrofit;

public class PointMissionItem {
    private String missionCode = "";
    private String missionName = "";
    /**
     * Both counts stay -1 when the response omits them, so a missing value can be told apart from
     * a real count of 0.
     */
    private int onedayLimitCnt = -1;
    private int todayCnt = -1;
    private int rewardPoint = 0;
    private int rewardSpecialPoint = 0;
    /**
     * Defaults to true, so a mission whose response lacks this key reads as available today until
     * setAbleToday changes it.
     */
    private boolean ableToday = true;
    private String titleSub = "";

    public String getMissionCode() {
        return missionCode;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public String getMissionName() {
        return missionName;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public int getRewardSpecialPoint() {
        return rewardSpecialPoint;
    }

    public int getOnedayLimitCnt() {
        return onedayLimitCnt;
    }

    public int getTodayCnt() {
        return todayCnt;
    }

    public boolean isAbleToday() {
        return ableToday;
    }

    public void setAbleToday(boolean able) {
        ableToday = able;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }

    public void setMissionCode(String missionCode) {
        this.missionCode = missionCode;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public void setOnedayLimitCnt(int onedayLimitCnt) {
        this.onedayLimitCnt = onedayLimitCnt;
    }

    public void setTodayCnt(int todayCnt) {
        this.todayCnt = todayCnt;
    }

    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public void setRewardSpecialPoint(int rewardSpecialPoint) {
        this.rewardSpecialPoint = rewardSpecialPoint;
    }

}
