/*
 * Shows the sub-categories of the category whose name is kept in a stored preference, as a
 * two-column grid, once storage write permission is held. Loading starts from checkPre, which
 * either proceeds at once or asks for the permission. The permission result and the return from
 * the settings screen both lead to proceedAfterPermission as well. Rows are read from the local
 * Room database on a background task and shown only if the first row carries today's date.
 * Otherwise, when online, the list is fetched with Retrofit, each item is inserted, today's date
 * is stamped on the category's rows and the database is read again. AsyncTask.execute runs these
 * tasks one after another on its serial executor, so the inserts finish before the stamp is
 * written.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiClient;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiInterface;
import com.mt.potovdomkerashs.lvnyssa.models.AppSubCategoryNames;
import com.mt.potovdomkerashs.lvnyssa.models.CategoryDetailsBean;
import com.mt.potovdomkerashs.lvnyssa.recyclerViewAdapters.SubCategoriesAdpters_withRoom;
import com.mt.potovdomkerashs.lvnyssa.room.CardCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.room.CardItems;
import com.mt.potovdomkerashs.lvnyssa.room.DatabaseClient;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialog;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialogErrors;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategories_Names extends Activity {

    TextView heading;
    /**
     * Filled on the background thread by getCategoryDetails with the rows for categories_name; the
     * UI path uses the task's result parameter instead of this field.
     */
    List<CardCategoryItems> categoryItemsList;
    private String categories_name;
    /**
     * Default preferences; holds LastId_card, the highest numeric server id seen so far across
     * fetched items.
     */
    SharedPreferences preferences;
    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code for the app-details settings screen; onActivityResult re-checks the permission
     * only for this code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Separate preferences file whose boolean under the permission name becomes true once the
     * permission has been requested, whatever the user answered; checkPre uses it to tell a first
     * ask from a later one.
     */
    private SharedPreferences permissionStatus;

    //Recyclerview Object
    RecyclerView mRecyclerView;
    /**
     * Replaced by a new adapter each time cached rows are shown.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    private List<CardItems> itemsList;
    AdClass adClass = new AdClass();

    /**
     * Latest server response list, kept as a field so the callback's loop can read it.
     */
    List<CategoryDetailsBean> listOfCategoriesPojos;
    /**
     * The lifecycle logging methods declare a local TAG that hides this field.
     */
    private String TAG = "Developer";

    LoadDialog loadDialog = new LoadDialog();
    LoadDialogErrors loadDialogErrors = new LoadDialogErrors();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_categories);



        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        NativeAds nativeAds = new NativeAds();
        nativeAds.nativeAdMobCalled("ca-app-pub-0000000000000000/0000000000", SubCategories_Names.this, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(SubCategories_Names.this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        heading = findViewById(R.id.heading);
        // Category name read through AdClass; it keys the heading, the database query, the date
        // stamp and the server request.
        categories_name = adClass.sharedPreferenceReturningString(this, "category_name");

        setHeadingName(categories_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Nothing is loaded until write permission is held; every path to the data goes through
        // proceedAfterPermission.
        checkPre();


    }

    /**
     * Matches case-insensitively, so a stored "photo frame" still shows "Photo Frame". The
     * greetings category is labelled "Wishes Card", and any unmatched name falls through to
     * "Stickers". The name must be non-null, since equalsIgnoreCase is called on it.
     */
    private void setHeadingName(String categories_name) {
        if (categories_name.equalsIgnoreCase("Photo Frame")) {
            heading.setText("Photo Frame");
        } else if (categories_name.equalsIgnoreCase("DP Maker")) {
            heading.setText("DP Maker");
        } else if (categories_name.equalsIgnoreCase("Greetings Cards")) {
            heading.setText("Wishes Card");
        } else {
            heading.setText("Stickers");
        }
    }


    /**
     * Each lifecycle override only calls super and then logs the class name at error level under
     * "ActivityLifeCycle : ".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String TAG_ = "ActivityLifeCycle : ";
        Log.e(TAG_, "" + SubCategories_Names.this.getClass().getName() + " : onDestroy() ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        String TAG = "ActivityLifeCycle : ";
        Log.e(TAG, "" + SubCategories_Names.this.getClass().getName() + " : onStart() ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String TAG = "ActivityLifeCycle : ";
        Log.e(TAG, "" + SubCategories_Names.this.getClass().getName() + " : onRestart() ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String TAG = "ActivityLifeCycle : ";
        Log.e(TAG, "" + SubCategories_Names.this.getClass().getName() + " : onResume() ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        String TAG = "ActivityLifeCycle : ";
        Log.e(TAG, "" + SubCategories_Names.this.getClass().getName() + " : onPause() ");
    }

    @Override
    protected void onStop() {
        super.onStop();

        String TAG = "ActivityLifeCycle : ";
        Log.e(TAG, "" + SubCategories_Names.this.getClass().getName() + " : onStop() ");
    }


    /**
     * Decides how to obtain WRITE_EXTERNAL_STORAGE when it is missing. If the system says to show
     * a rationale, a dialog re-requests on Grant. If the flag in permissionStatus shows an earlier
     * ask and there is no rationale, Grant opens the app's settings page. Otherwise the system
     * dialog is requested directly. Cancel in either dialog only closes it, leaving the grid
     * empty.
     */
    private void checkPre() {
        if (ActivityCompat.checkSelfPermission(SubCategories_Names.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(SubCategories_Names.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SubCategories_Names.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(SubCategories_Names.this, new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();


            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(SubCategories_Names.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(SubCategories_Names.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);

            }

            // Runs in all three not-granted cases right after the dialog or request is started,
            // not after the user answers. So from the second visit on, a missing permission
            // without rationale goes to the settings route.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.apply();


        } else {
            //You already have the permission, just go ahead.
            proceedAfterPermission();
        }
    }


    /**
     * Only the storage request code is handled. A grant loads the data, and a denial that still
     * allows a rationale offers to ask again. Any other denial only shows a toast, so nothing is
     * loaded. An empty results array counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(SubCategories_Names.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SubCategories_Names.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(SubCategories_Names.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Called on return from the settings screen; if the permission is still missing nothing
     * happens and the screen stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(SubCategories_Names.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }

    /**
     * Today's date in the default time zone as year, month and day joined by slashes. Cache
     * freshness compares these strings for equality, so stored rows go stale as soon as the day
     * changes.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        return dateFormat.format(date);
    }


    private void proceedAfterPermission() {
        getCategoryDetails();
    }

    private void getCategoryDetails() {

        // The query runs off the main thread; onPostExecute then chooses between showing the cache
        // and fetching.
        class GetTasks extends AsyncTask<Void, Void, List<CardCategoryItems>> {

            @Override
            protected List<CardCategoryItems> doInBackground(Void... voids) {
                categoryItemsList = DatabaseClient
                        .getInstance(SubCategories_Names.this)
                        .getAppDatabase()
                        .dataDao()
                        .getCardCategoryDetails(categories_name);
                return categoryItemsList;
            }

            @Override
            protected void onPostExecute(List<CardCategoryItems> tasks) {
                super.onPostExecute(tasks);

                // Only the first row's date decides freshness. For example, rows stamped on an
                // earlier day are not shown. When online they are refreshed with the first row's
                // cid passed as the id; offline an error dialog appears and the grid stays empty.
                if (tasks.size() > 0) {
                    if (tasks.get(0).getLastDate().equals(getDateTime())) {


                        mAdapter = new SubCategoriesAdpters_withRoom(SubCategories_Names.this, tasks);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();


                    } else {

                        if (AppStatus.getInstance(SubCategories_Names.this).isOnline()) {
                            getCategoryFromServer("MT Photo Video Maker with Music", categories_name, tasks.get(0).getCid());
                        } else {
                            loadDialogErrors.LoadDialog(SubCategories_Names.this, "Network Issue", "Please connect to the Internet");
                        }
                    }

                } else {
                    if (AppStatus.getInstance(SubCategories_Names.this).isOnline()) {
                        // With no stored rows the request id is 0.
                        getCategoryFromServer("MT Photo Video Maker with Music", categories_name, 0);
                    } else {
                        loadDialogErrors.LoadDialog(SubCategories_Names.this, "Network Issue", "Please connect to the Internet");
                    }

                }

            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }

    /**
     * Shows the loading dialog and requests sub-categories after id. The dialog is dismissed by
     * updateLastDate's completion, by the empty-list branch or on failure.
     */
    public void getCategoryFromServer(String project_name, String category_name, int id) {

        loadDialog.LoadDialog(SubCategories_Names.this);
        Log.e("Developer", "Value entered is : " + category_name);

        ApiInterface apiService =
                ApiClient.createService(ApiInterface.class);

        // The project name is a fixed string; the id is the one chosen by getCategoryDetails.
        Call<AppSubCategoryNames> call = apiService.GetSubCategoriesList(project_name, category_name, id);

        call.enqueue(new Callback<AppSubCategoryNames>() {
            @Override
            public void onResponse(@NonNull Call<AppSubCategoryNames> call,
                                   @NonNull Response<AppSubCategoryNames> response) {

                Log.e("Server", "" + response.code());

                try {

                    // A null body makes this line throw, which lands in the catch below.
                    listOfCategoriesPojos = response.body().getCategoryDetails();
                    Log.d(TAG, "" + listOfCategoriesPojos.size());

                    if (listOfCategoriesPojos.size() > 0) {


                        for (int i = 0; i < listOfCategoriesPojos.size(); i++) {


                            // Re-read for every item, because apply() updates the in-memory
                            // preferences at once, so each item is compared against the running
                            // maximum. Example: stored 12 and ids 10, 15, 14 give no write, then a
                            // write of 15, then no write, leaving 15. A negative stored value is
                            // treated as 0.
                            int lastId = preferences.getInt("LastId_card", 0);
                            if (lastId <= 0) {
                                lastId = 0;
                            }

                            if (Integer.parseInt(listOfCategoriesPojos.get(i).getId()) > lastId) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putInt("LastId_card", Integer.parseInt(listOfCategoriesPojos.get(i).getId()));
                                editor.apply();
                            }

                            // The same id string fills both cid and server_id. Each call starts
                            // its own AsyncTask, and on the serial executor they all finish before
                            // the updateLastDate task queued below runs.
                            saveCategoryData(category_name,
                                    listOfCategoriesPojos.get(i).getId(),
                                    listOfCategoriesPojos.get(i).getSubcategory_name(),
                                    listOfCategoriesPojos.get(i).getId());


                        }


                    } else {
                        loadDialog.DismissDialog();

                    }

                    // Runs after both branches. For an empty list the dialog was already
                    // dismissed, and this still restamps and re-reads any rows already stored for
                    // the category.
                    updateLastDate();
                } catch (Exception e) {
                    // A null body (for example on a non-2xx response) or a non-numeric id throws
                    // into this block. The date is still updated, so the dialog is dismissed and
                    // any stored rows are re-read.
                    updateLastDate();
                }

            }

            @Override
            public void onFailure(@NonNull Call<AppSubCategoryNames> call, @NonNull Throwable t) {
                Log.e("Server---", t.toString());
                // Nothing was fetched, so the stored rows keep their date and the next visit asks
                // again; no re-read is queued against the closing screen.
                loadDialog.DismissDialog();
                Toast.makeText(SubCategories_Names.this, "Server Is Busy,Please Wait..", Toast.LENGTH_SHORT).show();
                // Any transport failure closes this screen.
                finish();

            }
        });

    }


    /**
     * Stamps today's date on the category's stored rows, then reloads the list from the database
     * before closing the loading dialog.
     */
    private void updateLastDate() {

        class UpdateLastDate extends AsyncTask<Void, Void, Integer> {


            @Override
            protected Integer doInBackground(Void... voids) {
                //updating last date in database
                int res = DatabaseClient.getInstance(SubCategories_Names.this).getAppDatabase()
                        .dataDao()
                        .UpdateCardLastDate(getDateTime(), categories_name);

                return res;
            }

            @Override
            protected void onPostExecute(final Integer updated) {
                super.onPostExecute(updated);

                // Re-reading runs the freshness check again. Because every row of the category now
                // carries today's date, it is shown from the cache instead of being fetched again.
                // With no row stamped, a re-read would find nothing and fetch again without end.
                if (updated > 0) {
                    getCategoryDetails();
                }

                // Dismissed right after the re-read is queued, not once the re-read has shown its
                // rows.
                loadDialog.DismissDialog();
            }
        }

        UpdateLastDate st = new UpdateLastDate();
        st.execute();

    }

    /**
     * Inserts one row per fetched item. cid and server_id are parsed from their strings and
     * isDownloaded starts at 0. lastDate is set to today, so the row counts as fresh for the rest
     * of the day.
     */
    private void saveCategoryData(final String categories_type, final String cid, final String category_name, final String server_id) {
        class SaveCategory extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... voids) {
                //creating a category item
                CardCategoryItems items = new CardCategoryItems();
                // The caller already parsed this same id when tracking LastId_card, so a
                // non-numeric id throws there first and never reaches this background task.
                items.setCid(Integer.parseInt(cid));
                items.setCategory_type(categories_type);
                items.setCategory_name(category_name);
                items.setServer_id(Integer.parseInt(server_id));
                items.setIsDownloaded(0);
                items.setLastDate(getDateTime());
                //adding to database
                DatabaseClient
                        .getInstance(getApplicationContext())
                        .getAppDatabase()
                        .dataDao()
                        .insertCardCategory(items);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


            }
        }

        // Queued on AsyncTask's serial executor, ahead of any task the caller starts afterwards,
        // such as the date stamp.
        SaveCategory st = new SaveCategory();
        st.execute();

    }

}
