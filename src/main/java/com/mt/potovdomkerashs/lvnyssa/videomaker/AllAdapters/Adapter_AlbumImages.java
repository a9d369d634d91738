/*
 * Shows an album's ImageData list with Glide and marks each photo that is in the app-wide
 * selection kept by MyApplication. The selection lives outside the adapter, so other screens see
 * the same state, and each bind reads it again. setImages swaps the list and rebinds every row.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;

import java.util.ArrayList;

/**
 * The photos of one album. A tap selects a photo for the video, or takes it out of the selection
 * when it is selected already.
 */
public class Adapter_AlbumImages extends RecyclerView.Adapter<Adapter_AlbumImages.Holder> {
    private Activity activity;
    private MyApplication myApplication;
    /**
     * Starts empty, so getItemCount is 0 until setImages runs. setImages keeps the caller's list
     * itself, so changes to it need another setImages before rows update.
     */
    private ArrayList<ImageData> images = new ArrayList<>();

    public Adapter_AlbumImages(Activity activity) {
        this.activity = activity;
        this.myApplication = MyApplication.getInstance();
    }

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_album_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ImageData imageData = images.get(position);
        // Glide cancels the previous load into a recycled ImageView, so a reused row does not end
        // up showing an older photo.
        Glide.with(activity).load(imageData.imagePath).into(holder.ivPhoto);
        // Visibility is set both ways because rows are recycled and may still carry the mark of
        // another photo.
        holder.tvSelected.setVisibility(myApplication.isSelected(imageData) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is read at tap time rather than bind time, so the toggle stays
                // right even if the selection changed elsewhere after the row was bound.
                if (myApplication.isSelected(imageData)) {
                    myApplication.removeSelectedImage(imageData);
                } else {
                    myApplication.addSelectedImage(imageData);
                }
                // Uses the holder's current position, because the position captured at bind time
                // can be stale after the list changes.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvSelected;

        Holder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivAlbumPhoto);
            tvSelected = (TextView) itemView.findViewById(R.id.tvSelected);
        }
    }
}
