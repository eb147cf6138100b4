// Stand-in for the Unity Ads SDK (utilities), written for this project from the app's callers. It
// plays no ad and sends nothing.
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

/**
 * runOnUiThread runs the task at once when called on the main thread, and otherwise posts it to
 * the main thread.
 */
public final class Utilities {

    private Utilities() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
