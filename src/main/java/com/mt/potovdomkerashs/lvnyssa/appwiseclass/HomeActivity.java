/*
 * Acts as the hub that sends the user to five features, each reachable only once CAMERA,
 * WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are all granted. Each card click stores a code
 * in whichButtonClicked and passes it to whichActivityIsBeingCalled, which opens photo to video,
 * photo frame, DP maker, greetings cards or My Creation. The photo frame, DP maker and greetings
 * paths store a category name in shared preferences, which CropActivity and FrameSavePage read
 * later to choose the editor and the output file. MyApplication holds the scanned image folders,
 * refreshed in onCreate, onStart and after a granted request.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.mycreation.MyCreation;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_SelectPhotos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Activity {
    TextView cardView_DPMaker;
    TextView cardView_PhotoFrame;
    TextView cardView_PhotoToVideo;
    TextView cardView_WishesCard;
    TextView cardView_MyCreation;

    /**
     * Kept for clearAllSelection, an instance call; the other MyApplication calls here go through
     * getInstance() or static members.
     */
    MyApplication myApplication;
    AdClass adClass = new AdClass();
    /**
     * Codes: 0 My Creation, 1 photo to video, 2 photo frame, 3 DP maker, 4 greetings cards.
     * onRequestPermissionsResult does not read it, so a tap that triggered a permission request is
     * not carried out after the grant and the user must tap again.
     */
    int whichButtonClicked = 0;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_new);
        // Initializes the Mobile Ads SDK before the native ad request on the next line.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onCreate() ");
        new NativeAds().nativeAdMobCalled("YOUR_NATIVE_AD_UNIT_ID", HomeActivity.this,false);
        // The cast requires the manifest's application class to be MyApplication; otherwise it
        // throws ClassCastException here in onCreate.
        myApplication = (MyApplication) getApplicationContext();
        // The folder scan runs only when all permissions are already held. Otherwise the request
        // dialog opens, and a grant there scans in onRequestPermissionsResult.
        if (checkAndRequestPermissions()) {
            MyApplication.getInstance().getFolderList();
        }
        cardView_DPMaker = (TextView) findViewById(R.id.textview_dp_maker);
        cardView_PhotoFrame = (TextView) findViewById(R.id.textview_photo_frame);
        cardView_PhotoToVideo = (TextView) findViewById(R.id.textview_photo_video);
        cardView_WishesCard = (TextView) findViewById(R.id.textview_greetings_card);
        cardView_MyCreation = (TextView) findViewById(R.id.textview_my_creation);

        cardView_DPMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                whichButtonClicked = 3;
                if (checkAndRequestPermissions()) {
                    whichActivityIsBeingCalled(whichButtonClicked);
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
        cardView_PhotoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                whichButtonClicked = 2;
                if (checkAndRequestPermissions()) {
                    whichActivityIsBeingCalled(whichButtonClicked);
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
        cardView_PhotoToVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                whichButtonClicked = 1;
                if (checkAndRequestPermissions()) {
                    whichActivityIsBeingCalled(whichButtonClicked);
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
        cardView_WishesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                whichButtonClicked = 4;
                if (checkAndRequestPermissions()) {
                    whichActivityIsBeingCalled(whichButtonClicked);
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
        cardView_MyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                whichButtonClicked = 0;
                if (checkAndRequestPermissions()) {
                    whichActivityIsBeingCalled(whichButtonClicked);
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
    }

    /**
     * Any code other than 1 to 4 falls to the default and opens MyCreation, which is how code 0 is
     * handled.
     */
    private void whichActivityIsBeingCalled (int buttonType) {
        switch (buttonType) {
            /*Button Case 1 For Photo To Video Button*/
            case 1:
                if (checkAndRequestPermissions()) {
                    // The folder list is rebuilt right before its size is checked, so images added
                    // since the last scan count.
                    MyApplication.getInstance().getFolderList();
                    if (MyApplication.getInstance().getAllFolder().size() > 0) {
                        // Resets the shared video-maker state in MyApplication (isBreak, the
                        // selections, the music data, factoryReset) so the new session does not
                        // inherit the last one.
                        MyApplication.isBreak = false;
                        myApplication.clearAllSelection();
                        MyApplication.getInstance().setMusicData(null);
                        MyApplication.factoryReset();
                        Intent intent = new Intent(getApplicationContext(), MT_SelectPhotos.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Of the five features only this one finishes HomeActivity; the others
                        // leave it on the back stack beneath the opened screen.
                        finish();
                    } else {
                        // An empty folder list leads only to this toast, and the user stays on the
                        // home screen.
                        Toast.makeText(getApplicationContext(), R.string.no_images_found_in_device_please_add_images_in_sdcard, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    checkAndRequestPermissions();
                }
                break;
            /*Button Case 2 For Photo Frame Button*/
            case 2:
                photoFrameActionCall();
                break;
            /*Button Case 3 For DP Maker Button*/
            case 3:
                dpMakerActionCall();
                break;
            /*Button Case 4 For Wishes Card Button*/
            case 4:
                wishesActionCall();
                break;
            /*Button Default Case*/
            default:
                Intent myPhotos = new Intent(getApplicationContext(), MyCreation.class);
                // Started without flags and without finishing, so back from My Creation returns
                // here.
                startActivity(myPhotos);
                break;
        }
    }

    private void wishesActionCall () {
        if (checkAndRequestPermissions()) {
            // Any name other than "Photo Frame" makes CropActivity open DpMakerPhotoEditing and
            // FrameSavePage use the DP maker file, so greetings cards go through that flow.
            adClass.sharedPreferenceAcceptingString(HomeActivity.this, "category_name", "Greetings Cards");
            Intent nameOfCategory = new Intent(getApplicationContext(), SubCategories_Names.class);
            startActivity(nameOfCategory);
        } else {
            checkAndRequestPermissions();
        }

    }

    private void dpMakerActionCall () {
        if (checkAndRequestPermissions()) {
            adClass.sharedPreferenceAcceptingString(HomeActivity.this, "category_name", "DP Maker");
            Log.e(Developer, "Category Name is :- " + adClass.sharedPreferenceReturningString(HomeActivity.this, "category_name"));
            Intent nameOfCategory = new Intent(getApplicationContext(), SubCategories_Names.class);
            startActivity(nameOfCategory);
        } else {
            checkAndRequestPermissions();
        }
    }

    private void photoFrameActionCall () {
        if (checkAndRequestPermissions()) {
            // allAlbum is read as it stands, without the getFolderList call that the photo to
            // video path makes first.
            if (MyApplication.getInstance().allAlbum.size() > 0) {
                adClass.sharedPreferenceAcceptingString(HomeActivity.this, "category_name", "Photo Frame");
                Log.e(Developer, "Category Name is :- " + adClass.sharedPreferenceReturningString(HomeActivity.this, "category_name"));
                Intent nameOfCategory = new Intent(getApplicationContext(), SubCategories_Names.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing SubCategories_Names in the task and
                // closes what sits above it; the DP maker and greetings paths start it without
                // these flags.
                nameOfCategory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nameOfCategory.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(nameOfCategory);
            } else {
                Toast.makeText(getApplicationContext(), "Unable to find Image in SD Card", Toast.LENGTH_SHORT).show();
            }
        } else {
            checkAndRequestPermissions();
        }
    }

    private static final String Developer = "Developer";

    /**
     * Both checks and requests: any false return has already launched the system dialog for the
     * missing permissions. For example, with CAMERA granted and both storage permissions denied,
     * the list holds WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE, the dialog asks for those
     * two, and the method returns false. Because onStart calls it, each start while a permission
     * is missing requests again.
     */
    public boolean checkAndRequestPermissions () {
        int permissionCamera;
        int permissionWriteToSDCard;
        int permissionReadToSDCard;

        permissionCamera = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);
        permissionWriteToSDCard = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionReadToSDCard = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionWriteToSDCard != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadToSDCard != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 is the only case onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Preset to PERMISSION_GRANTED, so a permission left out of this request counts as
                // granted. Only CAMERA and WRITE_EXTERNAL_STORAGE decide whether
                // a dialog appears.
                Map<String, Integer> permissionResults = new HashMap<>();
                //Init Permission
                permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                //Fill With Actual Results From User
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays, so index i pairs each name
                    // with its outcome.
                    for (int i = 0; i < permissions.length; i++) {
                        permissionResults.put(permissions[i], grantResults[i]);
                    }
                    //If there is some mandatory Permission are denied
                    if (permissionResults.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale is true after a plain denial, so
                        // the OK dialog can request again. It is false once the user has chosen
                        // not to be asked again, where only app settings can grant, so explain
                        // offers to open them.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogOK("Permissions are required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick (DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // OK starts a new request, whose result comes back to
                                            // this method.
                                            checkAndRequestPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        } else {
                            explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    } else {
                        // The grant dialog does not stop Home, so onStart does not scan again.
                        MyApplication.getInstance().getFolderList();
                    }
                }
                break;
        }
    }

    /**
     * One listener serves both buttons and tells them apart by the which value;
     * setCancelable(false) means back or an outside tap cannot dismiss the dialog.
     */
    private void showDialogOK (String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Yes opens this package's app details settings page; when the user returns, onStart checks
     * permissions and scans again.
     */
    private void explain (String msg) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface paramDialogInterface, int paramInt) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface paramDialogInterface, int paramInt) {
                        dialog.setCancelable(true);
                    }
                });
        // Not cancelable, so the dialog closes only through one of its buttons, which dismiss it
        // as AlertDialog buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed () {
        // super.onBackPressed() finishes this activity; MT_AboutPage is then brought forward,
        // reusing an existing instance in the task through CLEAR_TOP and SINGLE_TOP.
        super.onBackPressed();
        Intent mainIntent = new Intent(getApplicationContext(), MT_AboutPage.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onStart() ");
        // Scans again on every start, so images become available once permissions have been
        // granted in settings. A grant in the dialog scans in onRequestPermissionsResult.
        if (checkAndRequestPermissions()) {
            MyApplication.getInstance().getFolderList();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onRestart() ");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onResume() ");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onPause() ");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onStop() ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onDestroy() ");
    }
}
