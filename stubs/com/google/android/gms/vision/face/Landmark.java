// Stand-in for Play services' vision face Landmark, which can't be had here: a named point on a
// face. LEFT and RIGHT are the subject's own, so LEFT_EYE lies on the image's right.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public final class Landmark {

    public static final int BOTTOM_MOUTH = 0;
    public static final int LEFT_CHEEK = 1;
    public static final int LEFT_EAR_TIP = 2;
    public static final int LEFT_EAR = 3;
    public static final int LEFT_EYE = 4;
    public static final int LEFT_MOUTH = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_CHEEK = 7;
    public static final int RIGHT_EAR_TIP = 8;
    public static final int RIGHT_EAR = 9;
    public static final int RIGHT_EYE = 10;
    public static final int RIGHT_MOUTH = 11;

    private final float x;
    private final float y;
    private final int type;

    Landmark(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /** Where the point is, in image pixels. */
    public PointF getPosition() {
        return new PointF(x, y);
    }

    /** One of the constants above. */
    public int getType() {
        return type;
    }
}
