// Stand-in for Play services' vision Frame, which can't be had here: an image handed to a
// Detector, built from a bitmap.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    private Frame() {
    }

    /** The bitmap the frame was built from, or null if none was set. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
