/*
 * Collects the MP3 files from the device search into two parallel lists, one of files and one of
 * display titles. The titles are shown in a plain list with an empty-state view. A tapped row's
 * index picks the same entry from both lists. The file's path, title and length go into a
 * MusicData stored on MyApplication before the screen closes with RESULT_OK.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.MusicData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The MP3 songs on external storage (the app's own folder left out). A pick becomes the video's
 * music and answers RESULT_OK.
 */
public class MT_SongSelection extends AppCompatActivity {
    private ArrayList<File> songs = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_selection);
        for (File song : FileUtil.findDeviceFiles(".*\\.mp3$")) {
            songs.add(song);
            // Drops the four-character ".mp3" suffix that the search pattern guarantees, so
            // "song.mp3" shows as "song".
            titles.add(song.getName().substring(0, song.getName().length() - 4));
        }
        ListView songList = (ListView) findViewById(R.id.songList);
        // ListView shows this view in place of the list while there are no titles.
        songList.setEmptyView(findViewById(R.id.tvNoSongs));
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MusicData musicData = new MusicData();
                musicData.track_data = songs.get(i).getAbsolutePath();
                musicData.track_Title = titles.get(i);
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(musicData.track_data);
                    // The duration metadata is a string of milliseconds. If it is missing or
                    // cannot be parsed, the exception is caught, track_duration keeps its default
                    // of 0, and the song is still chosen.
                    musicData.track_duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    Log.e("Developer", "Song length unknown : " + e);
                }
                MyApplication.getInstance().setMusicData(musicData);
                // RESULT_OK is the only result this screen sets. Back without a pick returns
                // RESULT_CANCELED and leaves the stored music as it was.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
