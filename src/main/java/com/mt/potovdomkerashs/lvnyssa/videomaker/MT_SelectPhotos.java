/*
 * Wires two lists over the session state in MyApplication: a horizontal strip from Adapter_albums
 * and a three-column grid from Adapter_AlbumImages. The album strip calls back into showAlbum to
 * refill the grid. onCreate shows the first folder itself, so the grid matches the strip's initial
 * highlight. Next needs at least two selected photos before it moves on, and Back discards the
 * selection and returns home.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.Adapter_AlbumImages;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.Adapter_albums;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;

/**
 * Photo choice for the video: the albums on top, the chosen album's photos below. Taps select or
 * unselect photos; Next opens MT_ArrangePhotos with the selection.
 */
public class MT_SelectPhotos extends Activity {
    private MyApplication myApplication;
    private Adapter_albums adapterAlbums;
    private Adapter_AlbumImages adapterAlbumImages;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_photos);
        this.myApplication = MyApplication.getInstance();

        RecyclerView rvAlbums = (RecyclerView) findViewById(R.id.rvAlbums);
        rvAlbums.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.adapterAlbums = new Adapter_albums(this);
        rvAlbums.setAdapter(this.adapterAlbums);

        RecyclerView rvAlbumImages = (RecyclerView) findViewById(R.id.rvAlbumImages);
        rvAlbumImages.setLayoutManager(new GridLayoutManager(this, 3));
        this.adapterAlbumImages = new Adapter_AlbumImages(this);
        rvAlbumImages.setAdapter(this.adapterAlbumImages);
        // Skipped on a device with no albums, which leaves the grid empty.
        if (this.myApplication.getAllFolder().size() > 0) {
            showAlbum(this.myApplication.getAllFolder().get(0));
        }

        findViewById(R.id.select_photos_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A video is made of the transitions between photos, so it takes two at least.
                if (MT_SelectPhotos.this.myApplication.getSelectedImages().size() < 2) {
                    Toast.makeText(MT_SelectPhotos.this, "Select at least two photos", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("Developer", "Selected photos : " + MT_SelectPhotos.this.myApplication.getSelectedImages().size());
                startActivity(new Intent(MT_SelectPhotos.this, MT_ArrangePhotos.class));
                // Finishing removes this screen from the back stack once the arrangement screen
                // has been started.
                finish();
            }
        });
    }

    public void showAlbum(String folderName) {
        // An unknown folder name gives an empty list, so the grid clears instead of failing.
        this.adapterAlbumImages.setImages(this.myApplication.getImageByAlbum(folderName));
    }

    @Override
    public void onBackPressed() {
        // The selection lives in the application singleton and would otherwise carry over into the
        // next video.
        myApplication.clearAllSelection();
        // CLEAR_TOP returns to an existing home screen in the task instead of stacking a new one.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
