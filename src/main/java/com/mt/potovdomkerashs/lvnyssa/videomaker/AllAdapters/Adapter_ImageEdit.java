/*
 * Shows the session's selected photos as a reorderable strip, each labelled with its place
 * counting from 1. It reads the list straight from the MyApplication singleton, so every change
 * lands in the shared selection. swap is the reorder hook: it exchanges two entries in that list
 * and tells the RecyclerView the row moved. A tap does nothing unless isEdit_modeenable is set;
 * when it is, the tap launches the editor with the photo's path and current index, so the result
 * can be matched back to that photo.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters;

import android.app.Activity;
import android.content.Intent;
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
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.PhotoEditorActivity;

import java.util.Collections;

/**
 * The selected photos in their video order, each with its place. While edit mode is on, a tap
 * opens the photo in PhotoEditorActivity for request 100.
 */
public class Adapter_ImageEdit extends RecyclerView.Adapter<Adapter_ImageEdit.Holder> {
    private Activity activity;
    private MyApplication myApplication;

    public Adapter_ImageEdit(Activity activity) {
        this.activity = activity;
        this.myApplication = MyApplication.getInstance();
    }

    /**
     * Swaps the entries in the shared list itself, since getSelectedImages returns the field
     * rather than a copy, so later steps see the new order. notifyItemMoved animates the row
     * instead of rebinding the whole list.
     */
    public void swap(int from, int to) {
        Collections.swap(myApplication.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_image_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageData imageData = myApplication.getSelectedImages().get(position);
        Glide.with(activity).load(imageData.imagePath).into(holder.ivPhoto);
        // Positions count from 0 and the label from 1, so the first photo shows "1".
        holder.tvPosition.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.isEdit_modeenable) {
                    // Read when the tap happens rather than captured at bind time, because swap
                    // moves rows without rebinding them and the bound position can be out of date.
                    int place = holder.getAdapterPosition();
                    Intent intent = new Intent(activity, PhotoEditorActivity.class);
                    intent.putExtra("image_path", myApplication.getSelectedImages().get(place).imagePath);
                    intent.putExtra("position", place);
                    activity.startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myApplication.getSelectedImages().size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvPosition;

        Holder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivEditPhoto);
            tvPosition = (TextView) itemView.findViewById(R.id.tvPosition);
        }
    }
}
