/*
 * Lets the user reorder the photos picked for a video in a two-column grid, replace single photos,
 * and then go on to the video editor. State is shared through the MyApplication singleton. The
 * edit-mode flag is set on create and cleared on leaving for the editor, and drags record the
 * lowest moved index in min_pos and set bbreak. The Done button shows the interstitial loaded in
 * onStart when it is ready, and ClickDone runs either right away or once that ad closes. The Up
 * button and Back both clear the selection and return to HomeActivity.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.Adapter_ImageEdit;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.Adapter_albums;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.emptyRecyclerview;

public class MT_ArrangePhotos extends Activity {
    Adapter_albums adapterAlbums;
    private emptyRecyclerview emptyRecyclerview;
    private Adapter_ImageEdit editImageAdapter;
    private MyApplication myApplication;
    /**
     * Within this class it is only assigned, true exactly when the launching intent carries
     * "extra_from_preview".
     */
    public boolean Preview = false;
    /**
     * A new instance is created and loaded on every onStart, so each return to this screen
     * requests a fresh ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Handles drag-to-reorder; it is attached to the grid at the end of onCreate.
     */
    ItemTouchHelper.Callback callback = new DragCallback();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 paired with result code 1001 is handled; any other result is
        // ignored. A result with position 2 replaces the third photo and redraws only that cell.
        if (requestCode == 100 && resultCode == 1001) {
            Object obj = intent.getExtras().get("uri_new");
            ImageData imageData = new ImageData();
            imageData.setImagePath(obj.toString());
            this.myApplication.ReplaceSelectedImage(imageData, intent.getExtras().getInt("position"));
            if (this.editImageAdapter != null) {
                this.editImageAdapter.notifyItemChanged(intent.getExtras().getInt("position"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_arrange);

        // The same initialize call is repeated in onStart, before each new interstitial is built.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        NativeAds nativeAds = new NativeAds();
        nativeAds.nativeAdMobCalled("ca-app-pub-0000000000000000/0000000000", MT_ArrangePhotos.this, false);

        this.adapterAlbums = new Adapter_albums(this);

        if (getIntent().hasExtra("extra_from_preview")) {
            this.Preview = true;
        } else {
            this.Preview = false;
        }

        this.myApplication = MyApplication.getInstance();
        // The flag stays on while photos are being arranged, and ClickDone turns it off just
        // before opening the editor.
        this.myApplication.isEdit_modeenable = true;

        this.emptyRecyclerview = (emptyRecyclerview) findViewById(R.id.VideoAlbum);
        // Two columns, scrolling vertically and not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.editImageAdapter = new Adapter_ImageEdit(this);
        this.emptyRecyclerview.setLayoutManager(gridLayoutManager);
        this.emptyRecyclerview.setItemAnimator(new DefaultItemAnimator());
        this.emptyRecyclerview.setEmptyView(findViewById(R.id.LinearEmptylist));
        this.emptyRecyclerview.setAdapter(this.editImageAdapter);
        if (this.editImageAdapter != null) {
            this.editImageAdapter.notifyDataSetChanged();
        }
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this.callback);
        itemTouchHelper.attachToRecyclerView(this.emptyRecyclerview);
        findViewById(R.id.arrange_photo_done_next).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // When the ad is loaded, showing it defers ClickDone to the onAdClosed listener
                // set in onStart. Otherwise the user moves on at once.
                if (MT_ArrangePhotos.this.interstitialAd.isLoaded() && MT_ArrangePhotos.this.interstitialAd != null) {
                    MT_ArrangePhotos.this.interstitialAd.show();
                } else {
                    MT_ArrangePhotos.this.ClickDone();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every cell on return, so changes made to the shared image list while away show
        // up.
        if (this.editImageAdapter != null) {
            this.editImageAdapter.notifyDataSetChanged();
        }
        Log.e("ActivityLifeCycle : ", getClass().getName() + " : onResume() ");
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.selection, menu);

        return super.onCreateOptionsMenu(menu);
    }



    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar Up button empties video_images and the selection, then brings HomeActivity
        // forward, reusing it if it is on the stack, and closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            this.adapterAlbums.notifyDataSetChanged();
            this.myApplication.video_images.clear();
            this.myApplication.clearAllSelection();
            startActivity(new Intent(this, HomeActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void ClickDone() {
        // Clearing edit mode must happen before the editor starts, since the flag is shared
        // through MyApplication.
        this.myApplication.isEdit_modeenable = false;
        startActivity(new Intent(this, MT_EditVideo.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    protected void onStart() {
        super.onStart();
        Log.e("ActivityLifeCycle : ", getClass().getName() + " : onStart() ");

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The listener is set after loadAd but before any show call, so closing the ad always
        // leads to ClickDone.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdClass.interstitialAd_unit_2);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ClickDone();
            }

        });
    }

    protected void onRestart() {
        super.onRestart();
        Log.e("ActivityLifeCycle : ", getClass().getName() + " : onRestart() ");
    }

    protected void onPause() {
        super.onPause();
        Log.e("ActivityLifeCycle : ", getClass().getName() + " : onPause() ");
    }

    protected void onStop() {
        super.onStop();
        Log.e("ActivityLifeCycle : ", getClass().getName() + " : onStop() ");
    }

    @Override
    public void onBackPressed() {
        // Unlike the Up button, this clears the selection but leaves video_images as it is. It
        // uses only CLEAR_TOP and does not call the superclass method.
        adapterAlbums.notifyDataSetChanged();
        myApplication.clearAllSelection();
        startActivity(new Intent(this, HomeActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    class DragCallback extends ItemTouchHelper.Callback {
        DragCallback() {
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The idle state is reached when the dragged item is released. A full refresh then
            // rebinds every cell with its new place.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Rebinding every cell is needed here because onMoved only swaps the data, so the
                // cells must be redrawn.
                MT_ArrangePhotos.this.editImageAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The movement flags enable no swipe directions, so this is never reached with a swipe to
         * handle.
         */
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The swap uses the holders' current adapter positions. A drag across several cells
            // arrives as a series of swaps with the neighbouring cell.
            MT_ArrangePhotos.this.editImageAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // min_pos only ever lowers, keeping the smallest index touched by any drag. With min_pos
            // 5, a drag from 3 to 1 sets it to 1.
            MT_ArrangePhotos.this.myApplication.min_pos = Math.min(MT_ArrangePhotos.this.myApplication.min_pos, Math.min(fromPos, toPos));
            // Set on every move and never cleared in this class.
            MyApplication.bbreak = true;
        }

        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions, so items can cross columns as well as
            // rows. No swipe flags are given.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepts every target. ItemTouchHelper calls onMoved only after this returns true,
            // and that is where the data is actually swapped.
            return true;
        }

    }
}
