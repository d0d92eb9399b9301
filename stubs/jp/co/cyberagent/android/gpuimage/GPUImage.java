// Stand-in for GPUImage's OpenGL image filter runner, which can't run here: it accepts a filter
// but hands back the bitmap unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    public GPUImage(Context context) {
    }

    /** Accepted and ignored: no filter can be rendered here. */
    public void setFilter(GPUImageFilter filter) {
    }

    /** Returns the same bitmap, unfiltered. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
