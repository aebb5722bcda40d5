/*
 * Performs one show or hide campaign call, chosen at construction, on whichever thread runs it. It
 * stores the GameAnalytics result code, then wakes a thread waiting on this object's monitor.
 * UnityActivity posts it to the UI thread and blocks until that wakeup.
 */
package com.pridalio.android.analytics.unity;

import com.pridalio.android.analytics.GameAnalytics;
import com.unity3d.player.UnityPlayer;

public class CampaignRunnable implements Runnable{
    public static enum TYPE{
        SHOW_CAMPAIGN,
        HIDE_CAMPAIGN
    }
    
    private TYPE mType;
    private String mAdspaceName;
    /**
     * A value of -1 means setAnimation was never called. That selects the GameAnalytics overloads
     * without animation and lifetime.
     */
    private int mAnimation = -1;
    private int mLifeTime = -1;
    /**
     * Holds 0 until run has stored a result.
     */
    int mResult = 0;
    
    public CampaignRunnable(final TYPE type) {
        mType = type;
    }
    
    public void setAdspaceName(final String adspaceName) {
        mAdspaceName = adspaceName;
    }
    
    public void setAnimation(final int animation, final int lifeTime) {
        mAnimation = animation;
        mLifeTime = lifeTime;
    }
    
    @Override
    public void run() {
        switch(mType) {
            case SHOW_CAMPAIGN:
            {
                if(mAnimation < 0) {
                    mResult = GameAnalytics.showCampaign(mAdspaceName, UnityPlayer.currentActivity);
                } else {
                    mResult = GameAnalytics.showCampaign(mAdspaceName, UnityPlayer.currentActivity, mAnimation, mLifeTime);
                }
                break;
            }
            case HIDE_CAMPAIGN:
            {
                if(mAnimation < 0){
                    mResult = GameAnalytics.hideCampaign(mAdspaceName);
                } else{
                    mResult = GameAnalytics.hideCampaign(mAdspaceName, mAnimation);
                }
                break;
            }
            default:
                break;
        }
        
        // notify needs this object's lock. It releases the caller blocked in wait so that caller
        // can read mResult.
        synchronized(this){
            notify();
        }
    }
    
    public int getResult() {
        return mResult;
    }
}
