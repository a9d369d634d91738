/*
 * Plays the finished video at the path passed in EXTRA_TEXT, using a seek bar and two time labels.
 * While the video plays, a Runnable on a shared Handler polls the player every 100 ms.
 * MyVideoView's play/pause callbacks start or stop that polling and fade the play/pause icon. The
 * Complate flag, set on completion, ends the polling until the user starts playback again. The
 * screen can also delete the file after a confirmation dialog, share it through a FileProvider
 * URI, or move on to the exit page. Moving on first clears the application's selection state and a
 * temporary folder on external storage. Back and the home menu item both open MT_MyVideos.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.MT_ExitPage;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ReqLibs.FileUti;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.MyVideoView;

import java.io.File;

@SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored"})
public class MT_FinalVideo extends Activity implements MyVideoView.PlayPauseListner, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    private SeekBar SbVideo;
    private MyVideoView myVideoView;
    private ImageView ivPlayPause;
    private TextView tvDuration;
    private TextView tvEndDuration;
    private String StrVideoPath;
    LinearLayout share_video;
    LinearLayout home;
    LinearLayout deleteVideo;
    public Dialog dialog;
    private int currentVideoDuration;
    // Grows by 100 on each polling tick.
    private Long CaptureTime = 0L;
    private Handler handler = new Handler();
    // The single polling task. Every path that restarts it removes any pending post first, so only
    // one chain of posts runs at a time.
    private Runnable runnable = new ProgressRunnable();
    // True from completion until the user taps to play again. While it is true, ProgressRunnable
    // does not repost itself.
    private boolean Complate;
    private String strVideoName;
    private File videoFile;
    private String videoDuration, date;
    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        new NativeAds().nativeAdMobCalled("YOUR_NATIVE_AD_UNIT_ID_FINAL", this, true);

        myApplication = (MyApplication) getApplicationContext();
        myVideoView = (MyVideoView) findViewById(R.id.MyvideoView);
        tvDuration = (TextView) findViewById(R.id.tvStartDuration);
        tvEndDuration = (TextView) findViewById(R.id.tvEndDuration);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        SbVideo = (SeekBar) findViewById(R.id.VideoSeekbar);
        // MT_CreatingVideo sets only EXTRA_TEXT, so when started from there the Name, Duration and
        // Date extras are null.
        StrVideoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        strVideoName = getIntent().getStringExtra("Name");
        videoDuration = getIntent().getStringExtra("Duration");
        date = getIntent().getStringExtra("Date");
        Log.e("Developer", "Teodor Image Path of finalVideoPath is 1 : " + StrVideoPath);
        // This File is the one the share action turns into a content URI.
        videoFile = new File(StrVideoPath);
        myVideoView.setVideoPath(StrVideoPath);
        myVideoView.setOnPlayPauseListner(this);
        myVideoView.setOnPreparedListener(new PreparedListener());

        findViewById(R.id.ClickVideo).setOnClickListener(this);
        deleteVideo = (LinearLayout) findViewById(R.id.deleteVideo);
        deleteVideo.setOnClickListener(this);
        share_video = (LinearLayout) findViewById(R.id.share_video);
        share_video.setOnClickListener(this);
        home = (LinearLayout) findViewById(R.id.next);
        home.setOnClickListener(this);

        myVideoView.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        SbVideo.setOnSeekBarChangeListener(this);
        myVideoView.setOnCompletionListener(new CompletionListener());
    }

    protected void onPause()
    {
        super.onPause();
        myVideoView.pause();
    }

    // Stops polling and fades the icon in from transparent to opaque. The fill-after setting keeps
    // it opaque once the animation ends.
    public void onVideoPause()
    {
        if (handler != null && runnable != null)
        {
            handler.removeCallbacks(runnable);
        }

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlayPause.startAnimation(animation);
        animation.setAnimationListener(new PauseAnimListener());
    }

    // Restarts polling, then fades the icon out; PlayAnimListener hides it once the fade ends.
    public void onVideoPlay()
    {
        updateProgressBar();
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlayPause.startAnimation(animation);
        animation.setAnimationListener(new PlayAnimListener());
    }

    // Removing the pending post before posting again keeps repeated calls from starting parallel
    // chains. The first tick runs 100 ms later.
    public void updateProgressBar()
    {
        try
        {
            handler.removeCallbacks(runnable);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        handler.postDelayed(runnable, 100L);
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.MyvideoView:
            case R.id.ClickVideo:
            case R.id.ivPlayPause:
                // The video view, the overlay and the icon all act as one play/pause toggle.
                if (this.myVideoView.isPlaying())
                {
                    this.myVideoView.pause();
                    return;
                }
                this.myVideoView.start();
                // Clearing the completion flag lets ProgressRunnable keep reposting after a replay.
                this.Complate = false;
                return;
            case R.id.deleteVideo:

                if (this.myVideoView.isPlaying())
                {
                    this.myVideoView.pause();
                }
                deleteDialog();

                return;

            case R.id.next:

                // Resets the shared image list and selections before leaving, so the next
                // slideshow starts empty.
                myApplication.video_images.clear();
                myApplication.clearAllSelection();
                // The temporary folder sits under public external storage. Each deletion routine
                // below is applied to it in turn, and their results are not checked.
                File tmpDir = Environment.getExternalStoragePublicDirectory("/PhotoSlideShowWithMusic/zzzzz");

                new DeleteFileJava();
                if (tmpDir.isDirectory())
                {
                    File[] files = tmpDir.listFiles();
                    String[] children = new String[files.length];
                    for (int i = 0; i < children.length; i++)
                    {
                        children[i] = files[i].getAbsolutePath();
                        new File(children[i]).delete();
                    }
                }
                tmpDir.delete();
                DirectoryCleaner dc = new DirectoryCleaner(tmpDir);
                dc.clean();
                tmpDir.delete();
                deleteFileInDir(tmpDir);
                deleteRecursive(tmpDir);
                deleteDir(tmpDir);
                tmpDir.delete();
                // Clears the break flag, the selected music and other application state so the
                // next session starts fresh.
                MyApplication.isBreak = false;
                myApplication.clearAllSelection();
                MyApplication.getInstance().setMusicData(null);
                MyApplication.factoryReset();
                Intent exitIntent = new Intent(getApplicationContext(), MT_ExitPage.class);
                // With CLEAR_TOP and SINGLE_TOP, an exit page already on the back stack is brought
                // forward and reused rather than stacked again.
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(exitIntent);
                return;

            case R.id.share_video:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws.
                Uri videoURI = FileProvider.getUriForFile(this, "com.mt.potovdomkerashs.lvnyssa.fileprovider", videoFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);

                // The chooser opens only if some app accepts ACTION_SEND for video/mp4. Otherwise
                // the tap does nothing.
                if (shareIntent.resolveActivity(getPackageManager()) != null)
                {
                    startActivity(Intent.createChooser(shareIntent, "Share Video"));
                }
                return;

            default:
                return;
        }
    }

    // Used by onVideoPause: the icon becomes visible as its fade-in starts and stays visible
    // afterwards.
    class PauseAnimListener implements Animation.AnimationListener
    {
        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
            ivPlayPause.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation)
        {
        }
    }

    class PlayAnimListener implements Animation.AnimationListener
    {
        public void onAnimationRepeat(Animation animation)
        {
        }

        /**
         * The icon is made visible so the fade-out can be seen before onAnimationEnd hides it.
         */
        public void onAnimationStart(Animation animation)
        {
            ivPlayPause.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation)
        {
            ivPlayPause.setVisibility(View.INVISIBLE);
        }
    }


    class CompletionListener implements MediaPlayer.OnCompletionListener
    {
        public void onCompletion(MediaPlayer mp)
        {
            // Once set, ProgressRunnable stops reposting. Both labels then show the full length.
            Complate = true;
            handler.removeCallbacks(runnable);
            tvDuration.setText(FileUti.getDuration(mp.getDuration()));
            tvEndDuration.setText(FileUti.getDuration(mp.getDuration()));
        }
    }

    // Polling stops while the thumb is dragged so that ticks do not move it under the user's
    // finger.
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        handler.removeCallbacks(runnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
        handler.removeCallbacks(runnable);
        // The seek bar's maximum is the duration in milliseconds (set in PreparedListener), so its
        // progress goes straight to seekTo.
        currentVideoDuration = progressToTimer(seekBar.getProgress(), myVideoView.getDuration());
        myVideoView.seekTo(seekBar.getProgress());
        // Polling resumes only if the video is playing. After a seek while paused, the labels keep
        // their old values until playback starts.
        if (myVideoView.isPlaying())
        {
            updateProgressBar();
        }
    }

    // Treats progress as a percentage of the whole seconds in totalDuration. For example, progress
    // 50 with totalDuration 90500 gives 90 s, then 45.0, which returns 45000.
    public int progressToTimer(int progress, int totalDuration)
    {
        return ((int) (((double) progress) / 100.0d * ((double) (totalDuration / 1000)))) * 1000;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    // Stops the player and removes pending ticks so the runnable does not touch this activity's
    // views after it is destroyed.
    protected void onDestroy()
    {
        this.myVideoView.stopPlayback();
        handler.removeCallbacks(this.runnable);
        super.onDestroy();
    }

    // The Up button clears the temporary folder, opens MT_MyVideos with EXTRA_FROM_VIDEO set, and
    // finishes this screen.
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            this.id = 100;
            File tmpDir = Environment.getExternalStoragePublicDirectory("/PhotoSlideShowWithMusic/zzzzz");
            DirectoryCleaner dc = new DirectoryCleaner(tmpDir);
            dc.clean();
            tmpDir.delete();
            MT_FinalVideo.deleteFileInDir(tmpDir);
            MT_FinalVideo.this.deleteRecursive(tmpDir);
            MT_FinalVideo.deleteDir(tmpDir);
            tmpDir.delete();
            startActivity(new Intent(this, MT_MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_FROM_VIDEO", true));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private int id;

    // Empties a directory but keeps the directory itself. Nothing happens unless the argument is
    // an existing, writable directory.
    public static void deleteFileInDir(File file)
    {
        if (file != null && file.canWrite() && file.exists() && file.isDirectory())
        {
            File[] listFiles = file.listFiles();
            if (listFiles != null)
            {
                for (File delete : listFiles)
                {
                    deleteFile(delete);
                }
            }
        }
    }

    // Deletes depth-first, removing children before their parent directory. Entries that are not
    // writable are skipped, and a failed delete is ignored.
    public static void deleteFile(File file)
    {
        if (file != null && file.canWrite() && file.exists())
        {
            if (file.isDirectory())
            {
                File[] listFiles = file.listFiles();
                if (listFiles != null)
                {
                    for (File delete : listFiles)
                    {
                        deleteFile(delete);
                    }
                }
            }
            file.delete();
        }
    }

    // Deletes depth-first without any writability check, and ignores each delete result.
    void deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }


    // Deletes all files and subdirectories under dir.
    // Returns true if all deletions were successful.
    // If a deletion fails, the method stops attempting to delete and returns false.
    public static boolean deleteDir(File dir)
    {
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    // Dialog button listener that finishes this activity.
    class FinishOnClick implements DialogInterface.OnClickListener
    {
        FinishOnClick()
        {
        }

        public void onClick(DialogInterface dialogInterface, int i)
        {
            finish();
        }
    }


    class PreparedListener implements MediaPlayer.OnPreparedListener
    {
        public void onPrepared(MediaPlayer mp)
        {
            // Before playback starts, the player is positioned 100 ms into the video.
            mp.seekTo(100);
            // The seek bar's range is the duration in milliseconds, which is why ProgressRunnable
            // can write the player position straight into it.
            SbVideo.setMax(mp.getDuration());
            progressToTimer(mp.getDuration(), mp.getDuration());
            tvDuration.setText(FileUti.getDuration(mp.getCurrentPosition()));
            tvEndDuration.setText(FileUti.getDuration(mp.getDuration()));
        }
    }

    // On each tick it copies the current position into currentVideoDuration, both labels and the
    // seek bar, then reposts itself after 100 ms. A tick that finds Complate set ends the chain.
    class ProgressRunnable implements Runnable
    {
        ProgressRunnable()
        {
        }

        public void run()
        {
            if (!Complate)
            {
                currentVideoDuration = myVideoView.getCurrentPosition();
                CaptureTime += 100;
                tvDuration.setText(FileUti.getDuration(myVideoView.getCurrentPosition()));
                tvEndDuration.setText(FileUti.getDuration(myVideoView.getDuration()));
                SbVideo.setProgress(currentVideoDuration);
                handler.postDelayed(this, 100);
            }
        }
    }

    // Shows a full-screen, non-cancelable confirmation, so only its two buttons close it. "Yes"
    // deletes the video file and returns to HomeActivity.
    public void deleteDialog()
    {
        dialog = new Dialog(MT_FinalVideo.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        // requestFeature must be called before setContentView on the dialog, or the window rejects
        // it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);

        Button no_button = (Button) dialog.findViewById(R.id.no);
        Button yes_button = (Button) dialog.findViewById(R.id.yes);

        no_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        yes_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FileUti.deleteFile(new File(StrVideoPath));
                dialog.dismiss();
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task,
                // this screen included.
                startActivity(new Intent(MT_FinalVideo.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    // Back leaves without calling the superclass: it clears the shared selections, opens
    // MT_MyVideos with EXTRA_FROM_VIDEO set, and finishes. Unlike the "next" action, it leaves the
    // temporary folder in place.
    @Override
    public void onBackPressed()
    {
        this.id = 100;

        myApplication.video_images.clear();
        myApplication.clearAllSelection();
        startActivity(new Intent(this, MT_MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_FROM_VIDEO", true));
        finish();
    }
}
