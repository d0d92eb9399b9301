/*
 * Builds each preview in code as a 64 dp square FrameLayout with an eighth of that as margin.
 * Inside it, the layout's frames are drawn as grey boxes scaled down to fit. A tap marks only the
 * tapped LayoutDefinition as selected across the list and redraws all rows so the accent
 * background moves. It then records the choice on the fragment and notifies the callback. The
 * isSelected flags live on the LayoutDefinition objects, so anyone else holding the same list sees
 * them.
 */
package com.ElbeRel.AnimeFaceChanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.model.Frame;
import com.ElbeRel.AnimeFaceChanger.model.LayoutDefinition;
import com.ElbeRel.AnimeFaceChanger.ui.BaseCollageFragment;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;

import java.util.ArrayList;

/**
 * Strip of small previews of the collage layouts, the selected one marked; tapping one selects it
 * and hands it to the callback.
 */
public class LayoutDefAdapter extends RecyclerView.Adapter<LayoutDefAdapter.ViewHolder> {
    private Context context;
    private BaseCollageFragment fragment;
    private ICallBack iCallBack;
    private int size;
    public ArrayList<LayoutDefinition> layoutDefinitions;

    public LayoutDefAdapter(Context context, ArrayList<LayoutDefinition> layoutDefinitions, BaseCollageFragment fragment, ICallBack iCallBack) {
        this.context = context;
        this.layoutDefinitions = layoutDefinitions;
        this.fragment = fragment;
        this.iCallBack = iCallBack;
        // 64 dp in pixels: a density of 2 gives 128, and a margin of 16 on each side.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FrameLayout preview = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        preview.setLayoutParams(params);
        return new ViewHolder(preview);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        LayoutDefinition layoutDefinition = layoutDefinitions.get(i);
        FrameLayout preview = (FrameLayout) viewHolder.itemView;
        // A recycled preview still holds the previous layout's frame boxes, so they are removed
        // first.
        preview.removeAllViews();
        preview.setBackgroundColor(layoutDefinition.isSelected ? ContextCompat.getColor(context, R.color.colorAccent) : Color.LTGRAY);
        preview.setTag(layoutDefinition);

        // size is an int, but the layout sizes are floats, so these are float divisions. The
        // smaller ratio keeps the whole layout inside the square: a 200 by 100 layout in 128 px
        // gives min(0.64, 1.28) = 0.64.
        float scale = Math.min(size / layoutDefinition.width, size / layoutDefinition.height);
        for (Frame frame : layoutDefinition.frames) {
            View frameView = new View(context);
            // Each box takes 90% of its frame's scaled size and is shifted by 5% on each axis, so
            // the gap is split evenly. A frame at x 0 with width 100 and scale 0.64 gives a box 57
            // px wide at x 3.2.
            frameView.setLayoutParams(new FrameLayout.LayoutParams((int) (frame.width * scale * 0.9f), (int) (frame.height * scale * 0.9f)));
            frameView.setX((frame.x + frame.width * 0.05f) * scale);
            frameView.setY((frame.y + frame.height * 0.05f) * scale);
            frameView.setBackgroundColor(frame.isBlur ? Color.GRAY : Color.DKGRAY);
            // A blur frame lies behind the others.
            preview.addView(frameView, frame.isBlur ? 0 : preview.getChildCount());
        }
    }

    @Override
    public int getItemCount() {
        return layoutDefinitions.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LayoutDefinition selected = (LayoutDefinition) v.getTag();
            for (LayoutDefinition layoutDefinition : layoutDefinitions) {
                // This is a reference comparison, so only the tapped object ends up selected, even
                // if others hold equal values.
                layoutDefinition.isSelected = layoutDefinition == selected;
            }
            // Every row is redrawn because the previously selected row must lose its accent
            // background too.
            notifyDataSetChanged();
            fragment.selectedDefinitionInAdapter = selected;
            iCallBack.onComplete(selected);
        }
    }
}
