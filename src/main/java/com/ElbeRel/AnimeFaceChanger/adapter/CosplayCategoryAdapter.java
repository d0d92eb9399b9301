/*
 * Shows an array of Category items as square image cells in a RecyclerView, each with a caption.
 * The cell side is half the screen width and is fixed once in the constructor. Each ViewHolder
 * applies it to its frame and Glide uses it as the decode size. onBindViewHolder stores the
 * Category on the frame's tag. The holder's click handler reads it back and passes it to the
 * ICallBack given to the constructor.
 */
package com.ElbeRel.AnimeFaceChanger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.model.Category;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.bumptech.glide.Glide;

public class CosplayCategoryAdapter extends RecyclerView.Adapter<CosplayCategoryAdapter.ViewHolder> {
    /**
     * Picks the look set in onBindViewHolder: true gives CENTER_CROP with no padding, false gives
     * FIT_CENTER with 10 px padding on every side.
     */
    private boolean isCenterCrop = true;
    private int size;
    private Context context;
    private ICallBack iCallBack;
    public Category[] categories;

    public CosplayCategoryAdapter(Context context, Category[] categories, ICallBack iCallBack) {
        this.context = context;
        this.iCallBack = iCallBack;
        this.categories = categories;
        DisplayMetrics displayMetrics = AppUtilityMethods.getInstance().getDisplayMetrics(context);
        // Integer half of the screen width, for example 1080 px gives 540 and 1081 also gives 540;
        // it is the side of every square cell.
        size = displayMetrics.widthPixels / 2;
    }

    @Override
    public CosplayCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cosplay_category, viewGroup, false);
        return new CosplayCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CosplayCategoryAdapter.ViewHolder viewHolder, int i) {
        if (isCenterCrop) {
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.imageView.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.imageView.setPadding(10, 10, 10, 10);
        }

        Category category = categories[i];

        // Glide decodes the image at size by size pixels and shows black until the load finishes.
        Glide.with(context).load(category.catRes).override(size, size).placeholder(R.color.black).into(viewHolder.imageView);

        // The caption is the category name with a leading "#".
        viewHolder.textView.setText("#" + category.catName);
        // The category travels on the frame's tag, so onClick can get it without looking up the
        // adapter position.
        viewHolder.frame.setTag(category);
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }


    /**
     * An inner, non-static class, so it can read the outer adapter's size and iCallBack.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_view_image_select)
        ImageView imageView;

        @BindView(R.id.frame)
        View frame;

        @BindView(R.id.txt)
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Forces the frame to size by size before its first layout, which makes every cell
            // square.
            frame.getLayoutParams().height = size;
            frame.getLayoutParams().width = size;
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            // Depends on onBindViewHolder having already stored the Category as the tag.
            Category category = (Category) v.getTag();
            iCallBack.onComplete(category);
        }
    }
}
