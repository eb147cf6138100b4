package com.example.fortuneface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper, dialogs, started screens and store answers. */
public abstract class AppTestSupport {

    /** The app sets Picasso's singleton at start, and statics outlive a test in its sandbox. */
    @After
    public void resetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Clicks a view of the latest dialog and lets the main looper run what it posted. */
    static void clickInDialog(int id) {
        latestDialog().findViewById(id).performClick();
        idle();
    }

    /** How many reward dialogs are on screen at once. */
    static long rewardDialogsShowing() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.btn_watch) != null).count();
    }

    @SuppressWarnings("unchecked")
    private static List<IUnityAdsListener> adListeners() throws Exception {
        Field listeners = UnityAds.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (List<IUnityAdsListener>) listeners.get(null);
    }

    /** Takes the ad service back to before its start: nothing is ready and nobody listens. */
    static void adsNotReady() throws Exception {
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        adListeners().clear();
    }

    /** Tells every ad listener an error the way the ad service does, with a message. */
    static void adError() throws Exception {
        for (IUnityAdsListener listener : new ArrayList<>(adListeners())) {
            listener.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "The ad service failed");
        }
        idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The next screen the activity opened, passing over the system's permission prompts. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Asserts that the screen opened the given activity next, and returns its intent. */
    static Intent assertStarted(Activity activity, Class<? extends Activity> screen) {
        Intent next = nextScreen(activity);
        assertNotNull("no screen was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static boolean saved(String key) {
        return android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /** A purchase as the store hands it on: bought, not yet acknowledged. */
    static List<Purchase> purchased(String sku) throws Exception {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku
                + "\",\"purchaseState\":1,\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature"));
    }
}
