// Stand-in for the Unity Ads SDK (banners), written for this project from the app's callers. It
// plays no ad and sends nothing.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.services.banners.view.BannerPosition;

/**
 * loadBanner hands the banner listener that is set at the time of the call a plain view saying
 * "Ad", on the main thread after loadBanner has returned. State is static, as in the real API.
 */
public final class UnityBanners {
    private static IUnityBannerListener bannerListener;

    private UnityBanners() {
    }

    // The stand-in's banner is a plain view that its container places, so the position is unused.
    public static void setBannerPosition(BannerPosition position) {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        final IUnityBannerListener listener = bannerListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            listener.onUnityBannerLoaded(placementId, banner);
        });
    }
}
