/*
 * Lists album names with their photo counts as a row of tabs and keeps one name as the highlighted
 * choice. The constructor starts the highlight on the first folder, the same album MT_SelectPhotos
 * shows when it opens. A tap moves the highlight, repaints every row and asks the hosting screen
 * to show that album's photos.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_SelectPhotos;

/**
 * The device's albums (folders with photos), the chosen one highlighted. A tap shows that album's
 * photos in MT_SelectPhotos.
 */
public class Adapter_albums extends RecyclerView.Adapter<Adapter_albums.Holder> {
    private Activity activity;
    private MyApplication myApplication;
    /**
     * Null when the device has no albums; then no row matches and none is highlighted.
     */
    private String selectedAlbum;

    public Adapter_albums(Activity activity) {
        this.activity = activity;
        this.myApplication = MyApplication.getInstance();
        if (myApplication.getAllFolder().size() > 0) {
            selectedAlbum = myApplication.getAllFolder().get(0);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String folderName = myApplication.getAllFolder().get(position);
        // The label is the name and the count, so a folder with 12 photos reads "Camera (12)".
        // getImageByAlbum gives an empty list for an unknown name, so the count falls to 0 instead
        // of failing.
        holder.tvAlbumName.setText(folderName + " (" + myApplication.getImageByAlbum(folderName).size() + ")");
        holder.tvAlbumName.setBackgroundColor(folderName.equals(selectedAlbum) ? Color.parseColor("#3F51B5") : Color.parseColor("#9E9E9E"));
        holder.tvAlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAlbum = folderName;
                // A full refresh, so both the row that was highlighted and the new one are
                // repainted.
                notifyDataSetChanged();
                // The adapter accepts any Activity, and only an MT_SelectPhotos host is asked to
                // switch albums.
                if (activity instanceof MT_SelectPhotos) {
                    ((MT_SelectPhotos) activity).showAlbum(folderName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myApplication.getAllFolder().size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvAlbumName;

        Holder(View itemView) {
            super(itemView);
            tvAlbumName = (TextView) itemView.findViewById(R.id.tvAlbumName);
        }
    }
}
