/*
 * Shows a progress screen while a slideshow video is being built, and reports that progress
 * through the OnProgressReceiver callbacks. The activity registers itself with the MyApplication
 * singleton in onResume and unregisters in onStop, so progress reaches it only between those two
 * calls. Image-phase progress is shown as 0–5% and video-phase progress as 5–80% on the label.
 * When onProgressFinish delivers the output path, it clears the image input directory and hands
 * the path to MT_FinalVideo. That hand-off also closes this screen, because the back button is
 * otherwise ignored.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.MobileAds;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.OnProgressReceiver;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.CircleProgress;

public class MT_CreatingVideo extends Activity implements OnProgressReceiver {

    VideoView view;
    LinearLayout llViewVideo;
    Button btnViewVideo;
    private String strVideoPath;
    int position;

    LinearLayout llProgress;

    private TextView tvProgress;
    CircleProgress circleProgress;
    private MyApplication application;

    final float[] from = new float[3];
    final float[] hsvColors = new float[3];
    final float[] to = new float[3];

    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.activity_processvideo);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        new NativeAds().nativeAdMobCalled("YOUR_NATIVE_AD_UNIT_ID_CREATING", this, true);

        application = MyApplication.getInstance();

        view = (VideoView) findViewById(R.id.vvPlay);
        // Once the player has prepared, playback loops and starts.
        view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                view.start();
            }
        });

        llViewVideo = (LinearLayout) findViewById(R.id.llViewVideo);

        btnViewVideo = (Button) findViewById(R.id.btnViewVideo);
        // Runs the same hand-off as onProgressFinish. If it is pressed before that callback, the
        // path passed on is still null.
        btnViewVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MT_CreatingVideo.this.VideoPlay();

            }
        });


        tvProgress = (TextView) findViewById(R.id.tvProgress);
        circleProgress = (CircleProgress) findViewById(R.id.CircularProgressBar);
        circleProgress.startAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onStop means the application drops this receiver while
        // the screen is not visible.
        application.setOnProgressReceiver(this);
    }

    protected void onStop() {
        super.onStop();
        application.setOnProgressReceiver(null);
    }

    @Override
    public void onProgressFinish(String str) {

        this.strVideoPath = str;
        // The frames in the image input directory are no longer needed once the video exists, so
        // that directory is emptied before moving on.
        FileUtil.deleteFileInDir(FileUtil.getImageInput(this));
        VideoPlay();
    }

    @Override
    public void onImageProgressFrameUpdate(final float progress) {
        if (circleProgress != null) {
            // The label is updated through runOnUiThread, so the callback can arrive on any
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps image progress onto 0–5 and truncates the result. For example, progress
                    // 50 gives 2.5, shown as "02%".
                    int position = (int) (5 * progress / 100);
                    tvProgress.setText(String.format("Preparing Video %02d%%", position));
                }
            });

        }
    }

    @Override
    public void onVideoProgressFrameUpdate(final float progress) {
        if (circleProgress != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps video progress onto 5–80. For example, progress 40 gives 30 + 5 = 35
                    // and progress 100 gives 80, so the two phases follow each other without
                    // overlap.
                    position = (int) ((75 * progress / 100) + 5);
                    tvProgress.setText(String.format("Creating Video %02d%%", position));


                }
            });
        }
    }

    private void VideoPlay() {
        circleProgress.stopAnim();
        Intent intent = new Intent(this, MT_FinalVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, this.strVideoPath);
        startActivity(intent);
        Log.e("Developer", "Teodor Video Path is : " + this.strVideoPath);
        // The activity's own onBackPressed does nothing, so the superclass version is called
        // directly to finish this screen after the next one starts.
        super.onBackPressed();
    }

    /**
     * Back is swallowed so the user cannot leave while the video is still being produced.
     */
    @Override
    public void onBackPressed() {

    }
}
