/*
 * Captures a palm photo through a camera preview, then leads the user through a chain of dialogs
 * that ends in AnalysingReportActivity with TYPE set to PALM. Pressing the shutter freezes the
 * preview and shows the saved photo. Confirming runs a five-second scanning step, then a
 * birth-date picker, then a report dialog that offers a purchase, then a reward-ad dialog. Each
 * dialog opens the next one from its dismiss listener, and the fields isContinue and dialogReward
 * keep a step from opening twice. Purchase results come back through onPurchasesUpdated, and back
 * navigation waits for an interstitial ad.
 */
package com.example.fortuneface;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.fortuneface.adutil.TinyDB;
import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.billing.BillingManager;
import com.example.fortuneface.model.CameraModel;
import com.example.fortuneface.widgets.CameraSurfaceView;
import com.example.fortuneface.widgets.DatePicker.NumberPicker;
import com.example.fortuneface.widgets.SquareRelativeLayout;
import com.example.fortuneface.widgets.TextAndAnimationView;
import com.example.fortuneface.widgets.TouchImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class HandCameraActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Request codes that onRequestPermissionsResult uses to tell the storage result apart from the
     * camera result.
     */
    private final int PERMISSION_REQUEST_CODE = 89;
    private final int PERMISSION_CAMERA_CODE = 90;
    public final static String RESULT_PHOTO_PATH = "photoPath";
    private CameraSurfaceView cameraSurfaceView;
    private CameraModel mCameraModel;
    private ImageView takePicture;
    private LinearLayout captureCompleteBottomLayout;
    private ImageView captureCancel, backButton;
    private ImageView captureDone;
    private int mCameraId = 0;
    /**
     * Bytes of the last captured picture, kept so the storage permission result can pass them to
     * onResult again.
     */
    private byte[] imageData;
    private TouchImageView imageView;
    private RelativeLayout cameraBottomLayout;
    private RelativeLayout cameraTopLayout, mainLayout;
    private FrameLayout bottomLayout;
    private Handler handler;
    private Runnable runnable;
    private TextAndAnimationView scanning;
    private SquareRelativeLayout animationScanningView;
    private ImageView mainFaceScanLine;
    private TextView adjustYourPalm;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TinyDB tinyDb;
    private BillingManager inAppManager;
    private boolean isFirst;
    private UnityManager unityManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        tinyDb = new TinyDB(this);
        // This activity is passed as the PurchasesUpdatedListener, so purchase results arrive in
        // onPurchasesUpdated below.
        inAppManager = new BillingManager(this, this);
        unityManager = new UnityManager(this);
        setContentView(R.layout.activity_hand_camera);
        // Created on the UI thread, so it runs on the main looper; it holds the delayed scanning
        // step that onPause and onDestroy remove.
        handler = new Handler();
        // Views are built only once camera permission is held; otherwise
        // onRequestPermissionsResult calls initView after the user grants it.
        if (checkCamera()) {
            initView();
        } else {
            requestCameraPermission();
        }

    }

    @Override
    public void onBackPressed() {
        // The default back action runs only after the interstitial finishes or fails, so a failed
        // ad still lets the user leave.
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                HandCameraActivity.super.onBackPressed();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                HandCameraActivity.super.onBackPressed();
            }
        });
    }

    /**
     * The lookup returns 0 when the platform has no status_bar_height dimension, and the layout
     * margin then becomes 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Called from onCreate, onResume and the camera permission result, so the view lookups and
     * click listeners are set again on each call.
     */
    private void initView() {
        mCameraModel = new CameraModel(this);
        cameraSurfaceView = findViewById(R.id.cameraSurfaceView);
        cameraTopLayout = findViewById(R.id.cameraTopLayout);
        backButton = findViewById(R.id.back_button);
        cameraBottomLayout = findViewById(R.id.cameraBottomLayout);
        takePicture = findViewById(R.id.take_picture);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        captureCompleteBottomLayout = findViewById(R.id.captureCompleteBottomLayout);
        captureCancel = findViewById(R.id.capture_cancel);
        captureDone = findViewById(R.id.capture_done);
        adjustYourPalm = findViewById(R.id.adjust_your_palm);
        scanning = findViewById(R.id.scanning);
        ImageView mainFaceScanLine = findViewById(R.id.main_face_scan_line);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_palmistry_scan);
        mainFaceScanLine.setAnimation(anim);
        captureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reCapture();
            }
        });
        // Confirming hides the capture controls and shows the scanning views for 5000 ms. The
        // runnable then hides them and opens the birth date dialog. The runnable is kept in a
        // field so onPause and onDestroy can cancel it if the user leaves during the wait.
        captureDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustYourPalm.setVisibility(View.GONE);
                captureCompleteBottomLayout.setVisibility(View.GONE);
                scanning.setVisibility(View.VISIBLE);
                animationScanningView.setVisibility(View.VISIBLE);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        scanning.setVisibility(View.GONE);
                        animationScanningView.setVisibility(View.GONE);
                        scanning.stopAnimation();
                        animationScanningView.clearAnimation();
                        birthDialogShow(HandCameraActivity.this);
                    }
                };
                handler.postDelayed(runnable, 5000);
            }
        });
        imageView = findViewById(R.id.image_view);
        mainLayout = findViewById(R.id.main_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Insets the whole layout by both system bar heights, because the window draws under the
        // bars.
        params1.setMargins(0, getStatusBarHeight(), 0, hasNavBar() ? getNavigationBarHeight() : 0);
        mainLayout.setLayoutParams(params1);

        animationScanningView = findViewById(R.id.animation_scanning_view);
        mainFaceScanLine = findViewById(R.id.main_face_scan_line);

    }

    /**
     * Builds a month and day picker preset to today's date. Months use indexes 0 to 11 and are
     * shown through monthArray. Changing the month resets the day maximum, so picking FEB (1)
     * limits the day to 29. Continue, or any other dismissal, leads on to reportDialogShow.
     */
    public void birthDialogShow(Context context) {

        final String[] monthArray = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_birthdate);
        RelativeLayout transparentLayout = dialog.findViewById(R.id.relativeLayoutTransparent);
        LinearLayout datePickerLayout = dialog.findViewById(R.id.date_picker_layout);
        final NumberPicker month = dialog.findViewById(R.id.month);
        final NumberPicker day = dialog.findViewById(R.id.day);
        LinearLayout linearLayoutDescription = dialog.findViewById(R.id.linearLayoutDescription);
        FrameLayout done = dialog.findViewById(R.id.continue_button);
        LinearLayout linearLayoutTop = dialog.findViewById(R.id.linearLayoutContent);
        AppCompatImageView imageViewIcon = dialog.findViewById(R.id.imageViewIcon);

        month.setSelectedTextColor(Color.parseColor("#D7DDEB"));
        month.setTextColor(Color.parseColor("#9C9EBA"));

        day.setSelectedTextColor(Color.parseColor("#D7DDEB"));
        day.setTextColor(Color.parseColor("#9C9EBA"));
        month.setSelectedTextSize(context.getResources().getDimension(R.dimen.selectedSize));
        day.setSelectedTextSize(context.getResources().getDimension(R.dimen.selectedSize));

        month.setTextSize(context.getResources().getDimension(R.dimen.unSelectedSize));
        day.setTextSize(context.getResources().getDimension(R.dimen.unSelectedSize));

        month.setDividerColorResource(R.color.colorDivider);
        day.setDividerColorResource(R.color.colorDivider);

        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The chosen month and day are only logged here; nothing in this class stores
                // them.
                Log.e("onValueChange: MONTH", monthArray[newVal] + " : " + numberOfDaysInMonth(newVal));
                day.setMaxValue(numberOfDaysInMonth(newVal));
            }
        });
        day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("onValueChange: ", "DAY : " + newVal);
            }
        });

        month.setFormatter(context.getString(R.string.number_picker_formatter));
        day.setFormatter(context.getString(R.string.number_picker_formatter));
        month.setFormatter(R.string.number_picker_formatter);
        day.setFormatter(R.string.number_picker_formatter);
        Calendar calendar = Calendar.getInstance();
        int monthValue = calendar.get(Calendar.MONTH);
        int todayDate = calendar.get(Calendar.DAY_OF_MONTH);
        month.setMinValue(0);
        month.setDisplayedValues(monthArray);
        month.setMaxValue(11);

        // Calendar.MONTH is zero-based, which matches the picker's 0 to 11 range.
        month.setValue(monthValue);

        // The maximum is set before the minimum and the value, so setValue(todayDate) falls inside
        // the current month's range; on 31 March the range is 1 to 31.
        day.setMaxValue(numberOfDaysInMonth(monthValue));
        day.setMinValue(1);
        day.setValue(todayDate);

        // Both pickers get the same divider drawable through the reflection helper below.
        setDividerColor(month, context.getResources().getDrawable(R.drawable.birth_picker_drawable));
        setDividerColor(day, context.getResources().getDrawable(R.drawable.birth_picker_drawable));

        // Reset for each new dialog; the done and dismiss listeners below share this flag.
        isContinue = false;
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Setting the flag before dismiss makes the dismiss listener skip its own
                // reportDialogShow call, so Continue opens exactly one report dialog.
                isContinue = true;
                dialog.dismiss();
                reportDialogShow(HandCameraActivity.this);

            }

        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isContinue)
                    reportDialogShow(HandCameraActivity.this);
            }
        });
        dialog.show();

    }

    /**
     * The last reward dialog created; openRewardDilog checks it so a second one is not stacked on
     * top.
     */
    private Dialog dialogReward;

    /**
     * The dialog cannot be cancelled, so back does not close it; the watch button is the only way
     * forward. Both ad outcomes open AnalysingReportActivity and close the dialog. Only one is
     * shown at a time. show is skipped while the activity is finishing, because its window may
     * already be going away.
     */
    private void openRewardDilog() {
        if (dialogReward != null && dialogReward.isShowing()) {
            return;
        }

        final Dialog dialog = new Dialog(HandCameraActivity.this);
        // Stored before the finishing check, so if show is skipped, the stored dialog reports not
        // showing and a later call builds a fresh one.
        dialogReward = dialog;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.dilog_reward);
        dialog.setCancelable(false);
        Button btn_watch = dialog.findViewById(R.id.btn_watch);
        btn_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString("type", "watch_button");
                // Logs a watch_button analytics event, with the type parameter set to the same
                // name, before the ad is requested.
                mFirebaseAnalytics.logEvent("watch_button", params);
                Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
                unityManager.showReward(new UnityManager.NikCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(HandCameraActivity.this, AnalysingReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Both ad outcomes pass TYPE=PALM with the launch, the same extra the
                        // purchase path sends.
                        intent.putExtra("TYPE", "PALM");
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        Intent intent = new Intent(HandCameraActivity.this, AnalysingReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "PALM");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Uses 2012, a leap year, so February (month 1) always yields 29 and the picker allows 29 FEB
     * in any year. The month is zero-based: 3 (APR) gives 30, and 0 (JAN) gives 31.
     */
    public int numberOfDaysInMonth(int month) {
        Calendar cal = new GregorianCalendar(2012, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Replaces the picker's divider drawable by writing the field named mSelectionDivider through
     * reflection. If NumberPicker declares no such field, the loop ends with nothing changed. A
     * failed write is only printed, and the loop stops after the first matching field.
     */
    public void setDividerColor(NumberPicker picker, Drawable color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, color);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private boolean isContinue = false;


    /**
     * Continue starts the purchase flow for "life.advisor.2", and the result arrives in
     * onPurchasesUpdated. Any dismissal of this dialog opens the reward dialog, unless one is
     * already showing.
     */
    public void reportDialogShow(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_report);
        Button btnContinue = dialog.findViewById(R.id.continue_button);
        TextView textPolicy = dialog.findViewById(R.id.text_policy);

        textPolicy.setMovementMethod(ScrollingMovementMethod.getInstance());

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirst = false;
                // Only starts the flow; the result comes back asynchronously in
                // onPurchasesUpdated.
                inAppManager.startPurchaseFlow("life.advisor.2");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openRewardDilog();
            }
        });
        dialog.show();
        // Applied after show so the dialog window fills the whole screen instead of wrapping its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        // The billing connection is released before the activity goes away. Removing the runnable
        // stops the birth dialog from opening on a destroyed activity.
        inAppManager.destroy();
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending scanning step, so leaving during the 5 s wait means the birth dialog
        // never appears for that capture.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        // On each return to the screen with camera permission, the views are rebuilt and reset to
        // camera mode: the shutter bar is visible, and the confirm bar, palm hint and scanning
        // text are hidden.
        super.onResume();
        if (checkCamera()) {
            initView();
            cameraBottomLayout.setVisibility(View.VISIBLE);
            captureCompleteBottomLayout.setVisibility(View.GONE);
            adjustYourPalm.setVisibility(View.GONE);
            scanning.setVisibility(View.GONE);
        }
    }

    private void takePhoto() {
        cameraSurfaceView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // An empty picture is ignored, leaving the controls unchanged.
                if (data.length == 0) {
                    return;
                }
                // The preview stays stopped so the frozen frame remains until reCapture restarts
                // it.
                cameraSurfaceView.getmCamera().stopPreview();
                imageData = data;
                cameraBottomLayout.setVisibility(View.GONE);
                captureCompleteBottomLayout.setVisibility(View.VISIBLE);
                adjustYourPalm.setVisibility(View.VISIBLE);
                onResult(imageData);
            }
        });
    }

    private void reCapture() {
        captureCompleteBottomLayout.setVisibility(View.GONE);
        adjustYourPalm.setVisibility(View.GONE);
        scanning.setVisibility(View.GONE);
        cameraBottomLayout.setVisibility(View.VISIBLE);
        cameraTopLayout.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // Restarts the preview that takePhoto stopped, so the user can shoot again.
        cameraSurfaceView.getmCamera().startPreview();
    }

    /**
     * True only when CAMERA is granted; onCreate and onResume use it to decide whether to build
     * the views.
     */
    private boolean checkCamera() {
        String cameraPermission = Manifest.permission.CAMERA;
        int resultCamera = ContextCompat.checkSelfPermission(this, cameraPermission);
        return resultCamera == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermission() {
        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int resultRead = ContextCompat.checkSelfPermission(this, readPermission);
        int resultWrite = ContextCompat.checkSelfPermission(this, writePermission);
        return resultRead == PackageManager.PERMISSION_GRANTED &&
                resultWrite == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        String[] permission = new String[1];
        permission[0] = Manifest.permission.CAMERA;
        ActivityCompat.requestPermissions(this, permission, PERMISSION_CAMERA_CODE);
    }

    private void requestPermission() {
        String[] permission = new String[2];
        permission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
    }

    /**
     * A camera grant builds the views; a denial leaves them unbuilt. For the storage request,
     * index 0 is read and index 1 is write, matching the order in requestPermission, and both must
     * be granted before onResult runs again with the saved bytes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_CODE:
                if (grantResults.length > 0) {
                    boolean camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (camera) {
                        initView();
                    }
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean read = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean write = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (read && write) {
                        onResult(imageData);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the work to the main looper, so it runs after the current callback returns, even when
     * called from the main thread. handlePhoto receives the bytes and the camera id and returns a
     * path, which Picasso loads into imageView.
     */
    public void onResult(final byte[] bytes) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                String path = mCameraModel.handlePhoto(bytes, cameraSurfaceView.getCameraId());
                imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(path).into(imageView);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // An OK result with at least one PURCHASED item stores purchased=true in TinyDB,
        // acknowledges the purchase, and opens the palm report. An OK result without a completed
        // purchase falls through into default, the same as any error or cancel. There, a locale
        // tag other than exactly en-US, such as en-GB or de-DE, opens the reward dialog, while
        // en-US goes to HomeActivity and closes this screen.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (hasCompletedPurchase(list)) {
                    tinyDb.putBoolean("purchased", true);
                    Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
                    inAppManager.acknowledgement(billingResult, list);
                    Intent intent = new Intent(HandCameraActivity.this, AnalysingReportActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TYPE", "PALM");
                    startActivity(intent);
                    break;
                }
            default:
                if (!Locale.getDefault().toLanguageTag().equals("en-US")) {
                    openRewardDilog();
                    break;
                }
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
        }

    }

    /**
     * Returns false for a null list or one holding only pending or null entries; the first
     * PURCHASED entry returns true.
     */
    private boolean hasCompletedPurchase(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

}
