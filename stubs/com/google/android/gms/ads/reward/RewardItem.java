// Stand-in for the AdMob rewarded-video API (play-services-ads-lite; the served versions are AndroidX-based):
// the reward granted for a watched video (never granted here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
