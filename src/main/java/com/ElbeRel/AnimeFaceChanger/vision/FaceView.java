/*
 * Shows a photo scaled to fit the view and pastes face crops from FacePoint over it. setContent
 * and setSwapType store their inputs and request a redraw; onDraw draws the photo from the
 * top-left corner, then uses the same fit scale to map each face box from photo pixels to view
 * pixels. Only the first two faces take part, and only once both hold a croppedFace, so the crop
 * methods must have run before drawing. Each pasted face is stretched to the target face's box,
 * tinted toward the colour at the target's centre, and turned back by the target's EulerZ angle.
 */
package com.ElbeRel.AnimeFaceChanger.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * View which displays a bitmap with the detected faces swapped and drawn over it.
 */
public class FaceView extends AppCompatImageView {

    /**
     * Only the first two entries are used; later ones are ignored.
     */
    private ArrayList<FacePoint> facePoints;

    private Bitmap mBitmap;

    /**
     * 1 pastes the second face onto the first, 2 applies the mode chosen by swapType, and other
     * values draw only the photo.
     */
    private int typeToDo;
    /**
     * Read only when typeToDo is 2: 1 swaps both ways, 2 pastes the second face onto the first, 3
     * pastes the first onto the second.
     */
    private int swapType = 1;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(Bitmap bitmap, ArrayList<FacePoint> facePoints, int whatToDo) {
        mBitmap = bitmap;
        this.facePoints = facePoints;
        typeToDo = whatToDo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((mBitmap != null) && (facePoints != null)) {
            float scale = drawBitmap(canvas);
            drawFaceAnnotations(canvas, scale);
        }
    }

    /**
     * Draws the bitmap background and returns the scale it was drawn with.
     */
    private float drawBitmap(Canvas canvas) {
        float viewWidth = canvas.getWidth();
        float viewHeight = canvas.getHeight();
        float imageWidth = mBitmap.getWidth();
        float imageHeight = mBitmap.getHeight();
        // Fit-inside scale that keeps the aspect ratio. Example: a 1080 by 1920 view and a 2000 by
        // 3000 photo give min(0.54, 0.64) = 0.54, so the photo fills 1080 by 1620 from the
        // top-left.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);

        Rect destBounds = new Rect(0, 0, (int)(imageWidth * scale), (int)(imageHeight * scale));
        canvas.drawBitmap(mBitmap, null, destBounds, null);
        return scale;
    }

    /**
     * Draws the swapped faces on the supplied canvas.
     */
    private void drawFaceAnnotations(Canvas canvas, float scale) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        // With fewer than two faces, nothing is drawn over the photo.
        if (facePoints.size()>=2) {
            FacePoint firstFace = facePoints.get(0);
            FacePoint secondFace = facePoints.get(1);

            if (typeToDo == 1) {
                // A non-null croppedFace also means the same crop call set faceWidth and
                // faceHeight, which the sizing below needs.
                if ((firstFace.croppedFace != null) && (secondFace.croppedFace != null)) {
                    Matrix matrix = getMatrix(firstFace, scale);
                    // The tint is the centre pixel of the target's crop, which lies on its nose
                    // base because the crop box is centred there and rotated about its centre.
                    int backgroundColor = firstFace.croppedFace.getPixel(firstFace.croppedFace.getWidth() / 2, firstFace.croppedFace.getHeight() / 2);
                    // The source face's crop is stretched to the target face's box, converted to
                    // view pixels by scale.
                    Bitmap bitmapTemp = secondFace.getCroppedFace(firstFace.faceWidth * scale, firstFace.faceHeight * scale, backgroundColor);
                    bitmapTemp = mixColor(backgroundColor, bitmapTemp);
                    canvas.drawBitmap(bitmapTemp, matrix, null);
                }
            } else if (typeToDo == 2) {
                if ((firstFace.croppedFace != null) && (secondFace.croppedFace != null)) {
                    if (swapType == 1) {
                        Matrix matrix = getMatrix(firstFace, scale);
                        int backgroundColor = firstFace.croppedFace.getPixel(firstFace.croppedFace.getWidth() / 2, firstFace.croppedFace.getHeight() / 2);
                        Bitmap bitmapTemp = secondFace.getCroppedFace(firstFace.faceWidth * scale, firstFace.faceHeight * scale, backgroundColor);
                        bitmapTemp = mixColor(backgroundColor, bitmapTemp);
                        canvas.drawBitmap(bitmapTemp, matrix, null);

                        // This paste reads secondFace.croppedFace, not the canvas, so the paste
                        // just drawn does not feed into it.
                        matrix = getMatrix(secondFace, scale);
                        backgroundColor = secondFace.croppedFace.getPixel(secondFace.croppedFace.getWidth() / 2, secondFace.croppedFace.getHeight() / 2);
                        bitmapTemp = firstFace.getCroppedFace(secondFace.faceWidth * scale, secondFace.faceHeight * scale, backgroundColor);
                        bitmapTemp = mixColor(backgroundColor, bitmapTemp);
                        canvas.drawBitmap(bitmapTemp, matrix, null);
                    } else if (swapType == 2) {
                        Matrix matrix = getMatrix(firstFace, scale);
                        int backgroundColor = firstFace.croppedFace.getPixel(firstFace.croppedFace.getWidth() / 2, firstFace.croppedFace.getHeight() / 2);
                        Bitmap bitmapTemp = secondFace.getCroppedFace(firstFace.faceWidth * scale, firstFace.faceHeight * scale, backgroundColor);
                        bitmapTemp = mixColor(backgroundColor, bitmapTemp);
                        canvas.drawBitmap(bitmapTemp, matrix, null);
                    } else if (swapType == 3) {
                        Matrix matrix = getMatrix(secondFace, scale);
                        int backgroundColor = secondFace.croppedFace.getPixel(secondFace.croppedFace.getWidth() / 2, secondFace.croppedFace.getHeight() / 2);
                        Bitmap bitmapTemp = firstFace.getCroppedFace(secondFace.faceWidth * scale, secondFace.faceHeight * scale, backgroundColor);
                        bitmapTemp = mixColor(backgroundColor, bitmapTemp);
                        canvas.drawBitmap(bitmapTemp, matrix, null);
                    }
                }
            }
        }
    }

    /**
     * Stretches bitmapTemp to newScaleX by newScaleY; a null bitmapTemp gives a transparent bitmap
     * of that size.
     */
    public Bitmap getCroppedFace(float newScaleX, float newScaleY, Bitmap bitmapTemp)
    {
        Bitmap newBitmap = Bitmap.createBitmap((int)( newScaleX ), (int)( newScaleY), Bitmap.Config.ARGB_8888);

        if(bitmapTemp != null){
            Paint bitmapPaint = new Paint();

            Canvas bitmapCanvas = new Canvas(newBitmap);

            Rect oldRect = new Rect(0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight());

            Rect newRect = new Rect(0 , 0 , (int) (  newScaleX) , (int) (newScaleY));

            bitmapCanvas.drawBitmap(bitmapTemp, oldRect, newRect, bitmapPaint);
        }

        return newBitmap;
    }

    /**
     * Builds twenty floats as four rows of five, one row each for red, green and blue from the
     * colour's channels and one for alpha; the alpha row multiplies by the colour's alpha over
     * 255, so alpha 255 gives 1.
     */
    private float[] getFloatArrayFromARGB(int ARGBcolor)
    {
        int r = Color.red(ARGBcolor);
        int g = Color.green(ARGBcolor);
        int b = Color.blue(ARGBcolor);
        int alpha = Color.alpha(ARGBcolor);

        float[] out = new float[]{
                1-r,  0,  0, 0, r * 255,//R
                0, 1-g,  0, 0, g * 255,//G
                0,  0, 1-b, 0, b * 255,//B
                0,  0, 0, alpha/255f, 0//A
        };

        return out;
    }

    /**
     * Returns a mutable copy of mixBitmap drawn over itself at alpha 50 of 255, about 20%, through
     * a SRC_IN filter that turns each pixel into mix_color while keeping its coverage. Opaque face
     * pixels thus shift about a fifth of the way toward mix_color and transparent ones stay clear;
     * mixBitmap itself is not changed.
     */
    public Bitmap mixColor(int mix_color, Bitmap mixBitmap)
    {
        Bitmap bitmapTemp = mixBitmap.copy(mixBitmap.getConfig(), true);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAlpha(50);
        ColorFilter filter = new PorterDuffColorFilter(mix_color, PorterDuff.Mode.SRC_IN);
        bitmapPaint.setColorFilter(filter);
        Canvas bitmapCanvas = new Canvas(bitmapTemp);

        bitmapCanvas.drawBitmap(bitmapTemp, 0, 0, bitmapPaint);

        return bitmapTemp;
    }

    /**
     * Maps a crop-sized bitmap onto pointTemp's face box in view pixels: it turns by minus the
     * face's EulerZ about the box centre, then moves the box so that centre lands on the scaled
     * nose base. The rotation comes first (preRotate on an identity matrix, then postTranslate),
     * so it pivots about the box rather than the canvas origin.
     */
    public Matrix getMatrix(FacePoint pointTemp, float scale)
    {
        float pasteWidth = pointTemp.faceWidth * scale;
        float pasteHeight = pointTemp.faceHeight * scale;

        float myPositionX = pointTemp.noseBase.x * scale - pasteWidth/2;
        float myPositionY = pointTemp.noseBase.y * scale - pasteHeight/2;

        Matrix m1 = new Matrix();
        m1.preRotate(-pointTemp.face.getEulerZ(),pasteWidth/2,pasteHeight/2);
        m1.postTranslate(myPositionX,myPositionY);

        return m1;
    }

    /**
     * Takes effect on the next draw, and only while typeToDo is 2.
     */
    public void setSwapType(int swap_type)
    {
        swapType = swap_type;
        invalidate();
    }
}
