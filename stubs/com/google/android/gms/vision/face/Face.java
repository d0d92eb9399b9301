// Stand-in for Play services' vision Face, which can't be had here: one face found by
// FaceDetector, with its top-left position, its landmarks and head angles (always 0 here).
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

public class Face {

    private final float x;
    private final float y;
    private final List<Landmark> landmarks;

    Face(float x, float y, List<Landmark> landmarks) {
        this.x = x;
        this.y = y;
        this.landmarks = Collections.unmodifiableList(landmarks);
    }

    /** Top-left corner of the face's box, in image pixels. */
    public PointF getPosition() {
        return new PointF(x, y);
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    /** Turn of the head left or right, in degrees; this detector does not measure it. */
    public float getEulerY() {
        return 0f;
    }

    /** Tilt of the head in the image plane, in degrees; this detector does not measure it. */
    public float getEulerZ() {
        return 0f;
    }
}
