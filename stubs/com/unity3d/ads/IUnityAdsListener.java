// Stand-in for the Unity Ads SDK, written for this project from the app's callers. It plays no ad
// and sends nothing.
package com.unity3d.ads;

/**
 * Hears what happens to the ad placements: ready, started, finished or failed.
 */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
