/*
 * Keeps one Matrix as the image transform. fitImage resets it to a centred cover fit whenever the
 * drawable or the view size changes, and the gesture listeners then add pinch scaling and drag
 * translation on top of it. onTouchEvent feeds every event to both detectors and consumes it, so
 * the parent never receives these touches. A single tap becomes performClick.
 */
package com.ElbeRel.AnimeFaceChanger.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Picture of a collage frame: it starts filling the frame, one finger drags it, two pinch-zoom it,
 * and a tap clicks the view.
 */
public class TouchImageView extends AppCompatImageView {

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        // With the MATRIX scale type, setImageMatrix takes effect; other scale types would ignore
        // it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale around the focus point keeps the spot between the fingers fixed while
                // zooming. Nothing bounds the total scale.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the gesture, so the move and up events keep arriving here.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to cover the frame, centred.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Waits until there is a drawable with a known size and a laid-out view. A later
        // onSizeChanged or setImageDrawable call runs the fit again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio covers the view and crops the other axis: a 1000 by 500 picture in a
        // 400 by 400 view gives max(0.4, 0.8) = 0.8.
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled picture: it is 1000 * 0.8 = 800 px wide, giving an x offset of (400 -
        // 800) / 2 = -200 and a y offset of (400 - 400) / 2 = 0.
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }
}
