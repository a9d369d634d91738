/*
 * Drives the slideshow preview screen. onCreate starts PhotoCreaterService with the current theme,
 * and PlaybackRunnable, re-posted on a Handler, calls displayImage on each tick. displayImage
 * shows the next rendered frame from myApplication.video_images with Glide, moves the seek bar and
 * updates both time labels. Music comes from MyApplication's music data: either a track the user
 * picked, or the theme's raw resource copied to a temp file by ThemeMusicThread; reinitMusic
 * builds the looping MediaPlayer from it. Activity results, dragging in the image strip and the
 * duration dialog change the shared state (video_images, bbreak, min_pos, seconds) and restart
 * rendering or playback. The done button hands off to VideoCreateService and MT_CreatingVideo.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.AdapterFrame;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.Adapter_ImageEdit;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters.ThemeAdapter;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.MusicData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ReqLibs.FileUti;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.PhotoCreaterService;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.VideoCreateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Preview screen for the slideshow. Frames are produced by PhotoCreaterService into
 * myApplication.video_images, and a handler-driven PlaybackRunnable steps through them. The seek
 * bar has 30 ticks per image transition.
 */
public class MT_EditVideo extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Current tick, kept equal to the seek bar progress; displayImage wraps it to the rendered
     * frame count and advances it by one per tick.
     */
    int position =0;
    /**
     * Copy of the selection taken in onCreate, which isNeedRestart compares with the selection
     * after an edit.
     */
    ArrayList<ImageData> renderedImages;
    private ArrayList<ImageData> selectedImages;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, onProgressChanged
     * seeks the preview and music, and displayImage leaves the progress alone.
     */
    boolean Touch;
    ItemTouchHelper.Callback callback = new DragCallback();
    private SeekBar seekBar;
    private TextView tvEndTime, tvViewTime;
    private AdapterFrame frameAdapter;
    private LinearLayout linearEdit;
    private ImageView ivPreview;
    private Adapter_ImageEdit EditImageAdapter;
    private MyApplication myApplication;
    private RequestManager requestManager;
    ImageView select_frame, select_trans;
    private MediaPlayer mediaPlayer;
    private RecyclerView RcViewSelectedImage, RcViewThemes;
    LayoutInflater layoutInflater;
    private View viewFlLoader;
    private View viewPlayPause;

    private ImageView ivFrame;
    ImageView ivSelectMusic;
    ImageView ivAddDuration;

    private int id;
    /**
     * Frame overlay drawable resource id; -1 means no overlay, as setFrame handles it.
     */
    int frame = -1;
    private Handler handler = new Handler();
    private PlaybackRunnable playbackRunnable = new PlaybackRunnable();
    private Dialog dialog;
    private RecyclerView RcViewDuration;
    /**
     * Seconds per image; one playback tick is posted every seconds * 50 ms, so the default of 2
     * gives a tick every 100 ms.
     */
    private float seconds = 2;
    /**
     * Choices offered by DurationAdapter, one row per value; a row shows as checked only when it
     * equals seconds exactly.
     */
    private Float[] floatDuration = new Float[]{1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    private ThemeAdapter themeAdapter;

    public MT_EditVideo() {
        position = 0;
        Touch = false;
        renderedImages = new ArrayList<>();
    }

    /**
     * Rebuilds the looping player from the stored music data. It is needed after every stop(),
     * because a stopped MediaPlayer must be prepared again before it can play. If there is no
     * music data, the mediaPlayer field is left as it was; otherwise the old player is released.
     */
    private void reinitMusic() {
        // With no music data the current player, if any, is kept as is.
        MusicData musicData = myApplication.getMusicData();
        if (musicData != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops any pending preview tick, starts the final video service, opens MT_CreatingVideo in a
     * new task and closes this screen.
     */
    private void ProgressLoad() {
        handler.removeCallbacks(playbackRunnable);
        startService(new Intent(this, VideoCreateService.class));
        Intent intent = new Intent(myApplication, MT_CreatingVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Static setter that DurationAdapter's click handler uses to change seconds.
     */
    static void setSeconds(MT_EditVideo editVideo, float seconds) {
        editVideo.seconds = seconds;
    }

    /**
     * Edit mode is cleared for every result, including cancelled ones; only RESULT_OK results
     * change the selection, music or render.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.myApplication.isEdit_modeenable = false;
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Result of the song picker launched from onClick. Setting fromSdcard_audio makes
                // later setTheme calls play straight away instead of copying the theme music over
                // the user's track.
                case 101:
                    this.myApplication.fromSdcard_audio = true;
                    this.position = 0;
                    reinitMusic();
                    break;
                case 102:
                    // The selection shrank or was reordered. The running service is stopped and
                    // the old frames are kept for one second. RestartRenderRunnable then clears them
                    // and starts the service again.
                    if(isNeedRestart()){
                        stopService(new Intent(getApplicationContext(),PhotoCreaterService.class));
                        playbackRunnable.stop();
                        seekBar.postDelayed(new RestartRenderRunnable(),1000);
                        int restartDuration = (int) ((selectedImages.size() - 1) * seconds);
                        selectedImages = myApplication.getSelectedImages();
                        // Seek bar range is 30 ticks per transition: for example, 5 images give (5
                        // - 1) * 30 = 120 ticks.
                        seekBar.setMax((myApplication.getSelectedImages().size() - 1) * 30);
                        tvEndTime.setText(String.format("%02d:%02d", restartDuration / 60, restartDuration % 60));
                        break;
                    }
                    // A render that has already finished is started over from an empty frame list;
                    // one still running is left to continue.
                    if (PhotoCreaterService.isImageComplate) {
                        MyApplication.bbreak = false;
                        this.myApplication.video_images.clear();
                        // MAX_VALUE means no reordered position has been recorded yet (see
                        // DragCallback.onMoved).
                        this.myApplication.min_pos = Integer.MAX_VALUE;

                        Intent serviceIntent = new Intent(getApplicationContext(), PhotoCreaterService.class);
                        serviceIntent.putExtra("selected_theme", this.myApplication.getCurrentTheme());
                        startService(serviceIntent);
                        position = 0;
                        seekBar.setProgress(0);
                    }
                    // The end label is (n - 1) * seconds, so 5 images at 2 s show 00:08.
                    int duration = (int) ((selectedImages.size() - 1) * seconds);
                    selectedImages = myApplication.getSelectedImages();
                    seekBar.setMax((myApplication.getSelectedImages().size() - 1) * 30);
                    tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    break;
                case 103:
                    playbackRunnable.stop();
                    // Playback is stopped fully (rewound, with music rebuilt). The render is
                    // restarted from scratch unless the service is still running and has not
                    // finished.
                    if (!PhotoCreaterService.isImageComplate && MyApplication.isMyServiceRunning(this.myApplication, PhotoCreaterService.class)) {
                    } else {
                        MyApplication.bbreak = false;
                        this.myApplication.video_images.clear();
                        this.myApplication.min_pos = Integer.MAX_VALUE;
                        Intent serviceIntent = new Intent(getApplicationContext(), PhotoCreaterService.class);
                        serviceIntent.putExtra("selected_theme", this.myApplication.getCurrentTheme());
                        startService(serviceIntent);
                    }
                    // Both branches rewind to the first tick and recompute the range and end time
                    // from the current selection.
                    position = 0;
                    seekBar.setProgress(position);
                    selectedImages = myApplication.getSelectedImages();
                    int duration2 = (int) ((selectedImages.size() - 1) * seconds);
                    seekBar.setMax((myApplication.getSelectedImages().size() - 1) * 30);
                    tvEndTime.setText(String.format("%02d:%02d", duration2 / 60, duration2 % 60));

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * While the edit panel is visible, leaving asks for confirmation first; otherwise back only
     * clears edit mode and stays on this screen.
     */
    @Override
    public void onBackPressed() {
        if (linearEdit.getVisibility() != View.VISIBLE) {
            linearEdit.setVisibility(View.GONE);
            myApplication.isEdit_modeenable = false;
        } else {
            OpenBackPressDialog();
        }
    }

    /**
     * Reports a change when renderedImages is longer than the current selection, or when a
     * path differs at the same index. As a side effect it sets MyApplication.bbreak whenever it
     * returns true.
     */
    private boolean isNeedRestart() {
        // Worked cases: rendered [a,b,c] against selected [a,c] returns true by size. Rendered
        // [a,b] against [b,a,c] returns true at index 0. Rendered [a,b] against [a,b,c] returns
        // false, since appended images need no restart. The loop only reaches indices below
        // renderedImages.size(), which the first check keeps within the selection.
        if (renderedImages.size() > myApplication.getSelectedImages().size()) {
            MyApplication.bbreak = true;
            return true;
        } else {
            for (int i = 0; i < renderedImages.size(); i++) {
                if (!renderedImages.get(i).imagePath.equals(myApplication.getSelectedImages().get(i).imagePath)) {
                    MyApplication.bbreak = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Confirm dialog: "Go Back" throws away the rendered frames and the whole selection, cancels
     * notification 1001 and returns to HomeActivity; "Stay here" only closes the dialog.
     */
    private void OpenBackPressDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog).setTitle(R.string.app_name).setMessage("Are you sure ? \nYour video is not prepared yet!").setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                MT_EditVideo.this.myApplication.video_images.clear();
                // The same flag that isNeedRestart raises; onCreate and RestartRenderRunnable
                // clear it before starting the service again.
                MyApplication.bbreak = true;
                MT_EditVideo.this.myApplication.video_images.clear();
                MT_EditVideo.this.myApplication.clearAllSelection();
                ((NotificationManager) MT_EditVideo.this.getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
                // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity instead of stacking
                // a new one.
                MT_EditVideo.this.startActivity(new Intent(MT_EditVideo.this.getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        }).setNegativeButton("Stay here", null).create().show();
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id. The preview area toggles play and pause, frame_timing opens the
        // duration dialog, select_music opens the song picker with request code 101, and any other
        // id is ignored.
        int id = view.getId();

        if (id != R.id.ViewVideoClick) {
            if (id != R.id.frame_timing) {

                if (id != R.id.select_music) {
                    return;
                }
                viewFlLoader.setVisibility(View.GONE);
                this.id = R.id.select_music;
                startActivityForResult(new Intent(this, MT_SongSelection.class), 101);
                return;
            }
            this.dialog = new Dialog(this);
            this.dialog.setContentView(R.layout.duration_dialog_layout);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Fixed height in pixels at full width, centred on screen.
            layoutParams.height = 500;
            layoutParams.gravity = Gravity.CENTER;
            this.dialog.getWindow().setAttributes(layoutParams);
            this.dialog.setTitle("Select Duration");
            this.RcViewDuration = (RecyclerView) this.dialog.findViewById(R.id.DurationRcViews);
            this.RcViewDuration.setHasFixedSize(true);
            this.RcViewDuration.setLayoutManager(new LinearLayoutManager(this));
            // Each row picks one of floatDuration; a click there stores the value and restarts the
            // tick chain.
            this.RcViewDuration.setAdapter(new DurationAdapter());
            this.dialog.show();

        } else if (this.playbackRunnable.isPause()) {
            this.playbackRunnable.play();
        } else {
            this.playbackRunnable.pause();
        }
    }

    /**
     * Frames are cleared and bbreak reset before the render service starts, so the service begins
     * filling an empty list.
     */
    protected void onCreate(Bundle bundle) {
        this.myApplication = MyApplication.getInstance();
        this.myApplication.video_images.clear();

        MyApplication.bbreak = false;

        Intent intent = new Intent(getApplicationContext(), PhotoCreaterService.class);
        intent.putExtra("selected_theme", this.myApplication.getCurrentTheme());
        startService(intent);
        super.onCreate(bundle);
        setContentView(R.layout.edit_video_layout);
        this.viewFlLoader = findViewById(R.id.FileLoaderLayout);
        this.ivPreview = (ImageView) findViewById(R.id.PreviewImageView);
        this.seekBar = (SeekBar) findViewById(R.id.SbPlayTime);
        this.tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        this.tvViewTime = (TextView) findViewById(R.id.tvTime);
        this.linearEdit = (LinearLayout) findViewById(R.id.LayoutButton);
        this.viewPlayPause = findViewById(R.id.ivPlayPause);
        this.ivFrame = (ImageView) findViewById(R.id.ivFrame);
        this.RcViewSelectedImage = (RecyclerView) findViewById(R.id.rcViewSelectedImage);
        this.RcViewThemes = (RecyclerView) findViewById(R.id.RcViewThemes);
        // Per-image duration is restored from the application, so a value chosen earlier carries
        // over.
        this.seconds = this.myApplication.getSecond();
        this.layoutInflater = LayoutInflater.from(this);
        this.requestManager = Glide.with(this);
        this.myApplication = MyApplication.getInstance();
        this.selectedImages = this.myApplication.getSelectedImages();
        // The order the frames are rendered in, for isNeedRestart to compare an edit result with.
        this.renderedImages.addAll(this.selectedImages);
        // Range and end time come from the snapshot: for example 4 images at 2.5 s give 90 ticks
        // and 00:07.
        this.seekBar.setMax((this.selectedImages.size() - 1) * 30);
        int duration = (int) ((this.selectedImages.size() - 1) * this.seconds);
        this.tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));

        this.themeAdapter = new ThemeAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // A single-row horizontal grid shared by the theme and frame adapters, which the
        // select_trans and select_frame buttons swap between.
        RcViewThemes.setLayoutManager(new GridLayoutManager(this,1,GridLayoutManager.HORIZONTAL,false));

        RcViewThemes.setItemAnimator(new DefaultItemAnimator());
        RcViewThemes.setAdapter(themeAdapter);

        this.EditImageAdapter = new Adapter_ImageEdit(this);
        this.RcViewSelectedImage.setLayoutManager(linearLayoutManager);
        this.RcViewSelectedImage.setItemAnimator(new DefaultItemAnimator());
        this.RcViewSelectedImage.setAdapter(this.EditImageAdapter);

        // Drag-to-reorder on the selected-image strip (see DragCallback).
        new ItemTouchHelper(this.callback).attachToRecyclerView(this.RcViewSelectedImage);
        frameAdapter = new AdapterFrame(this);

        select_trans = (ImageView) findViewById(R.id.select_trans);
        select_frame = (ImageView) findViewById(R.id.select_frame);

        select_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RcViewThemes.setAdapter(themeAdapter);
            }
        });

        select_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RcViewThemes.setAdapter(frameAdapter);
            }
        });

        // The first selected image is shown until rendered frames arrive; an empty selection
        // closes the screen.
        if (this.myApplication.getSelectedImages().size() > 0) {
            this.requestManager.load(this.myApplication.getSelectedImages().get(0).imagePath).into(this.ivPreview);

        } else {
            Toast.makeText(this, "Reload Application", Toast.LENGTH_LONG).show();
            finish();
        }
        // Music must be ready before playback: user audio plays at once, while theme audio is
        // first copied on a background thread, which then resumes playback on the UI thread.
        setTheme();

        // Posts the first tick; ticks keep re-posting themselves until paused.
        this.playbackRunnable.play();
        findViewById(R.id.ViewVideoClick).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.ivSelectMusic = (ImageView) findViewById(R.id.select_music);
        this.ivSelectMusic.setOnClickListener(this);
        this.ivAddDuration = (ImageView) findViewById(R.id.frame_timing);
        this.ivAddDuration.setOnClickListener(this);
        findViewById(R.id.edit_video_done_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MT_EditVideo.this.ProgressLoad();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause() does not remove an already posted tick, so one more displayImage may run before
        // the chain stops.
        this.playbackRunnable.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last player goes with the screen.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }


    /**
     * Position always follows the bar. During a drag, progress is held at or below the secondary
     * progress (the number of rendered frames), so the user cannot seek past what exists. Music
     * seeks to position / 30 * seconds * 1000 ms wrapped by the track length: tick 45 at 2 s is
     * 3000 ms, or 1000 ms in a 2000 ms track.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.position = progress;
        if (this.Touch) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.seekTo(((int) ((((float) this.position) / 30.0f) * this.seconds * 1000.0f)) % this.mediaPlayer.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        Touch = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        Touch = false;
    }

    /**
     * Full restart of the preview. It stops playback, empties the frame list, clears Glide's
     * memory cache now and its disk cache on a worker thread, deletes the temp directory, shows
     * the loader and prepares the music again through setTheme.
     */
    public void reset() {
        MyApplication.bbreak = false;
        this.myApplication.video_images.clear();
        this.handler.removeCallbacks(this.playbackRunnable);
        this.playbackRunnable.stop();
        Glide.get(this).clearMemory();
        new ClearDiskCacheThread().start();
        FileUti.deleteTempDir();
        this.requestManager = Glide.with(this);
        this.viewFlLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    /**
     * Either starts playback directly or lets ThemeMusicThread start it once the theme track is in
     * place.
     */
    public void setTheme() {
        if (this.myApplication.fromSdcard_audio) {
            this.playbackRunnable.play();
        } else
            new ThemeMusicThread().start();


    }

    /**
     * -1 removes the overlay; any other value is treated as a drawable resource id. The value is
     * also saved in the application, which is what getFrame reads.
     */
    public void setFrame(int i) {
        this.frame = i;
        if (i == -1) {

            this.ivFrame.setImageDrawable(null);
        } else {

            this.ivFrame.setImageResource(i);
        }
        this.myApplication.setFrame(i);
    }

    public int getFrame() {
        return this.myApplication.getFrame();
    }

    /**
     * One playback step, called by PlaybackRunnable.run and by user seeks. Reaching the end of the
     * range stops and rewinds playback. The first step past tick 0 hides the loader and starts the
     * music. A frame is shown only while progress is below the rendered count, so playback waits
     * for the render service to catch up.
     */
    private void displayImage() {
        try {
            if (this.position >= this.seekBar.getMax()) {
                this.position = 0;
                this.playbackRunnable.stop();
                return;
            }
            if (this.position > 0 && this.viewFlLoader.getVisibility() == View.VISIBLE) {
                this.viewFlLoader.setVisibility(View.GONE);
                if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.start();
                }
            }
            // Secondary progress shows how many frames are rendered so far; onProgressChanged also
            // uses it to clamp drags.
            this.seekBar.setSecondaryProgress(this.myApplication.video_images.size());
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // Reached only when the rendered count is above a non-negative progress, so the
                // count is at least 1 and the modulo cannot divide by zero.
                this.position %= this.myApplication.video_images.size();
                // The signature uses the current time, so the cache key differs on each load and
                // the frame is re-read rather than served from Glide's cache.
                this.requestManager.asBitmap().load(this.myApplication.video_images.get(this.position)).apply(new RequestOptions().signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(new PreviewTarget());
                this.position++;
                if (!this.Touch) {
                    this.seekBar.setProgress(this.position);
                }
                // Elapsed label: tick 45 at 2 s per image is 45 / 30 * 2 = 3 s, shown as 00:03.
                int i = (int) ((((float) this.position) / 30.0f) * this.seconds);
                this.tvViewTime.setText(String.format("%02d:%02d", i / 60, i % 60));
                int size = (int) ((this.selectedImages.size() - 1) * this.seconds);
                this.tvEndTime.setText(String.format("%02d:%02d", size / 60, size % 60));
            }
        } catch (Exception unused) {
            this.requestManager = Glide.with(this);
        }
    }

    /**
     * Receives the decoded frame and puts it in the preview ImageView.
     */
    class PreviewTarget extends SimpleTarget<Bitmap> {
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            MT_EditVideo.this.ivPreview.setImageBitmap(bitmap);
        }
    }

    public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.Holder> {
        public int getItemCount() {
            return MT_EditVideo.this.floatDuration.length;
        }

        private DurationAdapter() {
        }

        public void onBindViewHolder(Holder holder, int i) {
            float floatValue = MT_EditVideo.this.floatDuration[i];
            holder.checkedTextView.setText(String.format("%.1f Second", floatValue));
            // The value is compared exactly; values taken from floatDuration match themselves, so
            // the current choice shows as checked.
            holder.checkedTextView.setChecked(floatValue == MT_EditVideo.this.seconds);
            holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MT_EditVideo.setSeconds(MT_EditVideo.this, floatValue);
                    MT_EditVideo.this.myApplication.setSecond(MT_EditVideo.this.seconds);
                    // Redraws the rows so the check mark moves; play() then re-posts the tick with
                    // the new seconds * 50 ms delay.
                    DurationAdapter.this.notifyDataSetChanged();
                    MT_EditVideo.this.playbackRunnable.play();
                    MT_EditVideo.this.dialog.dismiss();
                }
            });
        }

        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(MT_EditVideo.this.layoutInflater.inflate(R.layout.listduration, viewGroup, false));
        }

        public class Holder extends RecyclerView.ViewHolder {
            CheckedTextView checkedTextView;

            public Holder(View view) {
                super(view);
                this.checkedTextView = (CheckedTextView) view.findViewById(R.id.checkText);
            }
        }
    }

    class DragCallback extends ItemTouchHelper.Callback {
        DragCallback() {
        }

        /**
         * Drag in all four directions; no swipe flags are given, so onSwiped has nothing to
         * handle.
         */
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            MT_EditVideo.this.EditImageAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // min_pos keeps the lowest index touched by any drag since it was last reset to
            // MAX_VALUE: moving 4 to 3 and then 2 to 1 leaves 1.
            MT_EditVideo.this.myApplication.min_pos = Math.min(MT_EditVideo.this.myApplication.min_pos, Math.min(fromPos, toPos));
            // A running render picks min_pos up itself; a finished one is started again for it.
            if (PhotoCreaterService.isImageComplate) {
                Intent intent = new Intent(MT_EditVideo.this.getApplicationContext(), PhotoCreaterService.class);
                intent.putExtra("selected_theme", MT_EditVideo.this.myApplication.getCurrentTheme());
                MT_EditVideo.this.startService(intent);
            }
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * Returning true accepts every move, which is what makes ItemTouchHelper call onMoved.
         */
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }
    }

    /**
     * The tick runnable, re-posted on the activity's handler; isPause alone decides whether run
     * posts the next tick.
     */
    class PlaybackRunnable implements Runnable {
        ArrayList<ImageData> appList = new ArrayList<>();
        boolean isPause = false;


        public boolean isPause() {
            return this.isPause;
        }

        /**
         * Pauses the music and fades the play/pause icon in; with fill-after it stays visible once
         * the fade ends.
         */
        public void pause() {
            this.isPause = true;
            if (MT_EditVideo.this.mediaPlayer != null && MT_EditVideo.this.mediaPlayer.isPlaying()) {
                MT_EditVideo.this.mediaPlayer.pause();
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            MT_EditVideo.this.viewPlayPause.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new PauseAnimListener());
        }

        /**
         * Music is started here only once the loader is hidden, that is, after the first frame has
         * been shown; otherwise displayImage starts it.
         */
        public void play() {
            this.isPause = false;
            if (MT_EditVideo.this.viewFlLoader.getVisibility() != View.VISIBLE && MT_EditVideo.this.mediaPlayer != null && !MT_EditVideo.this.mediaPlayer.isPlaying()) {
                MT_EditVideo.this.mediaPlayer.start();
            }
            // A tick already pending is dropped first, so a play() while playing keeps one chain.
            MT_EditVideo.this.handler.removeCallbacks(MT_EditVideo.this.playbackRunnable);
            MT_EditVideo.this.handler.postDelayed(MT_EditVideo.this.playbackRunnable, Math.round(MT_EditVideo.this.seconds * 50.0f));
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new PlayAnimListener());
            MT_EditVideo.this.viewPlayPause.startAnimation(alphaAnimation);
            // Play also brings back the edit panel if it was hidden and restarts a finished render
            // with the current theme.
            if (MT_EditVideo.this.linearEdit.getVisibility() != View.VISIBLE) {
                MT_EditVideo.this.linearEdit.setVisibility(View.VISIBLE);
                MT_EditVideo.this.myApplication.isEdit_modeenable = false;

                if (PhotoCreaterService.isImageComplate) {
                    Intent intent = new Intent(MT_EditVideo.this.getApplicationContext(), PhotoCreaterService.class);
                    intent.putExtra("selected_theme", MT_EditVideo.this.myApplication.getCurrentTheme());
                    MT_EditVideo.this.startService(intent);
                }
            }
        }

        /**
         * Shows one frame, then schedules the next one unless paused in the meantime.
         */
        public void run() {
            MT_EditVideo.this.displayImage();
            if (!this.isPause) {
                MT_EditVideo.this.handler.postDelayed(this, Math.round(MT_EditVideo.this.seconds * 50.0f));
            }
        }

        /**
         * Rewinds to tick 0 and stops the music. reinitMusic is then needed because a stopped
         * player cannot start again without being prepared.
         */
        public void stop() {
            pause();
            MT_EditVideo.this.position = 0;
            if (MT_EditVideo.this.mediaPlayer != null) {
                MT_EditVideo.this.mediaPlayer.stop();
            }
            MT_EditVideo.this.reinitMusic();
            MT_EditVideo.this.seekBar.setProgress(MT_EditVideo.this.position);
        }

        /**
         * Keeps the icon visible while it fades in after a pause.
         */
        class PauseAnimListener implements Animation.AnimationListener {
            PauseAnimListener() {
            }

            public void onAnimationStart(Animation animation) {
                MT_EditVideo.this.viewPlayPause.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Shows the icon for the fade-out after play and hides it when the fade ends.
         */
        class PlayAnimListener implements Animation.AnimationListener {
            PlayAnimListener() {
            }

            public void onAnimationStart(Animation animation) {
                MT_EditVideo.this.viewPlayPause.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                MT_EditVideo.this.viewPlayPause.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        }
    }


    /**
     * Copies the selected theme's raw audio to temp.mp3 in 1 KB chunks and prepares a throwaway
     * player to learn its duration. It then stores the result as the application's music data. Any
     * exception ends the copy silently, and playback is resumed on the UI thread either way.
     */
    class ThemeMusicThread extends Thread {
        class TrackDurationListener implements MediaPlayer.OnPreparedListener {
            private final MusicData musicData;

            TrackDurationListener(MusicData musicData) {
                this.musicData = musicData;
            }

            /**
             * Records the track length, then stops and releases the throwaway player; the player
             * used for playback is built separately by reinitMusic.
             */
            public void onPrepared(MediaPlayer mediaPlayer) {
                this.musicData.track_duration = mediaPlayer.getDuration();

                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }

        ThemeMusicThread() {
        }

        public void run() {
            Themes1 selected_theme = MT_EditVideo.this.myApplication.selected_theme;
            try {
                FileUti.TEMP_DIRECTORY_AUDIO.mkdirs();
                File file = new File(FileUti.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                // An existing temp.mp3 from an earlier theme is deleted so the new track replaces
                // it.
                if (file.exists()) {
                    FileUti.deleteFile(file);
                }
                InputStream themeMusic = MT_EditVideo.this.getResources().openRawResource(selected_theme.getThemeMusic());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = themeMusic.read(buffer);
                    // read returns -1 at the end of the stream, which ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                themeMusic.close();
                fileOutputStream.close();
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                MusicData musicData = new MusicData();
                musicData.track_data = file.getAbsolutePath();
                // Set before prepare(), so the prepared event records the track's duration.
                mediaPlayer.setOnPreparedListener(new TrackDurationListener(musicData));
                mediaPlayer.prepare();
                musicData.track_Title = "temp";
                // Reached only if copying and preparing succeeded; otherwise the earlier music
                // data stays in place.
                MT_EditVideo.this.myApplication.setMusicData(musicData);
            } catch (Exception unused) {
            }
            // Runs even after a failed copy, so playback still resumes.
            MT_EditVideo.this.runOnUiThread(new ResumePlayback());
        }

        class ResumePlayback implements Runnable {
            ResumePlayback() {
            }

            /**
             * Builds the playback player from the new music data, then starts the ticks.
             */
            public void run() {
                MT_EditVideo.this.reinitMusic();
                MT_EditVideo.this.playbackRunnable.play();
            }
        }
    }

    class ClearDiskCacheThread extends Thread {
        ClearDiskCacheThread() {
        }

        public void run() {
            // Glide requires clearDiskCache to run off the main thread, which is why reset starts
            // this as a separate thread.
            Glide.get(MT_EditVideo.this).clearDiskCache();
        }
    }

    /**
     * Posted one second after the render service is stopped for a changed selection. It clears
     * bbreak, empties the frame list, resets min_pos and starts the service again with the current
     * theme.
     */
    class RestartRenderRunnable implements Runnable{
        @Override
        public void run() {
            MyApplication.bbreak = false;
            MT_EditVideo.this.myApplication.video_images.clear();
            MT_EditVideo.this.myApplication.min_pos = Integer.MAX_VALUE;
            Intent intent = new Intent(MT_EditVideo.this.getApplicationContext(), PhotoCreaterService.class);
            intent.putExtra("selected_theme", MT_EditVideo.this.myApplication.getCurrentTheme());
            MT_EditVideo.this.startService(intent);
        }
    }
}
