/*
 * Runs the category screens against a local stub HTTP server and a Room database, and checks what
 * is fetched, stored, downloaded and shown. Each test starts the server, routes plain HTTP through
 * it as a proxy, grants the storage and camera permissions and clears the database singleton;
 * tearDown undoes all of it. ContentServer.requests counts the server's requests, so tests compare
 * it before and after a step to tell a network fetch from a cache hit. Network and download work
 * runs off the main thread, so results are polled with waitFor, and the test's own Room reads and
 * writes go through inBackground.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.room.CardCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.room.CardItems;
import com.mt.potovdomkerashs.lvnyssa.room.DatabaseClient;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SubCategoriesTest {
    /**
     * Started fresh in setUp and stopped in tearDown. The failed-refresh test stops it early to
     * make requests fail.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The real port is read back from the server's address below, so any free port works.
        server = ContentServer.start(0);
        // http.proxyHost and http.proxyPort are standard JVM properties that send plain HTTP
        // connections through the given proxy, here the stub server, whatever host a URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = RuntimeEnvironment.getApplication();
        // Granted up front so Home's buttons open their screens instead of asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the singleton makes this test's first getInstance open the database in this
        // test's files folder.
        resetDatabaseClient();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Closed before the singleton is cleared. After clearing, getInstance would hand out a new
        // instance instead of the one this test opened.
        DatabaseClient.getInstance(app).getAppDatabase().close();
        resetDatabaseClient();
    }

    /** Each test has its own files folder: the one Room database must be reopened there. */
    private static void resetDatabaseClient() throws Exception {
        Field field = DatabaseClient.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Polls up to 500 times. Each round runs main-looper tasks due within 10 ms of simulated time,
     * then sleeps 10 ms of real time so background threads can progress. That caps the wait near 5
     * s, and the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Room refuses the main thread, as on a device. */
    private static <T> T inBackground(Callable<T> job) throws Exception {
        // get blocks until the job ends and rethrows any failure wrapped in ExecutionException, so
        // the test sees Room errors.
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static int shown(Activity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // Before the screen sets an adapter the list counts as empty, so a poll can call this at
        // any time.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps Home's DP Maker button and opens the screen it starts. */
    private SubCategories_Names openDpMaker() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.textview_dp_maker).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCategories_Names.class.getName(), started.getComponent().getClassName());
        final SubCategories_Names names = Robolectric.buildActivity(SubCategories_Names.class, started).setup().get();
        // Both counts are awaited. The adapter's item count shows the data arrived; the child
        // count shows the rows were laid out, which callers using getChildAt need.
        waitFor(() -> shown(names) == 2 && list(names).getChildCount() == 2);
        return names;
    }

    @Test
    public void namesAreFetchedStoredListedAndServedFromRoomTheSameDay() throws Exception {
        int before = ContentServer.requests.get();
        SubCategories_Names names = openDpMaker();
        // Exactly one request on first opening: the fetch of the names list.
        assertEquals(before + 1, ContentServer.requests.get());
        assertEquals("DP Maker", ((TextView) names.findViewById(R.id.heading)).getText().toString());
        // Highest id first: the order Room returns.
        assertEquals("Square Frames", ((TextView) list(names).getChildAt(0).findViewById(R.id.itemview_photoframe)).getText().toString());
        assertEquals("Round Frames", ((TextView) list(names).getChildAt(1).findViewById(R.id.itemview_photoframe)).getText().toString());
        assertEquals(2, (int) inBackground(() -> DatabaseClient.getInstance(app).getAppDatabase().dataDao().getCardCategoryDetails("DP Maker").size()));

        // A second opening on the same day must be served from Room, so the request count stays
        // where it was.
        openDpMaker();
        assertEquals(before + 1, ContentServer.requests.get());
    }

    @Test
    public void aTappedSubCategoryDownloadsItsPicturesAndShowsThem() throws Exception {
        // What Android does at start: Picasso.get() takes its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        SubCategories_Names names = openDpMaker();
        // Child 0 is Square Frames, in the order checked by the previous test.
        list(names).getChildAt(0).findViewById(R.id.itemview_photoframe).performClick();
        // The downloaded files are checked right after this, so they must be complete by the time
        // the names screen finishes.
        waitFor(() -> names.isFinishing());
        Intent started = shadowOf(names).getNextStartedActivity();
        assertEquals(SubCategories_Frame_Image_withRoom.class.getName(), started.getComponent().getClassName());

        // Sub-category 2 "Square Frames": its two pictures were saved into the app's files.
        File downloads = new File(app.getFilesDir(), "downloads");
        for (String name : new String[]{"dp_square_1.png", "dp_square_2.png"}) {
            // The relative path resolves against the test run's working directory. Each saved file
            // must match its source byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images", name)),
                    Files.readAllBytes(new File(downloads, name).toPath()));
        }

        // Read before the grid opens; the last assert uses it to prove the grid made no request.
        int requests = ContentServer.requests.get();
        final Activity grid = Robolectric.buildActivity(SubCategories_Frame_Image_withRoom.class, started).setup().get();
        assertEquals("Square Frames", ((TextView) grid.findViewById(R.id.heading)).getText().toString());
        waitFor(() -> shown(grid) == 2 && list(grid).getChildCount() == 2);
        // Shown from the downloaded files: the frame colour at the edge, a clear middle.
        final ImageView first = list(grid).getChildAt(0).findViewById(R.id.itemview_photoframe);
        // Polls until the view holds a bitmap 240 pixels wide, the size the pixel checks below
        // rely on.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 240);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(0xFF009688, bitmap.getPixel(5, 5));
        // The unsigned shift by 24 keeps only the alpha byte, and 0 means the middle pixel is
        // fully transparent.
        assertEquals(0, bitmap.getPixel(120, 120) >>> 24);
        assertEquals(requests, ContentServer.requests.get());
    }

    @Test
    public void aStaleGridFetchesThePicturesAfterItsLastOneFromTheServer() throws Exception {
        // The grid is built below without an intent, so its category, sub-category and cid are set
        // here through shared preferences.
        AdClass adClass = new AdClass();
        adClass.sharedPreferenceAcceptingString(app, "category_name", "Greetings Cards");
        adClass.sharedPreferenceAcceptingString(app, "sub_categories_name", "Birthday Wishes");
        adClass.sharedPrefepenceAceptingInt(app, "cid", 5);
        // Stored ids 9 and 10: as strings "9" sorts above "10", as numbers 10 is the newest.
        inBackground(() -> {
            for (String id : new String[]{"9", "10"}) {
                CardItems old = new CardItems();
                old.setCid("5");
                old.setServer_id(id);
                old.setImage_url(new File(app.getFilesDir(), "downloads/card_birthday_1.png").getPath());
                // A date long past marks these rows as stale, so opening the grid must refresh
                // them.
                old.setLastDate("2000/01/01");
                DatabaseClient.getInstance(app).getAppDatabase().dataDao().insertCardItems(old);
            }
            return null;
        });
        int before = ContentServer.requests.get();

        final Activity grid = Robolectric.buildActivity(SubCategories_Frame_Image_withRoom.class).setup().get();
        // Three rows: the two stored ones plus the one fetched.
        waitFor(() -> shown(grid) == 3);
        // Only picture 11 is newer: one list request, its picture (the downloader connects twice)
        // saved where its row points.
        assertEquals(before + 3, ContentServer.requests.get());
        // The new picture's saved bytes must match the server's source file.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/card_birthday_2.png")),
                Files.readAllBytes(new File(app.getFilesDir(), "downloads/card_birthday_2.png").toPath()));
        // The grid's order: the newest id first, as numbers.
        assertEquals(Arrays.asList("11", "10", "9"), inBackground(() -> DatabaseClient.getInstance(app).getAppDatabase()
                .dataDao().getCardItemDetails(5).stream().map(CardItems::getServer_id).collect(Collectors.toList())));
    }

    /**
     * Inserts one category row dated 2000/01/01 with fixed ids, so the screens treat that
     * category's cache as stale. Callers vary only the category type.
     */
    private void storeStaleName(String category) throws Exception {
        final CardCategoryItems stale = new CardCategoryItems();
        stale.setCategory_type(category);
        stale.setCategory_name("Old Frames");
        stale.setCid(1);
        stale.setServer_id(1);
        stale.setLastDate("2000/01/01");
        inBackground(() -> {
            DatabaseClient.getInstance(app).getAppDatabase().dataDao().insertCardCategory(stale);
            return null;
        });
    }

    /**
     * Reads the last date of the category's first stored row, in the background as Room requires.
     */
    private String storedDate(String category) throws Exception {
        return inBackground(() -> DatabaseClient.getInstance(app).getAppDatabase().dataDao()
                .getCardCategoryDetails(category).get(0).getLastDate());
    }

    /**
     * Unlike waitFor it has no condition. It always runs 100 rounds, about 1 s of simulated and at
     * least 1 s of real time, and serves checks that something did not happen.
     */
    private static void idleAWhile() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void whatTheServerHasNothingForIsAskedOnceAndOtherCategoriesStayStale() throws Exception {
        // A stale row for another category, to show that a fetch for Stickers leaves it alone.
        storeStaleName("Photo Frame");
        AdClass adClass = new AdClass();
        adClass.sharedPreferenceAcceptingString(app, "category_name", "Stickers");
        int before = ContentServer.requests.get();
        SubCategories_Names names = Robolectric.buildActivity(SubCategories_Names.class).setup().get();
        idleAWhile();
        // One request after a full second of idling, although the server returned nothing to show:
        // it was asked once and not again.
        assertEquals(before + 1, ContentServer.requests.get());
        assertEquals(0, shown(names));
        // The Photo Frame row keeps its old date, so it was not refreshed.
        assertEquals("2000/01/01", storedDate("Photo Frame"));

        // A grid for cid 99 must also ask the server exactly once.
        adClass.sharedPrefepenceAceptingInt(app, "cid", 99);
        Robolectric.buildActivity(SubCategories_Frame_Image_withRoom.class).setup();
        idleAWhile();
        assertEquals(before + 2, ContentServer.requests.get());
    }

    @Test
    public void aFailedRefreshClosesTheNamesAndLeavesTheirCacheStale() throws Exception {
        storeStaleName("DP Maker");
        new AdClass().sharedPreferenceAcceptingString(app, "category_name", "DP Maker");
        // Stopped before the screen opens, so its refresh cannot connect.
        server.stop(0);
        final SubCategories_Names names = Robolectric.buildActivity(SubCategories_Names.class).setup().get();
        waitFor(() -> names.isFinishing());
        idleAWhile();
        // The toast is shown and the stored row keeps its old date, so the cache stays stale for
        // the next attempt.
        assertEquals("Server Is Busy,Please Wait..", ShadowToast.getTextOfLatestToast());
        assertEquals("2000/01/01", storedDate("DP Maker"));
    }

    @Test
    public void offlineWithAnEmptyOrStaleCacheShowsNetworkIssue() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screens see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new AdClass().sharedPreferenceAcceptingString(app, "category_name", "DP Maker");

        // First round: nothing is cached at all.
        Robolectric.buildActivity(SubCategories_Names.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Network Issue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Cleared so the wait below sees only a dialog from the second screen.
        ShadowAlertDialog.reset();
        storeStaleName("DP Maker");
        final SubCategories_Names names = Robolectric.buildActivity(SubCategories_Names.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Issue", shadowOf(dialog).getTitle().toString());
        // Offline, even the stale row is not listed.
        assertEquals(0, shown(names));
    }
}
