/*
 * An image view that draws one of two photos scaled to fit at its top-left corner, then draws the
 * other photo's detected face over the shown photo's face. setContent supplies both bitmaps and
 * the face list, and setSwapType picks which photo is the background; both trigger a redraw.
 * onDraw draws the background first and gets back its scale factor. It then reuses that factor to
 * map face sizes and positions from bitmap pixels to view pixels, so the pasted face lands where
 * the face appears on screen.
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

public class FaceViewDual extends AppCompatImageView {

    private Bitmap mBitmap1;
    private Bitmap mBitmap2;
    private ArrayList<FacePoint> facePoints;
    /**
     * 2 draws mBitmap1 with face 1 pasted over face 0's position, 3 draws mBitmap2 with face 0
     * pasted over face 1's position; any other value adds nothing to what the superclass draws.
     */
    private int swapType = 2;

    public FaceViewDual(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(Bitmap bitmap1, Bitmap bitmap2, ArrayList<FacePoint> facePoints) {
        mBitmap1 = bitmap1;
        mBitmap2 = bitmap2;
        this.facePoints = facePoints;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Custom drawing waits until setContent has supplied all three values, so a freshly
        // inflated view shows only what AppCompatImageView draws.
        if (mBitmap1 != null && mBitmap2 != null && facePoints != null) {
            float scale = drawBitmap(canvas);
            drawFaceAnnotations(canvas, scale);
        }
    }

    /**
     * 畫圖
     */
    private float drawBitmap(Canvas canvas) {

        float viewWidth = canvas.getWidth();
        float viewHeight = canvas.getHeight();

        float imageWidth = 0;
        float imageHeight = 0;

        float scale = 1;    //用來畫線用

        if (swapType == 2) {     //swapType為2時所要秀的圖

            imageWidth = mBitmap1.getWidth();
            imageHeight = mBitmap1.getHeight();
            // The smaller ratio keeps the whole image inside the view without distortion: a
            // 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1.0) = 0.5 and is drawn into a
            // 1000x500 rect.
            scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);

            Rect destBounds = new Rect(0, 0, (int) (imageWidth * scale),
                    (int) (imageHeight * scale));
            canvas.drawBitmap(mBitmap1, null, destBounds, null);

        } else if (swapType == 3) {  //swapType為3時所要秀的圖

            imageWidth = mBitmap2.getWidth();
            imageHeight = mBitmap2.getHeight();
            scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);

            Rect destBounds = new Rect(0, 0, (int) (imageWidth * scale),
                    (int) (imageHeight * scale));
            canvas.drawBitmap(mBitmap2, null, destBounds, null);
        }

        // Stays 1 when swapType is neither 2 nor 3, in which case nothing was drawn.
        return scale;
    }

    /**
     * 畫臉部特徵
     */
    private void drawFaceAnnotations(Canvas canvas, float scale) {

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        if (facePoints.size() >= 2) {

            FacePoint face1 = facePoints.get(0);
            FacePoint face2 = facePoints.get(1);

            if (face1.croppedFace != null && face2.croppedFace != null) {

                if (swapType == 2) {

                    //用來取得要顯示的face的矩陣資訊(位置跟角度)
                    Matrix matrix = getMatrix(face1, scale);
                    //用來抓背景顏色
                    int color = face1.croppedFace.getPixel(face1.croppedFace.getWidth() / 2, face1.croppedFace.getHeight() / 2);
                    // The centre pixel of the shown face's crop becomes the tint colour, and the
                    // other face is requested at the shown face's on-screen size so it covers the
                    // same area.
                    Bitmap bitmap = face2.getCroppedFace(face1.faceWidth * scale, face1.faceHeight * scale, color);

                    bitmap = mixColor(color, bitmap);

                    // The matrix rotates and places the bitmap, so no destination rect is needed.
                    canvas.drawBitmap(bitmap, matrix, null);

                } else if (swapType == 3) {

                    Matrix matrix = getMatrix(face2, scale);
                    //用來抓背景顏色
                    int color = face2.croppedFace.getPixel(face2.croppedFace.getWidth() / 2, face2.croppedFace.getHeight() / 2);
                    Bitmap bitmap = face1.getCroppedFace(face2.faceWidth * scale, face2.faceHeight * scale, color);

                    bitmap = mixColor(color, bitmap);
                    canvas.drawBitmap(bitmap, matrix, null);
                }

            }
        }
    }

    public Bitmap getCroppedFace(float width, float height, Bitmap bitmap) {

        // When bitmap is null the blank, fully transparent output is returned; otherwise the whole
        // source is stretched to fill it. Android rejects a width or height that truncates to
        // zero.
        Bitmap output = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);

        if (bitmap != null) {
            Paint paint = new Paint();

            Canvas canvas = new Canvas(output);

            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dstRect = new Rect(0, 0, (int) width, (int) height);

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        return output;

    }

    private float[] getFloatArrayFromARGB(int color_base){

        int red = Color.red(color_base);
        int green = Color.green(color_base);
        int blue = Color.blue(color_base);
        int alpha = Color.alpha(color_base);

        float[] mColorMatrix = {
                1 - red, 0, 0, 0, (red * 255),
                0, 1 - green, 0, 0, (green * 255),
                0, 0, 1 - blue, 0, (blue * 255),
                0, 0, 0, alpha / 255f, 0
        };
        return mColorMatrix;
    }

    public Bitmap mixColor(int color, Bitmap dst){

        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap, and it
        // leaves the caller's bitmap unchanged.
        Bitmap bm = dst.copy(dst.getConfig(), true);

        //設定Mask顏色和透明度
        Paint paint = new Paint();
        paint.setAlpha(50);

        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        //畫上遮罩

        Canvas c = new Canvas(bm);
        // SRC_IN replaces each pixel's colour with the given colour while keeping that pixel's
        // alpha, and alpha 50 of 255 makes the overlay about 20% opaque, giving a light tint over
        // the face.
        c.drawBitmap(bm, 0, 0,paint);


        return bm;
    }

    public Matrix getMatrix(FacePoint face1, float scale){
        //scale face size to the drawn bitmap
        float width = face1.faceWidth * scale;
        float height = face1.faceHeight * scale;
        // Centres the bitmap on the scaled nose base: noseBase.x 400, faceWidth 200 and scale 0.5
        // give width 100 and dx1 = 200 - 50 = 150.
        float dx1 = face1.noseBase.x * scale - width / 2;
        float dy1 = face1.noseBase.y * scale - height / 2;

        Matrix matrix = new Matrix();
        // The rotation is applied first, about the bitmap's own centre, and the translation then
        // moves the rotated bitmap into place; swapping the order would rotate around the wrong
        // point.
        matrix.preRotate(-face1.face.getEulerZ(), width / 2, height / 2);
        matrix.postTranslate(dx1, dy1);

        return matrix;
    }

    public void setSwapType(int swapType) {
        this.swapType = swapType;
        invalidate();
    }

}
