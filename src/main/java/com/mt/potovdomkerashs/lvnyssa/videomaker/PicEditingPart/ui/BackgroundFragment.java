/*
 * Shows a horizontal strip of nine solid colour swatches and applies the tapped colour as the
 * photo background in the hosting PhotoEditorActivity. onCreate caches the activity, onCreateView
 * inflates the layout, and initView binds the swatch list. Each swatch carries its colour as a
 * view tag, which onClick reads back. show reveals the fragment through a transaction and records
 * that it was shown.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.PhotoEditorActivity;

public class BackgroundFragment extends Fragment implements View.OnClickListener{
    private Context context;
    private LinearLayout iconLayout;
    private RecyclerView recyclerViewBackground;
    /**
     * Set true by show and never reset in this class, so getShowFragment reports whether show has
     * ever run.
     */
    private boolean isShow;
    private PhotoEditorActivity editorActivity;
    /**
     * Indexed directly by adapter position, so its length sets how many swatches appear.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};
    @Override
    public void onCreate(Bundle savedInstancState) {
        super.onCreate(savedInstancState);
        context = getActivity();
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        editorActivity = (PhotoEditorActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        if(view==null)
            return super.onCreateView( inflater, container, savedInstanceState);
        initView(view);
        return view;
    }
    private void initView(View v){
        iconLayout = (LinearLayout) v.findViewById(R.id.llIcon);
        recyclerViewBackground = (RecyclerView) v.findViewById(R.id.recyclerView_background);
        recyclerViewBackground.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // One swatch per colour; a tap reaches onClick with the colour as the swatch's tag.
        recyclerViewBackground.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_background_color, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setBackgroundColor(COLORS[position]);
                // Stored as an autoboxed Integer, which onClick unboxes; for example, position 2
                // tags Color.RED.
                holder.itemView.setTag(COLORS[position]);
                holder.itemView.setOnClickListener(BackgroundFragment.this);
            }

            @Override
            public int getItemCount() {
                return COLORS.length;
            }
        });
    }

    public void show() {
       isShow = true;
        // Relies on onCreate having run, because context is null until then.
        FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.show(this);
        fragmentTransaction.commit();
    }
    public boolean getShowFragment(){
        return isShow;
    }
    @Override
    public void onClick(View v) {
        // Works only on views bound by the adapter above, since other views carry no Integer tag.
        editorActivity.setPhotoBackground((Integer) v.getTag());

    }
}
