/*
 * Shows a two-column grid of frame or card images for the category id stored under "cid" in
 * default shared preferences, and sends the user on to an editor with a chosen photo. Rows come
 * from a local database on a background task; if they are not dated today, a Retrofit call fetches
 * the items, and each one is downloaded by DownloadFile and inserted by saveData. updateLastDate
 * then stamps today's date and reloads the grid. Tapping a tile either goes straight on or asks
 * for a camera or gallery photo, and onActivityResult turns that into the shared filePath field.
 * moveToWhichActivity shows a loaded interstitial first, and the interstitial's close listener
 * finishes the navigation through LetsGotoNextActivity.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.dpmaker.DpMakerPhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiClient;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiInterface;
import com.mt.potovdomkerashs.lvnyssa.models.AppSubCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.models.ItemDetailsBean;
import com.mt.potovdomkerashs.lvnyssa.photoframe.PhotoFramePhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.room.CardItems;
import com.mt.potovdomkerashs.lvnyssa.room.DatabaseClient;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialog;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialogErrors;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategories_Frame_Image_withRoom extends Activity {
    TextView heading;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * Written by GetTasks on a background thread and then read by the adapter in onBindViewHolder
     * instead of the adapter's own list. Both refer to the same list object, because
     * doInBackground returns this field and onPostExecute passes that result to the adapter.
     */
    List<CardItems> itemsList;
    ProgressDialog pDialog;
    private List<ItemDetailsBean> itemDetailsList;
    AdClass adClass = new AdClass();
    SharedPreferences preferences;
    /**
     * Used by pickFromGallery, whose ACTION_GET_CONTENT result is resolved through
     * getRealPathFromURI_API19. The GALLERY code below is used by selectImage's ACTION_PICK, whose
     * result is decoded into a bitmap and saved instead.
     */
    private static final int ACTION_REQUEST_GALLERY = 2;
    private static final int ACTION_REQUEST_CAMERA = 3;
    /**
     * Set to 3 after a document pick and to 2 after a successful camera capture. It is static, so
     * every instance of this activity shares the value.
     */
    public static int pickedImageSource;
    File file;
    File theimgstore;
    String potoimge;
    Uri theoutptfileuri;
    Uri selectedImage;
    private static final int GALLERY = 7;
    private InterstitialAd interstitialAd;
    private AdClass ads = new AdClass();

    String TAG = "Developer";
    /**
     * Holds the image path handed to the next screen. The camera methods set it before launching,
     * so onActivityResult can find the capture, and the gallery branches overwrite it with the
     * resolved or saved path. It starts empty, which is what the Greetings Cards tap passes on if
     * no photo was picked earlier.
     */
    String filePath = "";
    LoadDialog loadDialog = new LoadDialog();
    LoadDialogErrors loadDialogErrors = new LoadDialogErrors();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_categories_frame_image);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        new NativeAds().nativeAdMobCalled("ca-app-pub-0000000000000000/0000000000",
                SubCategories_Frame_Image_withRoom.this,false);

        heading = (TextView)findViewById(R.id.heading);
        // The title text is read through AdClass under the key sub_categories_name.
        String name = adClass.sharedPreferenceReturningString(this,"sub_categories_name");
        heading.setText(name);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new GridLayoutManager(SubCategories_Frame_Image_withRoom.this,2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        preferences= PreferenceManager.getDefaultSharedPreferences(SubCategories_Frame_Image_withRoom.this);

        // If no category id is stored, 0 is used. updateLastDate reads the same key again, so the
        // stored id has to stay the same while a fetch is in progress.
        getItemsFromDB(preferences.getInt("cid",0));



        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        // The ad is loaded once per onCreate. moveToWhichActivity shows it only if loading has
        // already finished by the time the user picks a photo.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdClass.interstitialAd_unit_1);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // When an ad is shown, navigation happens only here, after the user closes it. It reads
        // the category name and the filePath value as they are at close time.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdClass adClass = new AdClass();
                String catName = adClass.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name");
                LetsGotoNextActivity(catName, filePath);
            }
        });

    }


    /**
     * Offers camera, library or cancel. checkAndRequestPermissions both tests and requests, so on
     * a first tap without permissions the toast appears and the user must choose again after
     * granting. On API 24 and up, pickFromCamera is used; below that, cameraCodeBelowAndroidNougut
     * is used.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setIcon(R.drawable.icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (checkAndRequestPermissions()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                                    Log.e(TAG, "Entered Camera Below Nougat Code" );
                                    cameraCodeBelowAndroidNougut();

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            Log.e(TAG, "Entered Camera Nougat Code & Above");
                            pickFromCamera();
                            // starting camera
                        }
                    } else {
                        Toast.makeText(SubCategories_Frame_Image_withRoom.this, "Permission Required.", Toast.LENGTH_SHORT).show();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (checkAndRequestPermissions()) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, GALLERY);
                    } else {
                        Toast.makeText(SubCategories_Frame_Image_withRoom.this, "Permission Required.", Toast.LENGTH_SHORT).show();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled picker or camera, is ignored and the user
        // stays on the grid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_GALLERY:
                    pickedImageSource = 3;

                    try {
                        // Expects a document Uri whose id has the form "type:id". If this throws,
                        // the user is told and stays here.
                        filePath = getRealPathFromURI_API19(SubCategories_Frame_Image_withRoom.this, data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SubCategories_Frame_Image_withRoom.this, "opps, unable to load image . Try with dirrent Image", Toast.LENGTH_LONG).show();
                        break;
                    }
                   AdClass adClass = new AdClass();
                    String catName = adClass.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name");
                    moveToWhichActivity(catName,filePath);

                    break;
                case ACTION_REQUEST_CAMERA:

                    // filePath was set by whichever camera method launched the capture. The
                    // existence check turns a capture that wrote no file into a toast instead of a
                    // navigation.
                    File imageFile = new File(filePath);
                    Log.e("Developer", "New theimgpath value is on onActivityResult :---- " + filePath);
                    if (imageFile.exists()) {

                        pickedImageSource = 2;
                        AdClass adClass1 = new AdClass();
                        String catName1 = adClass1.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name");
                        moveToWhichActivity(catName1,filePath);
                    } else {
                        Toast.makeText(SubCategories_Frame_Image_withRoom.this, "Unable To Capture Camera Image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GALLERY:
                    // A null intent skips navigation entirely. Otherwise the bitmap is decoded
                    // from the content URI, saved to app storage by saveImage, and that file path
                    // is passed on.
                    if (data != null) {
                        Uri contentURI = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                            double ht, wd;
                            ht = bitmap.getHeight();
                            wd = bitmap.getWidth();
                            // The target height keeps the aspect ratio at a width of 512. For
                            // example, a 1024 by 768 bitmap gives 768 * 512 / 1024 = 384.
                            int pixl = 512;
                            int width = pixl;
                            int height = (int) (ht * (512.0 / wd));
                            // the scaled copy is not used; the original bitmap is saved
                            Bitmap.createScaledBitmap(bitmap, width, height, true);
                            filePath = saveImage(bitmap);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(SubCategories_Frame_Image_withRoom.this, "opps, unable to load image . Try with dirrent Image", Toast.LENGTH_LONG).show();
                            break;
                        }
                        AdClass adClass1 = new AdClass();
                        String catName1 = adClass1.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name");
                        moveToWhichActivity(catName1,filePath);
                    }


                    break;
            }
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 to one fixed file, photo2video.jpg, in the app's files
     * directory, so each gallery pick overwrites the previous one. The path is then inserted into
     * MediaStore. Any exception is only logged, and the path is returned either way.
     */
    private String saveImage(Bitmap bitmap) {
        // this method calls when there is get data from gallery
        String path = getFilesDir().getAbsolutePath();
        File mFolder = new File(path + "/");
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }

        file = new File(mFolder, "photo2video.jpg");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
        } catch (Exception e) {
            Log.e("Developer", "Unable to save image,  " + e);
        }
        return file.getPath();
    }

    /**
     * Queries the content URI and reads the MediaStore DATA column from its first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            // No cursor: fall back to the path of the URI
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }




    /**
     * Sets filePath to tempImage.jpg in the public Pictures directory as a side effect, so
     * onActivityResult can check that file later. The file itself is not created here.
     */
    private File getImageFile() throws IOException {
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/tempImage.jpg";
        File imagefile = new File(filePath);
        Log.e("Developer", "Sam Image Path of filePath is 1 : " + filePath);
        return imagefile;
    }

    private void cameraCodeBelowAndroidNougut() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI = null;
        try {
            photoURI = Uri.fromFile(getImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        selectedImage = photoURI;
        startActivityForResult(takePictureIntent, ACTION_REQUEST_CAMERA);
    }

    /**
     * Uses the fixed name Image.jpg in the public Pictures directory, so each capture replaces the
     * last. filePath and file are set before the camera starts because the result is matched only
     * through filePath.
     */
    private void pickFromCamera() {

        potoimge = "Image" + ".jpg";
        theimgstore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        filePath = theimgstore.getAbsolutePath() + "/" + potoimge;
        file = new File(filePath);

        theoutptfileuri = Uri.fromFile(file);
        Log.e("Developer", "New theimgpath value is on pickFromCamera :---- " + filePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, theoutptfileuri);
        startActivityForResult(intent, ACTION_REQUEST_CAMERA);
    }

    private void pickFromGallery() {
        //Create an Intent with action as ACTION_GET_CONTENT
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), ACTION_REQUEST_GALLERY);

    }

    /**
     * Opens CropActivity with the image URI as the intent data.
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent(SubCategories_Frame_Image_withRoom.this, CropActivity.class);
        intent.setData(imageUri);
        startActivity(intent);
    }

    /**
     * Picks one MediaStore image whose SIZE column exceeds 90000. Math.random() is below 1, so the
     * position stays within 0 to count-1; for example, 10 images and d = 0.57 give position 5. The
     * return value is the DATA path parsed as a URI, or null when no image matches or the query
     * returns no cursor.
     */
    private Uri pickRandomImage() {
        Uri contentUri = null;
        String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        final String MY_SELECTION = MediaStore.Images.Media.SIZE + ">?";
        Cursor imagecursor = getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn,
                MY_SELECTION, new String[] { "90000" }, null);

        if (imagecursor != null) {
            int totalImages = imagecursor.getCount();
            double d = Math.random();
            int position = (int) (d * totalImages);
            Log.d(TAG, "pickRandomImage. total images: " + totalImages + ", position: " + position);

            if (totalImages > 0 && imagecursor.moveToPosition(position)) {
                contentUri = Uri.parse(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                Log.d(TAG, contentUri.toString());
            }
            imagecursor.close();
        }
        return contentUri;
    }

    /**
     * Takes the part after the first colon of the document id and looks it up as a MediaStore _ID.
     * For example, "image:42" queries _ID = 42. If no row matches, the empty string is returned.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = {MediaStore.Images.Media.DATA};

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 1 is the request code used by checkAndRequestPermissions.
        switch (requestCode) {
            case 1:
                // Both permissions start out as granted in the map. A permission missing from this
                // particular request therefore counts as granted, and only denied entries in
                // grantResults change the outcome. READ_EXTERNAL_STORAGE is requested but not
                // examined here.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if ((perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            || (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        // When neither permission should show a rationale, the user has blocked
                        // further prompts, so only the app settings screen can change them.
                        // Otherwise a dialog offers to ask again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(SubCategories_Frame_Image_withRoom.this, Manifest.permission.CAMERA)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(SubCategories_Frame_Image_withRoom.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        } else {
                            //both  denied BUT not ticked "Never show perms"
                            showDialogOK("Permissions are required for This app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    /**
     * The same listener handles both buttons and tells them apart by the which argument. The
     * dialog cannot be dismissed by back or an outside tap, so the user has to choose.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(SubCategories_Frame_Image_withRoom.this).setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Yes opens this app's details page in system settings. Cancel only closes the dialog.
     */
    private void explain(String msg) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(SubCategories_Frame_Image_withRoom.this);
        dialog.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName())));
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                dialog.setCancelable(true);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * If the interstitial is ready, it is shown and navigation waits for the listener set in
     * onCreate. Otherwise the next screen opens immediately.
     */
    private void moveToWhichActivity(String catName, String filePath) {
        if (interstitialAd.isLoaded() && interstitialAd != null){
            interstitialAd.show();
            Log.d("Developer", " Sub Categories Adapter Activity  :  The interstitial Shown Successfully.");
        } else {
            LetsGotoNextActivity(catName, filePath);
        }

    }

    /**
     * The category name is compared without regard to case. "Photo Frame" and "DP Maker" open
     * their editors with the image path under image_path. Every other name opens
     * WhisesCardSavePage with no extra; the tapped tile's path is available only in the
     * img_path_from_local_storage preference written by the adapter.
     */
    private void LetsGotoNextActivity(String catName, String filePath1) {
        if (catName.equalsIgnoreCase("Photo Frame")){
            startActivity(new Intent(getApplicationContext(), PhotoFramePhotoEditing.class).putExtra("image_path",filePath1));
        } else if (catName.equalsIgnoreCase("DP Maker")){
            startActivity(new Intent(getApplicationContext(), DpMakerPhotoEditing.class).putExtra("image_path",filePath1));
        } else {
            startActivity(new Intent(getApplicationContext(), WhisesCardSavePage.class));
        }
    }
    /**
     * Returns true only when camera, write and read storage are all granted. Otherwise it requests
     * just the missing ones with code 1 and returns false at once; the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(SubCategories_Frame_Image_withRoom.this,
                Manifest.permission.CAMERA);
        int writepermission = ContextCompat.checkSelfPermission(SubCategories_Frame_Image_withRoom.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readpermission = ContextCompat.checkSelfPermission(SubCategories_Frame_Image_withRoom.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SubCategories_Frame_Image_withRoom.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);
            return false;
        }
        return true;
    }







    private void getItemsFromDB(int cid) {
        // The query runs on a background thread because the database is not read on the main
        // thread here. onPostExecute then acts on the result on the main thread.
        class GetTasks extends AsyncTask<Void, Void, List<CardItems>> {
            @Override
            protected List<CardItems> doInBackground(Void... voids) {
                itemsList = DatabaseClient.getInstance(SubCategories_Frame_Image_withRoom.this)
                        .getAppDatabase()
                        .dataDao()
                        .getCardItemDetails(cid);
                return itemsList;
            }
            @Override
            protected void onPostExecute(List<CardItems> tasks) {
                super.onPostExecute(tasks);

                // Rows exist and the first row's stored date equals today: show them as they are.
                // Otherwise refresh from the server, passing the first row's server id, the highest
                // as the query sorts them. An empty table fetches with server id 0. Only the first row's date is looked at.
                if (tasks.size() > 0){
                    if (tasks.get(0).getLastDate().equals(getDateTime())){
                        mAdapter = new Sub_Categories_Frame_Image_Adapters(SubCategories_Frame_Image_withRoom.this, tasks);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // With stale rows and no connection, an error dialog is shown and the grid
                        // is left without an adapter.
                        if (AppStatus.getInstance(SubCategories_Frame_Image_withRoom.this).isOnline()) {
                            fetchFromServer(cid,Integer.parseInt(tasks.get(0).getServer_id()));
                        } else {
                            loadDialogErrors.LoadDialog(SubCategories_Frame_Image_withRoom.this,
                                    "Network Issue","Please connect to the Internet");
                        }
                    }
                } else {
                    // An empty table fetches without the online check; a network failure then goes
                    // to onFailure.
                    fetchFromServer(cid,0);
                }
            }
        }
        GetTasks gt = new GetTasks();
        gt.execute();
    }

    /**
     * Formats the current date as yyyy/MM/dd in the device's default time zone. Freshness is
     * decided by plain string equality with the stored date, so rows go stale at local midnight.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    // Fetches the card items from the server
    public void fetchFromServer(final int cid, int serverId) {
        // The loading dialog opened here is dismissed in updateLastDate's onPostExecute, which
        // each callback path reaches.
        loadDialog.LoadDialog(this);
        ApiInterface apiService =ApiClient.createService(ApiInterface.class);
        Call<AppSubCategoryItems> call = apiService.GetSubCategoriesFrameImage(cid,serverId);
        call.enqueue(new Callback<AppSubCategoryItems>() {
            @Override
            public void onResponse(Call<AppSubCategoryItems>call, Response<AppSubCategoryItems> response) {
                try {
                    itemDetailsList = response.body().getItemDetails();
                    if (itemDetailsList.size()>0){

                        for (int i = 0; i < itemDetailsList.size(); i++){
                            String originalURL = itemDetailsList.get(i).getImage_url();
                            // Removing the fixed image base URL leaves a relative name that serves
                            // both as DownloadFile's URL suffix and as the local file name. For
                            // example, ".../frames/images/rose.png" becomes "rose.png".
                            String subString = originalURL.replace("http://images.example/apps/frames/images/","");
                            Log.e(TAG,"Developer Sub String Value is " + subString);
                            // The download and the insert are separate AsyncTasks, and the row
                            // stores the local path whether or not the download succeeds. Because
                            // execute() queues every AsyncTask on one serial executor, these run
                            // before the UpdateLastDate task started after the loop.
                            new DownloadFile().execute(subString);
                            saveData(cid,subString, itemDetailsList.get(i).getId());
                        }
                    }
                    // Every outcome marks the category as refreshed today and then reloads its stored
                    // rows from the database: items received, empty list, null body
                    // (NullPointerException) and network failure. So a failed fetch is not retried
                    // again that day.
                    updateLastDate();
                }catch (NullPointerException e){
                    updateLastDate();
                }
            }
            @Override
            public void onFailure(Call<AppSubCategoryItems>call, Throwable t) {
                updateLastDate();
            }
        });
    }

    /**
     * Stamps today's date on the stored rows for the category through the DAO. The Integer result
     * is treated as the number of rows changed.
     */
    private void updateLastDate() {
        class UpdateLastDate extends AsyncTask<Void, Void, Integer> {

            @Override
            protected Integer doInBackground(Void... voids) {

                // The category comes from the preference again rather than from fetchFromServer's
                // cid; both are read from the same "cid" key.
                Integer result = DatabaseClient.getInstance(SubCategories_Frame_Image_withRoom.this)
                        .getAppDatabase()
                        .dataDao()
                        .UpdateCardItemLastDate(getDateTime(), preferences.getInt("cid",0));

                return result;
            }
            @Override
            protected void onPostExecute(Integer updated) {
                super.onPostExecute(updated);
                loadDialog.DismissDialog();
                // This reload picks up the rows saveData inserted and, with today's date now
                // stored, goes straight to the adapter. With no row stored it would fetch again
                // without end, so it is skipped.
                if (updated > 0) {
                    getItemsFromDB(preferences.getInt("cid",0));
                }
            }
        }
        UpdateLastDate st = new UpdateLastDate();
        st.execute();
    }

    /**
     * Inserts one row per server item. The path it stores is built exactly like DownloadFile's
     * output file (files directory, AdClass.downloadFile folder, relative name), so the grid loads
     * the downloaded file. isDownloaded is always 0 and lastDate is today.
     */
    private void saveData(final int cid, final String image_url, final String server_id) {
        class SaveItem extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {

                String imagePath = getFilesDir().getAbsolutePath() + File.separator +
                        AdClass.downloadFile + File.separator + image_url;

                //creating a card item
                CardItems cardItems = new CardItems();
                cardItems.setImage_url(imagePath);
                cardItems.setServer_id(server_id);
                cardItems.setCid(String.valueOf(cid));
                cardItems.setIsDownloaded(0);
                cardItems.setLastDate(getDateTime());
                //adding to database

                DatabaseClient.getInstance(SubCategories_Frame_Image_withRoom.this).getAppDatabase()
                        .dataDao()
                        .insertCardItems(cardItems);

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }
        SaveItem st = new SaveItem();
        st.execute();
    }




    /**
     * Downloads one relative image name, given as the first argument, from the fixed base URL into
     * the AdClass.downloadFile folder under the app's files directory.
     */
    public class DownloadFile extends AsyncTask<String, String, String> {
        String image;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The base URL is set on the main thread before doInBackground appends the relative
            // name to it.
            image = "http://images.example/apps/frames/images/";
        }
        @Override
        protected String doInBackground(String... strings) {
            File folderName = new File(SubCategories_Frame_Image_withRoom.this.getFilesDir().getAbsolutePath() + File.separator + AdClass.downloadFile);
            if (!folderName.exists()) {
                folderName.mkdirs();
            }
            try {
                Log.d(TAG, "doInBackground: " + strings[0]);
                File outputFile = new File(folderName, strings[0]);
                // A name whose canonical path does not stay inside the download folder, for
                // example one containing "../", throws here. The catch below then returns the
                // error string and nothing is written.
                if (!outputFile.getCanonicalPath().startsWith(folderName.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + strings[0]);
                }
                URL url = new URL(image + strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The first connection is used only for the content length; the data comes from a
                // second request opened by openStream.
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

                Log.d(TAG, "doInBackground: " + output.toString());
                return output.toString();


            } catch (Exception e) {
                Log.d(TAG, "doInBackground:  ERROR" + e.getMessage());
                // Every failure, including an invalid name, a bad URL or an I/O error, ends here.
                // onPostExecute only logs the result.
                return "Something went wrong";
            }
        }
        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG, "onPostExecute: " + s);

        }
        @Override
        protected void onProgressUpdate(String... values) {
        }
    }










    /**
     * Binds each tile from the outer itemsList, not from the list given to the constructor; these
     * are the same object when created by getItemsFromDB.
     */
    private class Sub_Categories_Frame_Image_Adapters extends RecyclerView.Adapter<Sub_Categories_Frame_Image_Adapters.ViewHolder> {

        private String TAG = "Developer";
        private List<CardItems> subCategoriesFrameImagesPojos;
        private LayoutInflater inflater;
        private Activity activity;
        SharedPreferences preferences;

        public Sub_Categories_Frame_Image_Adapters(Activity activity, List<CardItems> items) {
            this.activity = activity;
            this.subCategoriesFrameImagesPojos = items;
            inflater = LayoutInflater.from(activity);
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.itemview_sub_categories, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

                // image_url holds the local file path written by saveData. Picasso shows the
                // loading drawable first, and the launcher icon if the file cannot be loaded, for
                // instance when its download failed.
                File imgFile = new File(itemsList.get(position).getImage_url());
                Uri uri = Uri.fromFile(imgFile);
                Picasso.get().load(uri).placeholder(R.drawable.loading).error(R.mipmap.ic_launcher).into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped item's local path is stored before the branch, so it is
                        // available whichever screen opens next.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("img_path_from_local_storage", itemsList.get(position).getImage_url());
                        editor.apply();
                        AdClass adClass = new AdClass();
                        String catName = adClass.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name");
                        // Greetings Cards skips photo selection and navigates with the current
                        // filePath, which is empty unless a photo was picked earlier. Every other
                        // category opens the photo chooser first.
                        if (catName.equalsIgnoreCase("Greetings Cards")){
                            moveToWhichActivity(adClass.sharedPreferenceReturningString(SubCategories_Frame_Image_withRoom.this, "category_name"),
                                    filePath);
                        } else {
                            selectImage();
                        }
                    }
                });
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of throwing.
            return (subCategoriesFrameImagesPojos == null) ? 0 : subCategoriesFrameImagesPojos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.itemview_photoframe);
            }
        }
    }
}
