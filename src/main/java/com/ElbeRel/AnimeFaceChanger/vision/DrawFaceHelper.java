/*
 * Pastes one face image over another face on a photo. Each drawMask copies a FacePoint's photo,
 * then for each target face resizes the replacement to that face's size and tints it faintly
 * toward the color at the face's center. It draws the result through a matrix that rotates by the
 * face's tilt and centers it on the nose base. The swapType overload stores its arguments in
 * fields that setContent and drawFaceAnnotations then read, so it must run before them.
 */
package com.ElbeRel.AnimeFaceChanger.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.util.ArrayList;

public class DrawFaceHelper {

    /**
     * Set by the swapType overload of drawMask; the mask overload neither reads nor changes these
     * fields.
     */
    private ArrayList<FacePoint> facePoints;
    /**
     * Stays at 2, the second face drawn onto the first, until drawMask replaces it.
     */
    private int swapType = 2;

    public DrawFaceHelper() {

    }

    /**
     * Returns null for an empty list or a first face without a bitmap, and only the first face is
     * used. The caller's photo is left as it was, because all drawing goes onto a mutable copy.
     */
    public Bitmap drawMask(ArrayList<FacePoint> facePoints, Bitmap mask) {
        if (facePoints == null || facePoints.size() == 0) {
            return null;
        }

        FacePoint faceP = facePoints.get(0);
        Bitmap b = faceP.mBitmap;
        if (b == null) {
            return null;
        }
        b = b.copy(b.getConfig(), true);
        Canvas c = new Canvas(b);

        Matrix m = getMatrix(faceP, 1);

        // Color taken from the center pixel of the first face's cropped image; mixColor tints the
        // mask toward it.
        int c1 = faceP.croppedFace.getPixel(faceP.croppedFace.getWidth() / 2, faceP.croppedFace.getHeight() / 2);

        // A null mask gives a transparent bitmap of face size, so nothing visible is drawn.
        Bitmap f2 = getCroppedFace(faceP.faceWidth, faceP.faceHeight, mask);
        f2 = mixColor(c1, f2);
        c.drawBitmap(f2, m, null);
        // The scaled mask can be recycled here because its pixels are already drawn into the copy.
        f2.recycle();

        return b;
    }

    private Bitmap getCroppedFace(float w, float h, Bitmap faceBmp) {
        // Width and height are truncated to int, and a result below 1 makes createBitmap throw.
        Bitmap faceCroppedImage = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        if (faceBmp != null) {
            Paint paint = new Paint();
            Canvas canvas = new Canvas(faceCroppedImage);
            Rect src = new Rect(0, 0, faceBmp.getWidth(), faceBmp.getHeight());
            Rect dst = new Rect(0, 0, (int) w, (int) h);
            // Stretches the whole source to fill w by h, without keeping its aspect ratio.
            canvas.drawBitmap(faceBmp, src, dst, paint);
        }

        return faceCroppedImage;
    }

    /**
     * Replaces the stored face list and swap type, so each call overrides the settings of earlier
     * ones.
     */
    public Bitmap drawMask(ArrayList<FacePoint> facePoints, int swapType) {
        this.facePoints = facePoints;
        this.swapType = swapType;
        return setContent();
    }

    private Bitmap setContent() {
        if (facePoints == null || facePoints.size() == 0) {
            return null;
        }

        Bitmap appliedMask = null;
        // Types 1 and 2 draw on the first face's bitmap, type 3 on the second's; type 3 with one
        // face, or any other type, returns null here.
        if (swapType == 1 || swapType == 2) {
            FacePoint faceP = facePoints.get(0);
            appliedMask = faceP.mBitmap;
        } else if (swapType == 3 && facePoints.size() > 1) {
            FacePoint faceP = facePoints.get(1);
            appliedMask = faceP.mBitmap;
        }
        if (appliedMask == null) {
            return null;
        }
        // Drawing goes onto a mutable copy, so the FacePoint's own bitmap keeps its pixels.
        Bitmap b = appliedMask.copy(appliedMask.getConfig(), true);
        Canvas c = new Canvas(b);
        // A scale factor of 1 keeps face coordinates in the photo's own pixel space.
        drawFaceAnnotations(c, 1);

        return b;
    }

    // swapType 1 swaps both faces, 2 draws the second face onto the first, 3 the first onto the second
    private void drawFaceAnnotations(Canvas canvas, float scaleFactor) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        // With fewer than two faces, or with either cropped face missing, the copy is returned
        // without changes.
        if (facePoints.size() >= 2) {
            FacePoint face1 = facePoints.get(0);
            FacePoint face2 = facePoints.get(1);
            if (face1.croppedFace != null && face2.croppedFace != null) {
                if (swapType == 1) {
                    Matrix m = getMatrix(face1, scaleFactor);
                    int c = face1.croppedFace.getPixel(face1.croppedFace.getWidth() / 2, face1.croppedFace.getHeight() / 2);
                    // Face two's image is sized to face one's box, and face one's center color is
                    // passed along with it.
                    Bitmap f2 = face2.getCroppedFace(face1.faceWidth * scaleFactor, face1.faceHeight * scaleFactor, c);
                    f2 = mixColor(c, f2);
                    canvas.drawBitmap(f2, m, null);
                    f2.recycle();

                    m = getMatrix(face2, scaleFactor);
                    c = face2.croppedFace.getPixel(face2.croppedFace.getWidth() / 2, face2.croppedFace.getHeight() / 2);
                    f2 = face1.getCroppedFace(face2.faceWidth * scaleFactor, face2.faceHeight * scaleFactor, c);
                    f2 = mixColor(c, f2);
                    canvas.drawBitmap(f2, m, null);
                    f2.recycle();
                } else if (swapType == 2) {
                    Matrix m = getMatrix(face1, scaleFactor);
                    int c = face1.croppedFace.getPixel(face1.croppedFace.getWidth() / 2, face1.croppedFace.getHeight() / 2);
                    Bitmap f2 = face2.getCroppedFace(face1.faceWidth * scaleFactor, face1.faceHeight * scaleFactor, c);
                    f2 = mixColor(c, f2);
                    canvas.drawBitmap(f2, m, null);
                    f2.recycle();
                } else if (swapType == 3) {
                    Matrix m = getMatrix(face2, scaleFactor);
                    int c = face2.croppedFace.getPixel(face2.croppedFace.getWidth() / 2, face2.croppedFace.getHeight() / 2);
                    Bitmap f2 = face1.getCroppedFace(face2.faceWidth * scaleFactor, face2.faceHeight * scaleFactor, c);
                    f2 = mixColor(c, f2);
                    canvas.drawBitmap(f2, m, null);
                    f2.recycle();
                }
            }
        }
    }

    // Tints the bitmap in place with a faint layer of the given color
    private Bitmap mixColor(int color, Bitmap bitmap) {
        Paint paint = new Paint();
        // An alpha of 50 out of 255 keeps the tint at about a fifth of full strength.
        paint.setAlpha(50);
        // SRC_IN replaces each pixel's color with the given color but keeps that pixel's alpha, so
        // transparent areas stay clear.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }

    /**
     * Places a face-sized bitmap by rotating it about its own center, then moving it so that
     * center lands on the nose base.
     */
    private Matrix getMatrix(FacePoint face, float scaleFactor) {
        float faceWidth = face.faceWidth * scaleFactor;
        float faceHeight = face.faceHeight * scaleFactor;
        // A nose base at (400, 300) and a 200 by 240 face give a top-left corner of (300, 180).
        float faceLeft = face.noseBase.x * scaleFactor - faceWidth / 2;
        float faceTop = face.noseBase.y * scaleFactor - faceHeight / 2;

        Matrix m = new Matrix();
        // Rotates by the negated EulerZ angle about the bitmap's center; applying this before the
        // translation keeps the pivot in bitmap coordinates.
        m.preRotate(-face.face.getEulerZ(), faceWidth / 2, faceHeight / 2);
        m.postTranslate(faceLeft, faceTop);

        return m;
    }

}
