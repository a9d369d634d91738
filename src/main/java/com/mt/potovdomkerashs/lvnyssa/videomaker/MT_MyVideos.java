/*
 * Shows the files of the app's video directory newest first, each row with a thumbnail, a name and
 * an info line. The static helpers serve the list: listFiles orders the directory, isVideo decides
 * by the .mp4 suffix, and getVideoDuration reads the length from the MP4 header through JCodec.
 * CreationAdapter is public and takes any file list. Rows that are videos open MT_FinalVideo with
 * the path, name, duration and date, while any other file is offered to other apps through a share
 * chooser.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ReqLibs.FileUti;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The videos made, newest first; a tap plays one in MT_FinalVideo. Its list (CreationAdapter) is
 * also My Creation's, where a picture's tap shares it.
 */
public class MT_MyVideos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_list);
        ((TextView) findViewById(R.id.heading)).setText("My Videos");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets a fixed snapshot, so files added later appear only when this screen is
        // created again.
        recyclerView.setAdapter(new CreationAdapter(this, listFiles(FileUtil.getVideoDirectory())));
    }

    @Override
    public void onBackPressed() {
        // Coming from a finished video, the screens behind are the spent selection's: go home.
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false)) {
            // CLEAR_TOP drops the screens above an existing HomeActivity in the task instead of
            // stacking a new home screen on top.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Finish runs in both cases, so without the extra, Back simply closes this screen.
        finish();
    }

    /**
     * The files in dir, newest first.
     */
    public static ArrayList<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and that becomes an
        // empty list instead of an exception. Copying into an ArrayList also gives a growable
        // list, which Arrays.asList alone does not.
        ArrayList<File> list = new ArrayList<>(files == null ? new ArrayList<File>() : Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed to sort in descending order. A file modified at 200
                // sorts before one modified at 100, because compare(100, 200) is negative.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    static boolean isVideo(File file) {
        // The test ignores case, so "Clip.MP4" counts as a video.
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    /**
     * A video's length from its MP4 header, as "mm:ss".
     */
    static String getVideoDuration(File file) {
        SeekableByteChannel channel = null;
        try {
            channel = NIOUtils.readableChannel(file);
            // The demuxer reports the track length in seconds as a double, so 12.6 s becomes 12600
            // ms before formatting.
            double seconds = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta().getTotalDuration();
            return FileUti.getDuration(Math.round(seconds * 1000));
        } catch (Exception e) {
            Log.e("Developer", "Unreadable video " + file + " : " + e);
            // Any content that cannot be opened or parsed shows a zero length instead of breaking
            // the row.
            return FileUti.getDuration(0);
        } finally {
            // Runs on both success and failure, so the channel is closed on both paths.
            NIOUtils.closeQuietly(channel);
        }
    }

    public static class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
        private final Activity activity;
        private final ArrayList<File> files;

        public CreationAdapter(Activity activity, ArrayList<File> files) {
            this.activity = activity;
            this.files = files;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_creation, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final File file = files.get(position);
            // Formats the file's modification time as day, short month name and year, in the
            // device's locale.
            final String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(file.lastModified()));
            // Null marks a row that is not a video, and the click handler below branches on it.
            final String duration = isVideo(file) ? getVideoDuration(file) : null;
            holder.tvName.setText(file.getName());
            // Videos show the duration, two spaces and then the date; other files show only the
            // date.
            holder.tvInfo.setText(duration == null ? date : duration + "  " + date);
            Glide.with(activity).load(file).into(holder.ivThumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (duration != null) {
                        Intent intent = new Intent(activity, MT_FinalVideo.class);
                        intent.putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath());
                        intent.putExtra("Name", file.getName());
                        intent.putExtra("Duration", duration);
                        intent.putExtra("Date", date);
                        activity.startActivity(intent);
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // Lets the receiving app read the content URI without any storage
                        // permission of its own.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority must match the FileProvider declared for the app, or
                        // getUriForFile throws.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.mt.potovdomkerashs.lvnyssa.fileprovider", file));
                        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            ImageView ivThumb;
            TextView tvName;
            TextView tvInfo;

            Holder(View view) {
                super(view);
                ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            }
        }
    }
}
