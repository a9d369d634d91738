/*
 * Lists card categories in a RecyclerView. When one is tapped, it makes sure that category's card
 * rows are in the Room database before opening the frame-image screen. A tap records the category
 * in shared preferences and reads the database in the background. If rows exist, the screen opens
 * and this activity finishes; otherwise the server is asked for the category's items. Each
 * returned item starts a file download into the app's files folder and, at the same time, inserts
 * a row pointing at that file's path. After each insert a count query runs and the database is
 * read again, which closes the loading dialog and opens the screen; each step is started from an
 * AsyncTask onPostExecute or a Retrofit callback.
 */
package com.mt.potovdomkerashs.lvnyssa.recyclerViewAdapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.SubCategories_Frame_Image_withRoom;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiClient;
import com.mt.potovdomkerashs.lvnyssa.interfaces.ApiInterface;
import com.mt.potovdomkerashs.lvnyssa.models.AppSubCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.models.ItemDetailsBean;
import com.mt.potovdomkerashs.lvnyssa.room.CardCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.room.CardItems;
import com.mt.potovdomkerashs.lvnyssa.room.DatabaseClient;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialog;
import com.mt.potovdomkerashs.lvnyssa.util.LoadDialogErrors;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoriesAdpters_withRoom extends RecyclerView.Adapter<SubCategoriesAdpters_withRoom.ViewHolder> {
    /**
     * Rows of the category last read from the database; assigned on the background thread inside
     * GetTasks.
     */
    private List<CardItems> itemsList;
    private String TAG = "Developer";
    private LayoutInflater inflater;
    private AdClass ads = new AdClass();
    LoadDialog loadDialog = new LoadDialog();
    LoadDialogErrors loadDialogErrors = new LoadDialogErrors();
    /**
     * Items from the latest server response, kept in a field so the Retrofit callback can walk
     * them.
     */
    private List<ItemDetailsBean> itemDetailsList;
    private Activity activity;
    /**
     * Categories shown one per row; a null list makes getItemCount return 0.
     */
    private List<CardCategoryItems> listOfCategoriesPojos;
    /**
     * Default shared preferences. Each tap writes a "cid" entry here, and getCount reads it back
     * to choose which category to reload.
     */
    SharedPreferences preferences;

    /**
     * Builds an adapter with no activity, list, inflater or preferences. Creating or binding rows
     * needs the fields set by the two-argument constructor.
     */
    public SubCategoriesAdpters_withRoom() {

    }

    public SubCategoriesAdpters_withRoom(Activity activity, List<CardCategoryItems> listOfCategoriesPoJos) {
        this.activity = activity;
        this.listOfCategoriesPojos = listOfCategoriesPoJos;
        inflater = LayoutInflater.from(activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_view_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(listOfCategoriesPojos.get(position).getCategory_name());
        // The listener captures the position from binding time, so it acts on whichever category
        // was at that position when the row was bound.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ads.sharedPreferenceAcceptingString(activity, "sub_categories_id", "" + listOfCategoriesPojos.get(position).getCid());
                ads.sharedPreferenceAcceptingString(activity, "sub_categories_name", listOfCategoriesPojos.get(position).getCategory_name());
                SharedPreferences.Editor editor = preferences.edit();
                // The cid is stored under "cid" in the default preferences because getCount
                // reloads from this stored value, not from its own parameter.
                editor.putInt("cid", listOfCategoriesPojos.get(position).getCid());
                editor.apply();
                ads.sharedPrefepenceAceptingInt(activity, "itemPosition", position);
                // With "0" as the server id, the comparison in GetTasks only decides whether the
                // dialog is dismissed; the screen opens whenever rows exist.
                getItemsFromDB(listOfCategoriesPojos.get(position).getCid(), "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        return (listOfCategoriesPojos == null) ? 0 : listOfCategoriesPojos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.itemview_photoframe);
        }
    }

    /**
     * Shows the loading dialog, then requests the category's items starting at offset starts. The
     * dialog is closed later by getCount after a save, or here on an empty, null or failed
     * response.
     */
    public void fetchFromServer(int sub_categories_id, int starts) {
        loadDialog.LoadDialog(activity);
        ApiInterface apiInterface = ApiClient.createService(ApiInterface.class);
        Call<AppSubCategoryItems> call = apiInterface.GetSubCategoriesFrameImage(sub_categories_id, starts);
        call.enqueue(new Callback<AppSubCategoryItems>() {
            @Override
            public void onResponse(Call<AppSubCategoryItems> call, Response<AppSubCategoryItems> response) {
                try {
                    itemDetailsList = response.body().getItemDetails();
                    if (itemDetailsList.size() > 0) {
                        for (int i = 0; i < itemDetailsList.size(); i++) {
                            // Strips the fixed base URL to leave a bare file name, e.g.
                            // ".../frames/images/rose.png" gives "rose.png". DownloadFile adds the
                            // base back to fetch the image, and the same name becomes the local
                            // file name.
                            String stringValue = itemDetailsList.get(i).getImage_url().replace("http://images.example/apps/frames/images/", "");
                            Log.e(TAG, "Developer Sub String Value is " + stringValue);
                            // The download and the insert below run concurrently, so a row can be
                            // stored before its file is complete; saveData stores isDownloaded as
                            // 0.
                            new DownloadFile().execute(stringValue);
                            saveData(sub_categories_id, stringValue, itemDetailsList.get(i).getId());
                        }
                    } else {
                        loadDialog.DismissDialog();
                        loadDialogErrors.LoadDialog(activity, "Data Not Found", "No Data Found in this category. \n Please Try After Some Time!!! ");
                    }
                } catch (NullPointerException e) {
                    loadDialog.DismissDialog();
                    loadDialogErrors.LoadDialog(activity, "Data Not Found", "No Data Found in this category. \n Please Try After Some Time!!! ");
                }


            }

            @Override
            public void onFailure(Call<AppSubCategoryItems> call, Throwable t) {
                // On a network or parse failure, only a toast is shown and the dialog is closed;
                // nothing is saved and the activity stays open.
                Log.e(TAG, "No able to get Data from server .. please check " + t);
                Toast.makeText(activity, "Server is Busy, Try Again", Toast.LENGTH_SHORT).show();
                loadDialog.DismissDialog();

            }
        });
    }

    /**
     * Downloads one image, given as a bare file name relative to the base URL, into the folder
     * named by AdClass.downloadFile. The result string is only logged.
     */
    public class DownloadFile extends AsyncTask<String, String, String> {
        String image = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the base URL that doInBackground prepends to the file name; it is the same
            // prefix fetchFromServer strips.
            image = "http://images.example/apps/frames/images/";
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File folder = new File(activity.getFilesDir().getAbsolutePath() + File.separator + AdClass.downloadFile);
            if (!folder.exists()) {
                folder.mkdirs();//If there is no folder it will be created.
            }
            try {
                Log.d(TAG, "doInBackground: " + image + " ---- " + f_url[0]);
                File outputFile = new File(folder, f_url[0]);
                // Rejects a name whose canonical path falls outside the folder, e.g. "../x.png".
                // The IOException goes to the catch below, which returns "Something went wrong".
                if (!outputFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + f_url[0]);
                }
                URL url = new URL(image + f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies up to 1024 bytes per pass and reports progress as a percentage of the
                // reported length, e.g. 4096 of 8192 bytes gives "50"; onProgressUpdate does
                // nothing with it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                Log.d(TAG, "doInBackground: " + output.toString());
                // Returns the stream object's toString text, which onPostExecute only logs.
                return output.toString();

            } catch (Exception e) {
                Log.d(TAG, "doInBackground:  ERROR" + e.getMessage());
                return "Something went wrong";
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String message) {
            Log.d(TAG, "onPostExecute: " + message);
        }
    }

    /**
     * Inserts one row for a server item in the background, then calls getCount on the main thread.
     * The image argument is the bare file name from fetchFromServer.
     */
    private void saveData(int cid, String image, String server_id) {
        class SaveItem extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                // Builds the path the same way DownloadFile builds its output file, so the row
                // points at where that download writes.
                String file = activity.getFilesDir().getAbsolutePath() + File.separator + AdClass.downloadFile + File.separator + image;
                CardItems cardItems = new CardItems();
                cardItems.setImage_url(file);
                cardItems.setServer_id(server_id);
                cardItems.setCid(String.valueOf(cid));
                cardItems.setIsDownloaded(0);
                cardItems.setLastDate(getDateTime());
                //adding to database
                DatabaseClient.getInstance(activity).getAppDatabase()
                        .dataDao()
                        .insertCardItems(cardItems);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                getCount(cid, server_id);
            }
        }

        SaveItem st = new SaveItem();

        st.execute();


    }

    /**
     * Queries the row count for cid, but the count itself is not used. The useful effect is in
     * onPostExecute, which closes the dialog and reloads the category.
     */
    private void getCount(final int cid, final String server_id) {
        class GetRowCount extends AsyncTask<Void, Void, Integer> {
            @Override
            protected Integer doInBackground(Void... voids) {
                // number of stored items for this category
                return DatabaseClient.getInstance(activity).getAppDatabase()
                        .dataDao()
                        .getCardCount(cid);
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                // The reload below uses the stored "cid" rather than this method's cid parameter,
                // so it follows the most recently tapped category.
                loadDialog.DismissDialog();
                // reload the items of the selected category from the DB
                getItemsFromDB(preferences.getInt("cid", 0), server_id);

            }
        }

        GetRowCount st = new GetRowCount();
        st.execute();
    }

    /**
     * Formats the current date as year/month/day, e.g. year 2000, month 1, day 2 gives
     * "2000/01/02"; it is stored as the row's lastDate.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Reads the category's rows in the background. A non-empty result opens the image screen; an
     * empty one starts a server fetch.
     */
    private void getItemsFromDB(final int cid, final String server_id) {

        class GetTasks extends AsyncTask<Void, Void, List<CardItems>> {
            @Override
            protected List<CardItems> doInBackground(Void... voids) {
                itemsList = DatabaseClient.getInstance(activity).getAppDatabase().dataDao().getCardItemDetails(cid);
                return itemsList;
            }

            @Override
            protected void onPostExecute(List<CardItems> cardItems) {
                super.onPostExecute(cardItems);
                if (cardItems.size() > 0) {
                    // The dialog is dismissed here only when the first row's server id matches; a
                    // mismatch is just logged, and the screen still opens below.
                    if (cardItems.get(0).getServer_id().equals(server_id)) {
                        loadDialog.DismissDialog();
                    }else {
                        Log.e(TAG,"Db server Data of 0th element is not equal with the server_id which is received");
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses an instance of the image screen that is
                    // already on the stack. This activity is then finished. Each saved row reloads,
                    // so only the first reload opens the screen.
                    if (!activity.isFinishing()) {
                        activity.startActivity(new Intent(activity, SubCategories_Frame_Image_withRoom.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        activity.finish();
                    }

                } else {
                    // No stored rows: fetch from offset 0. After rows are saved, that chain calls
                    // this method again through getCount, and this time the screen opens.
                    fetchFromServer(cid, 0);
                }
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }
}
