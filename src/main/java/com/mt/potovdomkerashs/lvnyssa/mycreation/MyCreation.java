/*
 * Builds one list from the files in the creation folder followed by those in the video folder,
 * both read through MT_MyVideos.listFiles. The list goes to MT_MyVideos.CreationAdapter in a
 * vertical RecyclerView.
 */
package com.mt.potovdomkerashs.lvnyssa.mycreation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_MyVideos;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures the editors saved and the videos made; a picture's tap shares it, a video's tap
 * plays it (MT_MyVideos' list).
 */
public class MyCreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_list);
        ((TextView) findViewById(R.id.heading)).setText("My Creation");
        ArrayList<File> files = MT_MyVideos.listFiles(FileUtil.getCreationDirectory());
        // Videos are appended after the pictures, so every picture comes first in the list.
        files.addAll(MT_MyVideos.listFiles(FileUtil.getVideoDirectory()));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A RecyclerView lays out no rows until it has a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MT_MyVideos.CreationAdapter(this, files));
    }
}
