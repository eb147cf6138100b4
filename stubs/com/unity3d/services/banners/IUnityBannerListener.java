// Stand-in for the Unity Ads SDK (banners), written for this project from the app's callers. It
// plays no ad and sends nothing.
package com.unity3d.services.banners;

import android.view.View;

/**
 * Hears what happens to a banner placement.
 */
public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
