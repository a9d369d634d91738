/*
 * Lists every value of Themes1 by name and marks the one stored in MyApplication.selected_theme
 * through the row's activated state. Choosing a different theme updates that shared field before
 * anything else, so the activity's reset and the render service both work from the new theme.
 * Tapping the current theme again is ignored, so no render restarts.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.AllAdapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_EditVideo;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.PhotoCreaterService;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;

/**
 * The themes, the chosen one marked. A tap on another theme chooses it, resets the preview (which
 * also loads the theme's music) and renders the frames again in the new theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    private MT_EditVideo activity;
    private MyApplication myApplication;
    /**
     * Rows follow the enum's declaration order, and position indexes this array directly.
     */
    private Themes1[] themes = Themes1.values();

    public ThemeAdapter(MT_EditVideo activity) {
        this.activity = activity;
        this.myApplication = MyApplication.getInstance();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Themes1 theme = themes[position];
        holder.tvThemeName.setText(theme.name());
        holder.itemView.setActivated(theme == myApplication.selected_theme);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (theme == myApplication.selected_theme) {
                    return;
                }
                // Set before reset, which loads the theme's music, and before getCurrentTheme
                // builds the service extra.
                myApplication.selected_theme = theme;
                activity.reset();
                // Puts the drag marker back to "untouched", because a fresh render of all frames
                // is about to begin.
                myApplication.min_pos = Integer.MAX_VALUE;
                Intent intent = new Intent(activity.getApplicationContext(), PhotoCreaterService.class);
                // The theme travels as the enum's toString text, not as the enum value.
                intent.putExtra("selected_theme", myApplication.getCurrentTheme());
                activity.startService(intent);
                // Repaints so the activated mark moves from the old theme's row to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvThemeName;

        Holder(View itemView) {
            super(itemView);
            tvThemeName = (TextView) itemView.findViewById(R.id.tvThemeName);
        }
    }
}
