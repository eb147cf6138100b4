/*
 * Wraps the Unity Ads SDK so an activity can show an interstitial, a rewarded ad or a banner, each
 * identified by a placement id from BuildConfig. Building the manager starts the SDK. Each show
 * method either shows at once when its placement is ready, or registers a listener that waits for
 * the SDK's ready callback and shows then. Interstitial and rewarded waits display a dialog held
 * in one shared field, and report the outcome to a NikCallback through a per-show listener that
 * unregisters itself.
 */
package com.example.fortuneface.adutil;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.fortuneface.BuildConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

public class UnityManager {
    Activity activity;
    /**
     * The dialog from the latest showInter or showReward that had to wait; a later call overwrites
     * it, and each listener dismisses whatever this holds when it fires.
     */
    Dialog dialog;
    private String TAG = "NikUnity";

    /**
     * Outcome of one interstitial or rewarded show: onAdFinished for any finish except ERROR, and
     * onAdFailed with the error or finish-state name otherwise.
     */
    public interface NikCallback {
        void onAdFinished();

        void onAdFailed(String message);
    }

    /**
     * Build this before calling any show method, since those methods check the readiness of the
     * SDK that this constructor initialises.
     */
    public UnityManager(Activity activity) {
        this.activity = activity;
        // Initialisation is asynchronous and readiness is reported later through listeners, which
        // is why every show method has a path for a placement that is not ready yet.
        UnityAds.initialize(activity, BuildConfig.GameID, BuildConfig.testads);
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                // Removes itself on the first ready callback that arrives once the SDK reports
                // initialised; while isInitialized is false, it stays and checks again on the next
                // ready.
                if (UnityAds.isInitialized()) {
                    UnityAds.removeListener(this);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }
        });
    }

    public void showInter(NikCallback nikCallback) {
        // Both checks must pass to show now; otherwise the wait path below runs, including when
        // the SDK is still initialising.
        if (UnityAds.isInitialized() && UnityAds.isReady(BuildConfig.INTERTITIAL)) {
            Log.e(TAG, "showInter: First");
            UnityAds.show(activity, BuildConfig.INTERTITIAL);
            // The result listener ignores finishes for other placements, so only this
            // interstitial's finish reaches nikCallback.
            UnityAds.addListener(new InterUnityListner(nikCallback));
        } else {
            Log.e(TAG, "showInter: Second");
            // The dialog stays up until the placement becomes ready or an error arrives; both
            // handlers below dismiss it.
            dialog = NikDailog.show(activity);

            // Not ready yet: keep the dialog up and show the ad once the placement becomes ready
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    // The ready argument is not used: readiness of any placement triggers this
                    // check, and the wait goes on until the interstitial placement itself is
                    // ready.
                    if (UnityAds.isReady(BuildConfig.INTERTITIAL)) {
                        Log.e(TAG, "showInter: third");
                        // Removing the listener before showing stops later ready callbacks from
                        // showing the ad a second time.
                        UnityAds.removeListener(this);
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        UnityAds.show(activity, BuildConfig.INTERTITIAL);
                        UnityAds.addListener(new InterUnityListner(nikCallback));
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    // The second argument is the error's message, not a placement, so any error
                    // ends the wait; removing this listener keeps a later ready from showing the ad.
                    UnityAds.removeListener(this);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    nikCallback.onAdFailed(unityAdsError.toString());
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                }

                @Override
                public void onUnityAdsStart(String s) {

                }
            });
        }
    }

    /**
     * Follows the same flow as showInter for the rewarded placement. The difference is that its
     * result listener also dismisses the shared dialog when the ad starts.
     */
    public void showReward(NikCallback nikCallback) {
        if (UnityAds.isInitialized() && UnityAds.isReady(BuildConfig.REWARD)) {
            Log.e(TAG, "showReward: First");
            UnityAds.show(activity, BuildConfig.REWARD);
            UnityAds.addListener(new RewardUnityListner(nikCallback));
        } else {
            dialog = NikDailog.show(activity);
            Log.e(TAG, "showReward: Second");
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    // As in showInter, any ready callback triggers this check, and only the
                    // rewarded placement's readiness ends the wait.
                    if (UnityAds.isReady(BuildConfig.REWARD)) {
                        Log.e(TAG, "showReward: third");
                        UnityAds.removeListener(this);
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        UnityAds.show(activity, BuildConfig.REWARD);
                        UnityAds.addListener(new RewardUnityListner(nikCallback));
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    UnityAds.removeListener(this);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    nikCallback.onAdFailed(unityAdsError.toString());
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                }

                @Override
                public void onUnityAdsStart(String s) {

                }
            });
        }
    }


    /**
     * Loads a banner into adContainer, either at once or after the SDK reports the banner
     * placement ready; no dialog is shown and no callback reports the outcome.
     */
    public void showBanner(RelativeLayout adContainer) {
        if (UnityAds.isReady(BuildConfig.BANNER)) {
            Log.e(TAG, "showBanner: 1");
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.setBannerListener(new BannerUnityListner(adContainer));
            UnityBanners.loadBanner(activity, BuildConfig.BANNER);
        } else {
            // Errors are ignored here, unlike in the other waits, so this listener stays
            // registered until the banner placement becomes ready.
            UnityAds.addListener(new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    if (UnityAds.isReady(BuildConfig.BANNER)) {
                        Log.e(TAG, "showBanner: 2");

                        // Removed before loading so that this wait leads to a single loadBanner
                        // call.
                        UnityAds.removeListener(this);
                        UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                        UnityBanners.setBannerListener(new BannerUnityListner(adContainer));
                        UnityBanners.loadBanner(activity, BuildConfig.BANNER);
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                }

                @Override
                public void onUnityAdsStart(String s) {

                }
            });
        }

    }

    public void showBanner(Class cl) {

    }

    /**
     * Puts a loaded banner view into the container given to showBanner; the other banner events
     * are only logged or ignored.
     */
    private class BannerUnityListner implements IUnityBannerListener {
        RelativeLayout relativeLayout;

        public BannerUnityListner(RelativeLayout relativeLayout) {
            this.relativeLayout = relativeLayout;
        }

        @Override
        public void onUnityBannerLoaded(String s, View view) {
            Log.e(TAG, "showBanner: 3");
            // Android views may only be changed on the main thread, so the container is updated
            // through the SDK's UI-thread helper.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A view that already has a parent is left alone, since adding it to a second
                    // parent would throw. Otherwise the container is cleared so that it holds only
                    // this banner, centred.
                    if (view.getParent() == null) {
                        relativeLayout.removeAllViews();
                        relativeLayout.setGravity(Gravity.CENTER);
                        relativeLayout.addView(view);
                        Log.e(TAG, "showBanner: 4");

                    }
                }
            });
        }

        @Override
        public void onUnityBannerUnloaded(String s) {
            Log.e(TAG, "showBanner: 6");
        }

        @Override
        public void onUnityBannerShow(String s) {

        }

        @Override
        public void onUnityBannerClick(String s) {

        }

        @Override
        public void onUnityBannerHide(String s) {

        }

        @Override
        public void onUnityBannerError(String s) {
            Log.e(TAG, "showBanner: 5 " + s);
        }
    }

    /**
     * Reports the end of one interstitial show to its callback and then unregisters itself.
     */
    private class InterUnityListner implements IUnityAdsListener {
        NikCallback nikCallback;

        public InterUnityListner(NikCallback nikCallback) {
            this.nikCallback = nikCallback;
        }

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Finishes for other placements are ignored and leave this listener registered.
            if (s.equals(BuildConfig.INTERTITIAL)) {
                // SKIPPED and COMPLETED both count as finished; only ERROR goes to onAdFailed,
                // with the enum's name "ERROR" as the message.
                if (finishState == UnityAds.FinishState.ERROR) {
                    nikCallback.onAdFailed(UnityAds.FinishState.ERROR.toString());
                } else {
                    nikCallback.onAdFinished();
                }
                UnityAds.removeListener(this);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // An error names no placement, so it ends this show: it is reported once and the
            // listener is removed, so the finish that may follow reports nothing more.
            nikCallback.onAdFailed(unityAdsError.toString());
            UnityAds.removeListener(this);
        }
    }

    /**
     * Rewarded counterpart of InterUnityListner, which also closes the waiting dialog when the
     * rewarded ad starts.
     */
    private class RewardUnityListner implements IUnityAdsListener {
        NikCallback nikCallback;

        public RewardUnityListner(NikCallback nikCallback) {
            this.nikCallback = nikCallback;
        }

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {
            // Dismisses whatever dialog the shared field holds at this moment, if it is still
            // showing.
            if (s.equals(BuildConfig.REWARD)) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (s.equals(BuildConfig.REWARD)) {
                // A skipped rewarded ad counts as finished here: only the ERROR state goes to
                // onAdFailed, so through this callback a caller cannot tell a skip from a
                // completion.
                if (finishState == UnityAds.FinishState.ERROR) {
                    nikCallback.onAdFailed(UnityAds.FinishState.ERROR.toString());
                } else {
                    nikCallback.onAdFinished();
                }
                UnityAds.removeListener(this);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // As in the interstitial listener, any error ends the show and unregisters the
            // listener, whichever placement it concerns.
            nikCallback.onAdFailed(unityAdsError.toString());
            UnityAds.removeListener(this);
        }
    }
}
