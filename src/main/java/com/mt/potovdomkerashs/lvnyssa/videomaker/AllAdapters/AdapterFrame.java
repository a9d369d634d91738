/*
 * Binds a fixed array of drawable ids to item rows, with the first entry, -1, standing for no
 * frame. The marked row is the one whose id equals MT_EditVideo.getFrame. A tap passes that id to
 * setFrame and rebinds every row, so the old mark clears and the new one shows.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_EditVideo;

/**
 * "No frame" and the frame overlays, the chosen one marked. A tap puts the frame over the preview.
 */
public class AdapterFrame extends RecyclerView.Adapter<AdapterFrame.Holder> {
    private MT_EditVideo activity;
    /**
     * Position 0 holds -1, the no-frame entry; the same value serves as the selection that
     * setFrame stores.
     */
    private int[] frames = new int[]{-1, R.drawable.frame_gold, R.drawable.frame_rose};

    public AdapterFrame(MT_EditVideo activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int frame = frames[position];
        if (frame == -1) {
            holder.ivFrameItem.setImageDrawable(null);
            holder.tvFrameName.setText("None");
        } else {
            holder.ivFrameItem.setImageResource(frame);
            // Names follow array positions, e.g. position 1 shows "Frame 1", because the None
            // entry takes position 0.
            holder.tvFrameName.setText("Frame " + position);
        }
        // Sets the row's activated state, which its layout can style; when getFrame returns -1,
        // the None row is the one marked.
        holder.itemView.setActivated(frame == activity.getFrame());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setFrame(frame);
                // Rebinds every row because both the old and the new selected rows change, and the
                // adapter does not record the old position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivFrameItem;
        TextView tvFrameName;

        Holder(View itemView) {
            super(itemView);
            ivFrameItem = (ImageView) itemView.findViewById(R.id.ivFrameItem);
            tvFrameName = (TextView) itemView.findViewById(R.id.tvFrameName);
        }
    }
}
