/*
 * Runs a face-scan screen. The user takes a photo with the live camera or picks one from the
 * gallery, confirms it, and watches a five-second scanning animation. After that, a birth
 * month/day dialog, a report/upgrade dialog and a reward-ad dialog open in a chain that ends at
 * FaceReportActivity. onCreate builds the ad, billing and storage helpers, but views are only
 * wired once camera permission is granted. Purchase results come back through onPurchasesUpdated,
 * which either opens the report directly or falls back to the reward dialog. Shared state includes
 * the pending scan runnable, the isContinue flag between the birth dialog's listeners and the
 * reward dialog guard.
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
import android.provider.MediaStore;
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
import com.example.fortuneface.util.FileUtils;
import com.example.fortuneface.widgets.CameraSurfaceView;
import com.example.fortuneface.widgets.DatePicker.NumberPicker;
import com.example.fortuneface.widgets.SquareRelativeLayout;
import com.example.fortuneface.widgets.TextAndAnimationView;
import com.example.fortuneface.widgets.TouchImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The activity is its own PurchasesUpdatedListener, so billing results started from the report
 * dialog's upgrade button land in onPurchasesUpdated.
 */
public class FaceCameraActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final String RESULT_PHOTO_PATH = "photoPath";
    private final int PERMISSION_REQUEST_CODE = 89;
    /**
     * Matched in onRequestPermissionsResult, where a grant triggers the deferred initView.
     */
    private final int PERMISSION_CAMERA_CODE = 90;
    /**
     * Matched in onActivityResult to load the picked image into imageView.
     */
    private static final int GALLERY_PIC_REQUEST = 12;
    /**
     * Matched in onRequestPermissionsResult, where a grant of both storage permissions reopens the
     * gallery picker.
     */
    private static final int STORAGE_PERMISSION_CODE = 50;
    private CameraSurfaceView cameraSurfaceView;
    private ImageView switchCamera;
    private ImageView backButton;
    private ImageView takePicture;
    private ImageView gallery;
    private RelativeLayout cameraTopLayout;
    private RelativeLayout cameraBottomLayout;
    /**
     * Bytes delivered by the last successful capture in takePhoto; an empty capture leaves the
     * previous value in place.
     */
    private byte[] imageData;
    /**
     * Toggled between 0 and 1 by changeCamera and passed to CameraSurfaceView.changeCamera.
     */
    private int mCameraId = 0;
    private int splashTime = 0;
    private LinearLayout captureCompleteBottomLayout;
    private ImageView captureDone;
    private ImageView captureCancel;
    private TouchImageView imageView;
    private TextAndAnimationView scanning;
    private TextView adjustYourFaceLabel;
    private CameraModel mCameraModel;
    private FrameLayout imageFrame;
    private FrameLayout mainLayout;
    private ImageView mainFaceScanLine;
    private SquareRelativeLayout animationScanningView;
    private UnityManager unityManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private BillingManager inAppManager;
    /**
     * The delayed step that ends the scan animation; kept in a field so onDestroy can remove it
     * from the handler.
     */
    private Runnable runnable;
    private Handler handler;
    private TinyDB tinyDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, which is why
        // initView later pushes main_layout in by the status and navigation bar heights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // These helpers are built before the permission check, so onBackPressed and onDestroy can
        // use unityManager and inAppManager even when initView has not run yet.
        tinyDb = new TinyDB(this);
        inAppManager = new BillingManager(this, this);
        unityManager = new UnityManager(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_face_camera);
        // Created on the main thread in onCreate, so the scan runnable posted to it runs on the UI
        // thread and may touch views.
        handler = new Handler();
        // Without camera permission the views stay unbound until the user grants it;
        // onRequestPermissionsResult then calls initView.
        if (checkCamera()) {
            initView();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Looks up the framework dimen by name; getIdentifier returns 0 when the resource does not
     * exist, and the height is then 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads the framework boolean by name; a missing resource id yields false instead of an
     * exception.
     */
    public boolean hasNavBar() {
        int id = this.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && this.getResources().getBoolean(id);
    }

    /**
     * Same lookup pattern as getStatusBarHeight; returns 0 pixels when the dimen is not defined.
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getResources();

        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back navigation waits for the interstitial. Both the finished and failed callbacks call
        // FaceCameraActivity.super.onBackPressed, because calling onBackPressed() here would
        // re-enter this override and request another ad.
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                FaceCameraActivity.super.onBackPressed();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                FaceCameraActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Binds every view and listener; it needs camera permission and is reached from onCreate or
     * from a granted camera request.
     */
    private void initView() {
        mCameraModel = new CameraModel(this);
        cameraSurfaceView = findViewById(R.id.cameraSurfaceView);
        cameraTopLayout = findViewById(R.id.cameraTopLayout);
        backButton = findViewById(R.id.back_button);
        switchCamera = findViewById(R.id.switch_camera);
        cameraBottomLayout = findViewById(R.id.cameraBottomLayout);
        takePicture = findViewById(R.id.take_picture);
        gallery = findViewById(R.id.gallery);
        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamera();
            }
        });

        // The on-screen back button finishes directly, skipping the interstitial that the system
        // back press shows.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        captureCompleteBottomLayout = findViewById(R.id.captureCompleteBottomLayout);
        captureCancel = findViewById(R.id.capture_cancel);
        captureDone = findViewById(R.id.capture_done);
        adjustYourFaceLabel = findViewById(R.id.adjust_your_face_label);
        scanning = findViewById(R.id.scanning);
        imageView = findViewById(R.id.image_view);
        imageFrame = findViewById(R.id.image_frame);
        // Zoom lets the user adjust a gallery image loaded into this view before confirming.
        imageView.setZoomEnabled(true);


        captureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reCapture();
            }
        });

        // setAnimation only attaches the scan-line animation; the view starts it when it is drawn.
        ImageView mainFaceScan = findViewById(R.id.main_face_scan_line);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_palmistry_scan);
        mainFaceScan.setAnimation(animation);

        // Confirming a photo swaps the confirm bar for the scanning views, then posts a runnable
        // that after 5000 ms (five seconds) hides them, stops their animations and opens the birth
        // dialog.
        captureDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adjustYourFaceLabel.setVisibility(View.GONE);
                scanning.setVisibility(View.VISIBLE);
                animationScanningView.setVisibility(View.VISIBLE);
                captureCompleteBottomLayout.setVisibility(View.GONE);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        scanning.setVisibility(View.GONE);
                        animationScanningView.setVisibility(View.GONE);
                        scanning.stopAnimation();
                        animationScanningView.clearAnimation();
                        birthDialogShow(FaceCameraActivity.this);
                    }
                };
                handler.postDelayed(runnable, 5000);
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery opens only when both read and write storage permissions are held;
                // otherwise they are requested and a grant reopens it.
                if (checkPermission()) {
                    galleryImage();
                } else {
                    requestPermission(STORAGE_PERMISSION_CODE);
                }
            }
        });
        mainLayout = findViewById(R.id.main_layout);
        // Full-size params with margins offset the drawn-under system bars. For example, a 63 px
        // status bar and a 126 px navigation bar give margins (0, 63, 0, 126); without a
        // navigation bar the bottom margin is 0.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, getStatusBarHeight(), 0, hasNavBar() ? getNavigationBarHeight() : 0);
        mainLayout.setLayoutParams(layoutParams);

        // Bound at the end of initView; the captureDone listener only reads it on click, after
        // this assignment has run.
        animationScanningView = findViewById(R.id.animation_scanning_view);
        mainFaceScanLine = findViewById(R.id.main_face_scan_line);
    }

    /**
     * Posts the text change to the UI thread, so it may be called from a background thread.
     */
    private void setText(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanning.setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Billing is torn down first, then the pending scan runnable is removed so the birth
        // dialog cannot open after the activity is gone.
        inAppManager.destroy();
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Below KitKat it uses an ACTION_GET_CONTENT chooser. From KitKat on it prefers ACTION_PICK on
     * MediaStore images and falls back to the same chooser when no app resolves that intent.
     * Either way the result returns with GALLERY_PIC_REQUEST.
     */
    public void galleryImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), GALLERY_PIC_REQUEST);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivityForResult(intent, GALLERY_PIC_REQUEST);
            else {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), GALLERY_PIC_REQUEST);
            }
        }
    }

    /**
     * Shows month/day pickers preset to today, with the day range following the selected month.
     * Leaving through Continue or any other dismissal leads to reportDialogShow exactly once,
     * guarded by isContinue.
     */
    public void birthDialogShow(Context context) {
        // Indexed 0 to 11, matching both Calendar.MONTH values and the month picker's value range.
        final String[] monthArray = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_birthdate);
        RelativeLayout transparentLayout = dialog.findViewById(R.id.relativeLayoutTransparent);
        LinearLayout datePickerLayout = dialog.findViewById(R.id.date_picker_layout);
        final NumberPicker monthPicker = dialog.findViewById(R.id.month);
        final NumberPicker dayPicker = dialog.findViewById(R.id.day);
        LinearLayout description = dialog.findViewById(R.id.linearLayoutDescription);
        FrameLayout continueButton = dialog.findViewById(R.id.continue_button);
        LinearLayout linearLayout = dialog.findViewById(R.id.linearLayoutContent);
        AppCompatImageView imageView = dialog.findViewById(R.id.imageViewIcon);
        //Picker Custom Color
        monthPicker.setSelectedTextColor(Color.parseColor("#D7DDEB"));
        monthPicker.setTextColor(Color.parseColor("#9C9EBA"));
        dayPicker.setSelectedTextColor(Color.parseColor("#D7DDEB"));
        dayPicker.setTextColor(Color.parseColor("#9C9EBA"));
        monthPicker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selectedSize));
        dayPicker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selectedSize));
        monthPicker.setTextSize(context.getResources().getDimension(R.dimen.unSelectedSize));
        dayPicker.setTextSize(context.getResources().getDimension(R.dimen.unSelectedSize));
        monthPicker.setDividerColorResource(R.color.colorDivider);
        dayPicker.setDividerColorResource(R.color.colorDivider);
        //Picker Custom Color End

        //Picker Data
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("onValueChange: MONTH", monthArray[newVal] + " : " + numberOfDaysInMonth(newVal));
                // Choosing FEB (value 1) gives numberOfDaysInMonth(1) = 29, so the day picker's
                // maximum becomes 29.
                dayPicker.setMaxValue(numberOfDaysInMonth(newVal));
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("onValueChange: ", "DAY : " + newVal);
            }
        });
        monthPicker.setFormatter(context.getString(R.string.number_picker_formatter));
        dayPicker.setFormatter(context.getString(R.string.number_picker_formatter));
        monthPicker.setFormatter(R.string.number_picker_formatter);
        dayPicker.setFormatter(R.string.number_picker_formatter);
        //Before Picker Data Declare Current Month and Day;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it can be used as the picker value directly: January is
        // 0 and shows "JAN".
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //Picker get Current month and day;
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(monthArray);
        monthPicker.setMaxValue(11);
        monthPicker.setValue(month);
        // The day maximum is set from the current month before setValue(day), so today's day falls
        // inside the range, for example 31 in a 31-day month.
        dayPicker.setMaxValue(numberOfDaysInMonth(month));
        dayPicker.setMinValue(1);
        dayPicker.setValue(day);
        // Passes a Drawable, which setDividerColor writes into the picker's divider field.
        setDividerColor(monthPicker, context.getResources().getDrawable(R.drawable.birth_picker_drawable));
        setDividerColor(dayPicker, context.getResources().getDrawable(R.drawable.birth_picker_drawable));
        // Reset on every opening so a Continue from an earlier birth dialog does not suppress the
        // report on this one's dismissal.
        isContinue = false;
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss() because dismiss fires the OnDismissListener below, which
                // would otherwise open a second report dialog.
                isContinue = true;
                dialog.dismiss();
                reportDialogShow(FaceCameraActivity.this);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached when the dialog closes without Continue, for example by back press or an
                // outside tap, so the report still appears.
                if (!isContinue) {
                    reportDialogShow(FaceCameraActivity.this);
                }
            }
        });
        dialog.show();

    }

    /**
     * Uses the fixed leap year 2012 so February yields 29 rather than 28; month is zero-based, so
     * 3 (APR) gives 30 and 11 (DEC) gives 31.
     */
    public int numberOfDaysInMonth(int month) {
        Calendar calendar = new GregorianCalendar(2012, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Replaces the picker's private selection divider drawable via reflection.
    public void setDividerColor(NumberPicker picker, Drawable color) {
        // Only fields declared on the NumberPicker class itself are searched. The loop stops at
        // the first name match; when none matches, the picker is unchanged. Reflection errors are
        // printed and the picker keeps its old divider.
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

    /**
     * Shared by the birth dialog's Continue and dismiss listeners to decide which one opens the
     * report dialog.
     */
    private boolean isContinue;

    /**
     * Full-screen report dialog: the upgrade button starts the billing flow, whose outcome arrives
     * in onPurchasesUpdated. Any dismissal of this dialog opens the reward dialog.
     */
    public void reportDialogShow(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_report);
        Button upgrade = dialog.findViewById(R.id.continue_button);
        TextView priceText = dialog.findViewById(R.id.text_policy);
        // Lets the long text in text_policy scroll inside its TextView.
        priceText.setMovementMethod(ScrollingMovementMethod.getInstance());
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inAppManager.startPurchaseFlow("life.advisor.1");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openRewardDilog();
            }
        });
        dialog.show();
        // Called after show() so the full-screen size is applied to the window the dialog has
        // created.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Remembers the last reward dialog so openRewardDilog can skip creating another while one is
     * still showing; it is reached from both the report dismissal and a failed purchase.
     */
    private Dialog dialogReward;

    /**
     * Non-cancelable dialog whose watch button plays a rewarded ad; both the finished and failed
     * callbacks open FaceReportActivity with TYPE "FACE" and close the dialog.
     */
    private void openRewardDilog() {
        if (dialogReward != null && dialogReward.isShowing())
            return;
        final Dialog dialog = new Dialog(FaceCameraActivity.this);
        dialogReward = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_reward);
        // Back presses and outside taps cannot close it, so the watch button's ad callbacks are
        // the only way out.
        dialog.setCancelable(false);

        Button btnWatch = dialog.findViewById(R.id.btn_watch);
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "watch_button");
                // Records the tap as a Firebase Analytics event before the ad is requested.
                mFirebaseAnalytics.logEvent("watch_button", bundle);

                Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();

                unityManager.showReward(new UnityManager.NikCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(FaceCameraActivity.this, FaceReportActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing FaceReportActivity in the
                        // task and clears activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "FACE");
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        Intent intent = new Intent(FaceCameraActivity.this, FaceReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "FACE");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        });


        // The dismiss or billing callback can arrive while the activity is finishing; a dialog
        // needs a live activity window, so it is not shown then.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Captures through CameraSurfaceView. An empty byte array is ignored and the preview keeps
     * running; otherwise the preview is stopped to freeze the frame, the bytes are kept and the
     * confirm bar replaces the capture bar.
     */
    private void takePhoto() {
        cameraSurfaceView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                if (bytes.length == 0) {
                    return;
                }
                cameraSurfaceView.getmCamera().stopPreview();

                imageData = bytes;
                cameraBottomLayout.setVisibility(View.GONE);
                captureCompleteBottomLayout.setVisibility(View.VISIBLE);
                adjustYourFaceLabel.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Reverses a capture or a gallery pick: it restores the camera bars, restarts the preview
     * stopped in takePhoto and hides the gallery image frame.
     */
    private void reCapture() {
        captureCompleteBottomLayout.setVisibility(View.GONE);
        adjustYourFaceLabel.setVisibility(View.GONE);
        scanning.setVisibility(View.GONE);
        cameraBottomLayout.setVisibility(View.VISIBLE);
        cameraTopLayout.setVisibility(View.VISIBLE);
        cameraSurfaceView.getmCamera().startPreview();
        imageFrame.setVisibility(View.GONE);
    }

    /**
     * The button's selected state records which id is active: unselected means 0, selected means
     * 1.
     */
    private void changeCamera() {
        if (switchCamera.isSelected()) {
            switchCamera.setSelected(false);
            mCameraId = 0;
        } else {
            switchCamera.setSelected(true);
            mCameraId = 1;
        }
        cameraSurfaceView.changeCamera(mCameraId);
    }

    private boolean checkCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both READ_ and WRITE_EXTERNAL_STORAGE must be granted; either one alone returns false.
     */
    private boolean checkPermission() {
        int storage;
        storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storage2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return storage == PackageManager.PERMISSION_GRANTED && storage2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_CODE);
    }

    private void requestPermission(int code) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    /**
     * An empty grantResults, as on a cancelled request, is ignored. For storage, indices 0 and 1
     * follow the order of requestPermission's array (read, then write).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE: {
                if (grantResults.length > 0) {
                    boolean isReadStoragePermitted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isWriteStoragePermitted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (isReadStoragePermitted && isWriteStoragePermitted) {
                        galleryImage();
                    }
                }
                break;
            }
            case PERMISSION_CAMERA_CODE: {
                if (grantResults.length > 0) {
                    boolean isCameraPermitted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isCameraPermitted) {
                        // The deferred view setup from onCreate runs only on a grant; on a denial
                        // the views stay unbound.
                        initView();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick with no data restores the camera-mode layout, the same visibility
        // states reCapture sets.
        if (requestCode == GALLERY_PIC_REQUEST && resultCode == RESULT_OK) {
            if (data == null) {
                captureCompleteBottomLayout.setVisibility(View.GONE);
                adjustYourFaceLabel.setVisibility(View.GONE);
                scanning.setVisibility(View.GONE);
                cameraBottomLayout.setVisibility(View.VISIBLE);
                cameraTopLayout.setVisibility(View.VISIBLE);
                imageFrame.setVisibility(View.GONE);
                return;
            }
            // Switches to confirm mode over the picked image, matching the state takePhoto sets
            // after a capture.
            imageFrame.setVisibility(View.VISIBLE);
            cameraBottomLayout.setVisibility(View.GONE);
            captureCompleteBottomLayout.setVisibility(View.VISIBLE);
            adjustYourFaceLabel.setVisibility(View.VISIBLE);
            // FileUtils resolves the returned content Uri to a file path, which Picasso loads as a
            // File into the zoomable imageView.
            String path = FileUtils.getPath(this, data.getData());
            Picasso.get().load(new File(path)).into(imageView);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Succeeds only when the response is OK and at least one purchase is PURCHASED. Then it
        // stores the "purchased" flag, acknowledges and opens the report. Cancels, errors and
        // pending purchases reopen the reward dialog.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasCompletedPurchase(purchases)) {
            tinyDb.putBoolean("purchased", true);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            inAppManager.acknowledgement(billingResult, purchases);
            Intent intent = new Intent(FaceCameraActivity.this, FaceReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TYPE", "FACE");
            startActivity(intent);
        } else {
            openRewardDilog();
        }
    }

    /**
     * A null list returns false; null entries and purchases in any state other than PURCHASED,
     * such as pending, are skipped.
     */
    private boolean hasCompletedPurchase(List<Purchase> purchases) {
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
