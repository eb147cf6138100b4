/*
 * Shows a three-page swipeable intro with a subscription offer on each page, and sends users who
 * do not buy to a countdown offer dialog or a rewarded-video dialog. Each page's try-it button
 * starts a purchase of "com.lifeadvisor", and the result comes back through onPurchasesUpdated.
 * That method either records the purchase and opens HomeActivity, or escalates using the isFirst
 * flag: the countdown dialog first, the reward dialog after that. Back, the cancel icon and every
 * page's close icon open the countdown dialog. Closing it without its buy button opens the reward
 * dialog, and either ad outcome opens HomeActivity.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.fortuneface.adutil.TinyDB;
import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.billing.BillingManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class IntroActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private ViewPager viewPager;
    private MyViewPagerAdapter adapter;
    /**
     * Page layout ids, one per intro page. The adapter reads this array for both the page count
     * and inflation, so it must be assigned before setAdapter.
     */
    private int[] layouts;
    private RelativeLayout mainLayout;
    private BillingManager mBillingManager;
    private TinyDB tinyDB;
    /**
     * False while the next failed purchase should show the countdown dialog. True once that dialog
     * has been offered or its buy button used; after that, failures show the reward dialog.
     */
    private boolean isFirst;
    /**
     * Set by the countdown dialog's buy button so that the dialog's dismiss listener does not also
     * open the reward dialog.
     */
    private boolean isContinue;
    private UnityManager unityManager;
    /**
     * Kept between calls so openRewardDilog can tell whether a reward dialog is already on screen
     * and not stack a second one.
     */
    private Dialog dialogReward;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ImageView ivCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status and navigation bars. The
        // margins set at the end of onCreate move mainLayout back inside them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        tinyDB = new TinyDB(this);
        // The activity is passed both as the context and as its own PurchasesUpdatedListener
        // implementation; onPurchasesUpdated below handles the outcomes.
        mBillingManager = new BillingManager(this, this);
        setContentView(R.layout.activity_intro);
        unityManager = new UnityManager(this);
        // Must come after setContentView, because initView looks its views up in the activity
        // layout.
        initView();

        // Making notification bar transparent
        changeStatusBarColor();

        // layouts of all intro sliders
        layouts = new int[]{
                R.layout.intro_layout_one,
                R.layout.intro_layout_two,
                R.layout.intro_layout_three};

        // Pages report button presses here with their index. A try-it press logs a per-page
        // analytics event (tryit_button1 to tryit_button3 for pages 0 to 2) and then starts the
        // purchase.
        adapter = new MyViewPagerAdapter(new Callback() {
            @Override
            public void OnTryIt(int position) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "tryit_button1");
                    mFirebaseAnalytics.logEvent("tryit_button1", bundle);
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "tryit_button2");
                    mFirebaseAnalytics.logEvent("tryit_button2", bundle);
                } else if (position == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "tryit_button3");
                    mFirebaseAnalytics.logEvent("tryit_button3", bundle);
                }
                // Cleared on every try-it press, so a failed purchase started from a page always
                // gets the countdown dialog first, even after earlier escalations.
                isFirst = false;
                mBillingManager.startPurchaseFlow("com.lifeadvisor");
            }

            @Override
            public void OnClose(int position) {
                // Closing a page behaves like Back, which opens the countdown dialog instead of
                // leaving.
                onBackPressed();
            }
        });
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: a 72px status bar and a shown 144px navigation bar give mainLayout a 72px top
        // margin and a 144px bottom margin. With no navigation bar the bottom margin is 0.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, hasNavBar() ? getNavigationBarHeight() : 0);
        mainLayout.setLayoutParams(layoutParams);

    }

    private CountDownTimer timer;

    /**
     * Builds a full-screen offer dialog with the price, a buy button, a close icon and a 60-second
     * countdown. Timeout, the close icon or any other dismissal without the buy button leads to
     * openRewardDilog. Each call creates a new dialog and replaces timer, so onDestroy cancels
     * only the latest one.
     */
    public void countDownDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_count_down);

        final TextView tvPrice = dialog.findViewById(R.id.tv_payintro);
        // The price shown is looked up for the same product id that the buy button purchases.
        mBillingManager.setprice("com.lifeadvisor", tvPrice);
        Button btnGet = dialog.findViewById(R.id.get_button);
        final ImageView closeButton = dialog.findViewById(R.id.close_button2);
        TextView privacyText = dialog.findViewById(R.id.privacy_text);
        privacyText.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView countTimer = dialog.findViewById(R.id.count_timer);
        btnGet.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "get_button");
            mFirebaseAnalytics.logEvent("get_button", bundle);
            // Set before dismiss because dismissing runs the listener below, which checks this
            // flag to decide whether to open the reward dialog.
            isContinue = true;
            dialog.dismiss();
            mBillingManager.startPurchaseFlow("com.lifeadvisor");
            // Marks the countdown as already offered, so a failure from this purchase goes
            // straight to the reward dialog.
            isFirst = true;
        });
        // Runs 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left modulo
        // 60; for example, 45300 ms left shows 45.
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                countTimer.setText(String.format("%d", seconds));
            }

            // The dismiss listener will also call openRewardDilog, but that call returns early
            // because the reward dialog is already showing.
            public void onFinish() {
                dialog.dismiss();
                openRewardDilog();
            }

        }.start();

        // Same double call as on timeout; the guard in openRewardDilog keeps it to one reward
        // dialog.
        closeButton.setOnClickListener(view -> {
            dialog.dismiss();
            openRewardDilog();
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cancelling here stops the ticks on every dismissal path, including the buy
                // button and the close icon.
                timer.cancel();
                if (!isContinue) {
                    openRewardDilog();
                }
            }
        });
        try {
            // Any exception from show is discarded, so the method still reaches the sizing call.
            dialog.show();
        } catch (Exception ignored) {

        }
        // Sizing to match the parent is applied after show so the dialog window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        mBillingManager.destroy();
        if (timer != null) {
            // Stops a pending onFinish from dismissing and opening dialogs after the activity is
            // gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable rewarded-video dialog unless one is already showing, so the watch
     * button is its only exit. Whether the ad finishes or fails, the key bceadsjoi is stored as
     * true and HomeActivity is opened. A failed ad therefore leads to the same result as a
     * finished one.
     */
    private void openRewardDilog() {
        if (dialogReward != null && dialogReward.isShowing()) {
            return;
        }
        dialogReward = new Dialog(this);
        dialogReward.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReward.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogReward.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialogReward.setContentView(R.layout.dilog_reward);
        // Not cancelable, so Back and taps outside leave the dialog open.
        dialogReward.setCancelable(false);
        Button btnWatchVideo = dialogReward.findViewById(R.id.btn_watch);
        btnWatchVideo.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", "watch_button");
            mFirebaseAnalytics.logEvent("watch_button", bundle);
            Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
            unityManager.showReward(new UnityManager.NikCallback() {
                @Override
                public void onAdFinished() {
                    tinyDB.putBoolean("bceadsjoi", true);
                    Intent i = new Intent(IntroActivity.this, HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    dialogReward.dismiss();
                }

                @Override
                public void onAdFailed(String str) {
                    tinyDB.putBoolean("bceadsjoi", true);
                    Intent i = new Intent(IntroActivity.this, HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    dialogReward.dismiss();
                }
            });
        });
        // Skips showing when the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            dialogReward.show();
        }

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult responseCode, @Nullable List<Purchase> list) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchasedItem(list)) {
            tinyDB.putBoolean("purchased", true);
            mBillingManager.acknowledgement(responseCode, list);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(IntroActivity.this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            if (!isFirst) {
                // Set before the dialog opens, so a later failure, such as from the dialog's own
                // buy button, takes the reward branch.
                isFirst = true;
                countDownDialog(this);
            } else {
                openRewardDilog();
            }
        }
    }

    /**
     * Returns true on the first non-null PURCHASED entry. A null list gives false; [PENDING,
     * PURCHASED] gives true, [PENDING] gives false.
     */
    private boolean hasPurchasedItem(@Nullable List<Purchase> list) {
        if (list == null) {
            return false;
        }
        for (Purchase purchase : list) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNavBar() {
        // Looks up the platform bool by name. An id of 0 means the resource does not exist, which
        // counts as no navigation bar.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Stays 0 when the platform dimension is not found, which leaves no top margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        // Returns 0 when the dimension is not found. onCreate calls this only when hasNavBar is
        // true.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private int getItem(int i) {
        // Current page index plus i; for example, page 1 with i = 1 gives 2.
        return viewPager.getCurrentItem() + i;
    }

    private void changeStatusBarColor() {
        // The status bar color can only be set from Lollipop on. With the app drawing system bar
        // backgrounds, a transparent color lets the intro show underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        mainLayout = findViewById(R.id.main_layout);
        ivCancle = findViewById(R.id.iv_cancle);
        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity; each press opens a new countdown dialog.
        countDownDialog(this);
    }

    /**
     * Lets page buttons pass their page index to the activity, which decides what the buttons do.
     */
    public interface Callback {
        void OnTryIt(int position);

        void OnClose(int position);
    }

    /**
     * Builds each intro page from layouts, fills its price text, and wires its try-it and close
     * buttons to the callback with that page's index.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private Callback callback;

        public MyViewPagerAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            if (position == 0) {
                // Searches the activity's view tree, which finds the scan line because the page
                // was added to the container just above. Page 0 gets the face scan animation, page
                // 1 the palm animation, and page 2 none.
                View v = findViewById(R.id.main_face_scan_line);
                Animation a = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.anim_face_scan);
                v.setAnimation(a);
            }
            if (position == 1) {
                View v = findViewById(R.id.main_palmistry_scan_line);
                Animation a = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.anim_palmistry_scan);
                v.setAnimation(a);
            }


            TextView tvPrice = view.findViewById(R.id.tv_payintro);
            // Every page shows the price of the same product that its try-it button purchases.
            mBillingManager.setprice("com.lifeadvisor", tvPrice);
            Button tryit = view.findViewById(R.id.try_it);
            ImageView ivClose = view.findViewById(R.id.iv_close);
            TextView policy = view.findViewById(R.id.policy);
            policy.setMovementMethod(ScrollingMovementMethod.getInstance());
            // position is captured per page, so each button reports the page it was created on.
            tryit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.OnTryIt(position);
                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.OnClose(position);
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches a page to its key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be recreated whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }

    }
}
