/*
 * Shows each Cosplay picture with Glide in a row inflated from row_cosplay, and a tap on a row
 * hands that row's Cosplay to the ICallBack. onBindViewHolder stores the bound Cosplay as the row
 * view's tag, and the holder's click listener reads it back, so a recycled row always reports the
 * item it shows now.
 */
package com.ElbeRel.AnimeFaceChanger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.model.Cosplay;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.bumptech.glide.Glide;

/**
 * Horizontal strip of characters or masks; tapping one hands its Cosplay to the callback.
 */
public class CosplayAdapter extends RecyclerView.Adapter<CosplayAdapter.ViewHolder> {
    private Context context;
    private Cosplay[] cosplays;
    private ICallBack iCallBack;

    public CosplayAdapter(Context context, Cosplay[] cosplays, ICallBack iCallBack) {
        this.context = context;
        this.cosplays = cosplays;
        this.iCallBack = iCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cosplay, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The cast needs row_cosplay's root to be an ImageView. The tag set next is what onClick
        // hands back, and rebinding a recycled row replaces it.
        Glide.with(context).load(cosplays[i].res).into((ImageView) viewHolder.itemView);
        viewHolder.itemView.setTag(cosplays[i]);
    }

    @Override
    public int getItemCount() {
        return cosplays.length;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // v is the row itself, so its tag is the Cosplay bound last, passed on as an Object.
            iCallBack.onComplete(v.getTag());
        }
    }
}
