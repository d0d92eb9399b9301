// Stand-in for Play services' face detector, which can't be had here: it takes each large enough
// 4-connected region of skin-toned pixels as a face, and places the twelve landmarks at fixed
// face proportions of the region's bounding box.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetector extends Detector<Face> {

    public static final int ALL_LANDMARKS = 1;

    private static final int MIN_SIDE = 16;

    /** Landmark type, then x and y as fractions of the box; subject's left is image right. */
    private static final float[][] LANDMARKS = {
            {Landmark.RIGHT_EYE, 0.30f, 0.40f}, {Landmark.LEFT_EYE, 0.70f, 0.40f},
            {Landmark.RIGHT_CHEEK, 0.25f, 0.60f}, {Landmark.LEFT_CHEEK, 0.75f, 0.60f},
            {Landmark.NOSE_BASE, 0.50f, 0.60f},
            {Landmark.RIGHT_MOUTH, 0.35f, 0.75f}, {Landmark.LEFT_MOUTH, 0.65f, 0.75f},
            {Landmark.BOTTOM_MOUTH, 0.50f, 0.82f},
            {Landmark.RIGHT_EAR, 0.02f, 0.50f}, {Landmark.LEFT_EAR, 0.98f, 0.50f},
            {Landmark.RIGHT_EAR_TIP, 0.05f, 0.25f}, {Landmark.LEFT_EAR_TIP, 0.95f, 0.25f},
    };

    private FaceDetector() {
    }

    /**
     * Faces keyed 0, 1, 2... in the order their first pixel is met scanning rows top to bottom,
     * left to right. A frame without a bitmap gives none.
     */
    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) {
            return faces;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // 1 marks a skin pixel not yet taken into a region, 0 anything else.
        byte[] open = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            open[i] = isSkin(pixels[i]) ? (byte) 1 : 0;
        }
        int[] stack = pixels; // pixel values are no longer needed; each index is pushed once
        for (int start = 0; start < open.length; start++) {
            if (open[start] == 0) {
                continue;
            }
            int minX = w, minY = h, maxX = -1, maxY = -1, count = 0, top = 0;
            open[start] = 0;
            stack[top++] = start;
            while (top > 0) {
                int i = stack[--top];
                int x = i % w, y = i / w;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                if (x > 0 && open[i - 1] != 0) { open[i - 1] = 0; stack[top++] = i - 1; }
                if (x < w - 1 && open[i + 1] != 0) { open[i + 1] = 0; stack[top++] = i + 1; }
                if (y > 0 && open[i - w] != 0) { open[i - w] = 0; stack[top++] = i - w; }
                if (y < h - 1 && open[i + w] != 0) { open[i + w] = 0; stack[top++] = i + w; }
            }
            int bw = maxX - minX + 1, bh = maxY - minY + 1;
            if (count * 200L >= (long) w * h && bw >= MIN_SIDE && bh >= MIN_SIDE) {
                faces.append(faces.size(), makeFace(minX, minY, bw, bh));
            }
        }
        return faces;
    }

    private static boolean isSkin(int c) {
        int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
        return a >= 128 && r > 95 && g > 40 && b > 20 && spread > 15
                && Math.abs(r - g) > 15 && r > g && r > b;
    }

    private static Face makeFace(int x0, int y0, int w, int h) {
        List<Landmark> landmarks = new ArrayList<>(LANDMARKS.length);
        for (float[] l : LANDMARKS) {
            landmarks.add(new Landmark(x0 + l[1] * w, y0 + l[2] * h, (int) l[0]));
        }
        return new Face(x0, y0, landmarks);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** Tracking across frames is not done here either way. */
        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        /** All twelve landmarks are always given; ALL_LANDMARKS is the only type callers ask. */
        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
