package com.ElbeRel.AnimeFaceChanger.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;

import java.util.ArrayList;

/**
 * A collage layout: its frames, in its own width by height units.
 */
public class LayoutDefinition {

    public ArrayList<Frame> frames = new ArrayList<>();
    public float width;
    public float height;
    /**
     * Name of a drawable laid over the collage, or null.
     */
    public String foreground;
    public boolean isSelected;

    /**
     * The largest size of this layout's shape that fits the collage area: the screen's width by
     * half its height, which leaves room for the bars and panels around it.
     */
    public Point getWidthHeight(Context context) {
        DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMetrics(context);
        float scale = Math.min(metrics.widthPixels / width, metrics.heightPixels / 2f / height);
        return new Point((int) (width * scale), (int) (height * scale));
    }

    /**
     * Places the collage in the middle of its area.
     */
    public void setMargin(Context context, RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public Drawable getForegroundDrawable(Resources resources) {
        if (foreground == null) {
            return null;
        }
        return resources.getDrawable(resources.getIdentifier(foreground, "drawable", "com.ElbeRel.AnimeFaceChanger"));
    }

    /**
     * Recycles the pictures its frames hold.
     */
    public void destroyItems() {
        for (Frame frame : frames) {
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.bitmap.recycle();
            }
            frame.bitmap = null;
        }
    }
}
