// Stand-in for the Unity Ads SDK (banners), written for this project from the app's callers. It
// plays no ad and sends nothing.
package com.unity3d.services.banners.view;

/**
 * Where a banner sits on the screen.
 */
public enum BannerPosition {
    BOTTOM_CENTER
}
