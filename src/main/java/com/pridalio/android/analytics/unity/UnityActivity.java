/*
 * Gives Unity scripts static access to GameAnalytics. Most methods pass their arguments straight
 * through and return its int result codes, filling in UnityPlayer.currentActivity or its
 * application context wherever an Activity or Context is needed. Campaign listener callbacks
 * become UnitySendMessage calls on a named game object, with several values joined by "##".
 * Campaign show and hide calls run on the UI thread through CampaignRunnable, while the calling
 * thread waits for the result.
 */
package com.pridalio.android.analytics.unity;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.exception.CampaignException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class UnityActivity extends UnityPlayerActivity {
    private static final String TAG = "UnityActivity";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public static String getVersion() {
	    return GameAnalytics.getVersion();
	}
	
	public static void setDebugMode(final boolean isDebug) {
	    GameAnalytics.setDebugMode(isDebug);
	}
	
	public static boolean getDebugMode() {
	    return GameAnalytics.getDebugMode();
	}
	
	public static int setUserId(final String userId, final boolean isForced) {
	    return GameAnalytics.setUserId(userId, isForced);
	}
	
	/**
	 * Any exception from GameAnalytics is swallowed, and the caller gets an empty string.
	 */
	public static String getDeviceInfo(final String deviceData) {
	    String result = "";
	    try {
	        result = GameAnalytics.getDeviceInfo(deviceData);
	    } catch (Exception e) {
	    }
	    return result;
	}
		
	/**
	 * objectName is the Unity game object that receives every callback. Each callback names a
	 * method on it and passes one string argument.
	 */
	public static void setCampaignListener(final String objectName) {
	    GameAnalytics.setCampaignListener(new GameAnalytics.CampaignListener() {
            @Override
            public void onCampaignVisibilityChanged(final String adspaceName, final boolean visible) {
                StringBuilder sBuf = new StringBuilder();
                // For example, adspace "main" becoming visible sends "main##true".
                sBuf.append(adspaceName).append("##").append(visible ? "true" : "false");
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnCampaignVisibilityChanged", sBuf.toString());
            }
            
            @Override
            public void onCampaignLoadSuccess(final String adspaceName) {
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnCampaignLoadSuccess", adspaceName);
            }
            
            @Override
            public void onCampaignLoadFail(final String adspaceName, final CampaignException e) {
                StringBuilder sBuf = new StringBuilder();
                // Sends the adspace, the error code and the exception message, in that order, each
                // separated by "##".
                sBuf.append(adspaceName).append("##").append(e.getErrorCode()).append("##").append(e.getMessage());
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnCampaignLoadFail", sBuf.toString());
            }

            @Override
            public void onCampaignClick(final String adspaceName) {
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnCampaignClick", adspaceName);
            }

			@Override
            public void onMissionComplete(final List<String> productids) {
                // Ids are joined with a trailing "##", which is then cut off. For example,
                // ["a","b"] builds "a##b##" and sends "a##b". An empty list sends "". A list
                // holding one empty id builds "##", which is not longer than 2, so it also sends
                // "".
                StringBuilder sb = new StringBuilder();
                for(String id : productids){
                    sb.append(id).append("##");
                }
                String data = "";
                if(sb.length() > 2){
                    data = sb.substring(0, sb.length()-2);
                }
                
                Tracer.debug(TAG, "onMissionComplete : "+ data );
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnMissionCompleted", data);
            }
            @Override
            public void onPromotionVisibilityChanged(final boolean visible) {
                // The visibility flag is sent as the text "true" or "false".
                String result = visible ? "true" : "false";
                UnityPlayer.UnitySendMessage(objectName, "OnCampaignListener_OnPromotionVisibilityChanged", result);
            }

        });
	}
	
	/**
	 * Passes the application context of the current Unity activity, so UnityPlayer.currentActivity
	 * must already be set.
	 */
	public static int initializeSdk(final String appId, final String clientId, final String gameId, final boolean useCampaign) {     
        return GameAnalytics.initializeSdk(UnityPlayer.currentActivity.getApplicationContext(), appId, clientId, gameId, useCampaign);
    }

    public static int traceActivation() {
        return GameAnalytics.traceActivation(UnityPlayer.currentActivity);
    }

    public static int traceDeactivation() {
        return GameAnalytics.traceDeactivation(UnityPlayer.currentActivity);
    }
    
    public static int traceFriendCount(final int count) {        
        return GameAnalytics.traceFriendCount(count);
    }
    
    public static int tracePurchase(final String orderId, final float quantity, final float price, final String itemName, final int amount) {        
        return GameAnalytics.tracePurchase(orderId, quantity, price, itemName, amount);
    }
    
    public static int traceMoneyAcquisition(final String source, final String currency, final double acquiredAmount, final int balance) {        
        return GameAnalytics.traceMoneyAcquisition(source, currency, acquiredAmount, balance);
    }
    
    public static int traceMoneyConsumption(final String sink, final String currency, final double requestedAmount, final int balance) {        
        return GameAnalytics.traceMoneyConsumption(sink, currency, requestedAmount, balance);
    }

    public static int traceLevelUp(final int level) {        
        return GameAnalytics.traceLevelUp(level);
    }

    public static int traceEvent(final String category, final String action, final String optionalLabel, final String optionalParameter, final double optionalValue, final int optionalQuantity) {        
        return GameAnalytics.traceEvent(category, action, optionalLabel, optionalParameter, optionalValue, optionalQuantity);
    }
    
    public static int traceStartSpeed(final String loadInfo) {        
        return GameAnalytics.traceStartSpeed(loadInfo);
    }
    
    public static int traceEndSpeed(final String loadInfo) {        
        return GameAnalytics.traceEndSpeed(loadInfo);
    }
    
    /**
     * Like initializeSdk, this passes the application context of the current Unity activity.
     */
    public static int traceFacebookInstall(final String appId) {        
        return GameAnalytics.traceFacebookInstall(UnityPlayer.currentActivity.getApplicationContext(), appId);
    }
    
    /**
     * The caller blocks until the UI thread has run the show call, then gets its result code.
     */
    public static int showCampaign(final String adspace) {
        CampaignRunnable runnable = new CampaignRunnable(CampaignRunnable.TYPE.SHOW_CAMPAIGN);
        runnable.setAdspaceName(adspace);
        return execCampaignRunnable(runnable);
    }
    
    /**
     * Setting an animation makes mAnimation non-negative. CampaignRunnable then calls the overload
     * that takes animation and lifetime.
     */
    public static int showCampaign(final String adspace, final int animation, final int lifeTime) {
        CampaignRunnable runnable = new CampaignRunnable(CampaignRunnable.TYPE.SHOW_CAMPAIGN);
        runnable.setAdspaceName(adspace);
        runnable.setAnimation(animation, lifeTime);
        return execCampaignRunnable(runnable);
    }
    
    public static int hideCampaign(final String adspace) {
        CampaignRunnable runnable = new CampaignRunnable(CampaignRunnable.TYPE.HIDE_CAMPAIGN);
        runnable.setAdspaceName(adspace);
        return execCampaignRunnable(runnable);
    }
    
    /**
     * A lifetime of 0 is passed only because setAnimation takes both values. The hide path reads
     * just the animation.
     */
    public static int hideCampaign(final String adspace, final int animation) {
        CampaignRunnable runnable = new CampaignRunnable(CampaignRunnable.TYPE.HIDE_CAMPAIGN);
        runnable.setAdspaceName(adspace);
        runnable.setAnimation(animation, 0);
        return execCampaignRunnable(runnable);
    }
    
    public static String getCampaignInfos() {
        return "";
    }
    
    /**
     * Posts the runnable to the UI thread and waits on its monitor until run calls notify. The
     * lock is held across runOnUiThread. So when this is called from another thread, run's
     * synchronized notify cannot happen until wait has released the lock. If the wait is
     * interrupted, the stack trace is printed and the current result is returned, which is still
     * the initial 0 if run has not finished.
     */
    private static int execCampaignRunnable(CampaignRunnable runnable){
        Activity activity = UnityPlayer.currentActivity;
        synchronized(runnable) {
            try {
                activity.runOnUiThread(runnable);
                runnable.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return runnable.getResult();
    }

    public static boolean isPromotionAvailable() {
        return GameAnalytics.isPromotionAvailable();
    }
    
    public static String getPromotionButtonImagePath() {
        return GameAnalytics.getPromotionButtonImagePath();
    }
    
    /**
     * Hands the current Unity activity to GameAnalytics, like the trace activation calls.
     */
    public static int launchPromotionPage() {
        return GameAnalytics.launchPromotionPage(UnityPlayer.currentActivity);
    }
    
    /**
     * Takes any result code returned by the methods above and returns GameAnalytics' string for
     * it.
     */
    public static String getResultMessage(final int result) {
        return GameAnalytics.getResultMessage(result);
    }
}
