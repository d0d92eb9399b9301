package com.ElbeRel.AnimeFaceChanger.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo frame of a collage layout, placed in the layout's own units, with the view and
 * picture it shows.
 */
public class Frame {

    public float x;
    public float y;
    public float width;
    public float height;
    /**
     * SVG path data of the frame's shape in its own width by height space, or null for a
     * rectangle.
     */
    public String path;
    /**
     * A frame behind the others that the background colour replaces.
     */
    public boolean isBlur;

    public ImageView imageView;
    public String imagePath;
    public Bitmap bitmap;
    public boolean isEdited;
    public int reqWidth;
    public int reqHeight;

    public void setDetails(String imagePath, ImageView imageView) {
        this.imagePath = imagePath;
        this.imageView = imageView;
    }
}
