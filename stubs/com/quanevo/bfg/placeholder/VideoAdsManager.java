package com.quanevo.bfg.placeholder;

import android.util.Log;

/**
 * Stand-in for the ad networks, which can't be had here: there are no ads, and each request is
 * logged with that answer.
 */
public class VideoAdsManager
{
    private void noAds(String a_srRequest)
    {
        Log.i("VideoAdsManager", a_srRequest + ": no ads");
    }

    /** Returns the accepted offer: none. */
    public String acceptAdsOffer(int a_nAdType)
    {
        noAds("offer " + a_nAdType);
        return "";
    }

    public void showVideoAds()
    {
        noAds("video");
    }

    public void showVideoAds(String a_srProvider)
    {
        noAds("video " + a_srProvider);
    }

    public void loadInterstitialAds()
    {
        noAds("load interstitial");
    }

    public void showInterstitialAds()
    {
        noAds("interstitial");
    }

    public void showInterstitialAds(String a_srProvider)
    {
        noAds("interstitial " + a_srProvider);
    }
}
