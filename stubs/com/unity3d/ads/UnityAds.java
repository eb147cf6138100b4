// Stand-in for the Unity Ads SDK, written for this project from the app's callers. It plays no ad
// and sends nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Lets the app run as with the ad service, without ads. Everything it reports arrives on the main
 * thread after the call that caused it has returned: initialize completes and then announces the
 * placements "inter", "video" and "banner" as ready (every placement is ready once initialised);
 * show reports that the placement started and then finished COMPLETED. State is static, as in the
 * real API.
 */
public final class UnityAds {

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INTERNAL_ERROR,
        SHOW_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private static final String[] PLACEMENTS = {"inter", "video", "banner"};
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            for (String placement : PLACEMENTS) {
                tell(listener -> listener.onUnityAdsReady(placement));
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            tell(listener -> listener.onUnityAdsStart(placementId));
            tell(listener -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    // Goes over a copy, so a listener may add or remove listeners while it is being called; one
    // removed meanwhile is not told.
    private static void tell(Consumer<IUnityAdsListener> event) {
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                event.accept(listener);
            }
        }
    }
}
