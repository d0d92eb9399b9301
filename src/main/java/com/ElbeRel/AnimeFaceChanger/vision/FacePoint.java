/*
 * Builds a cut-out of one detected face from a photo. The constructor copies the face's landmarks
 * into point fields and, when the seven outline points are present, fills a missing nose base with
 * the cheek midpoint. The crop methods trace those points into a shared Path and paint it as a
 * soft white mask over a scaled copy of the whole photo. They keep only the photo pixels under the
 * mask, cut out a box centred on the nose base, and rotate it by the face's EulerZ angle, caching
 * the result in croppedFace or croppedFaceAlpha. The three-argument overloads stretch that cache
 * to a caller's size, building it at scale 1 first when it is absent.
 */
package com.ElbeRel.AnimeFaceChanger.vision;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.List;

public class FacePoint {

    public Face face;
    public PointF leftEye;
    public PointF rightEye;
    public PointF leftCheek;
    public PointF rightCheek;
    public PointF bottomMouth;
    public PointF leftEar;
    public PointF leftEarTip;
    public PointF rightEar;
    public PointF rightEarTip;
    public PointF leftMouth;
    public PointF rightMouth;
    public PointF noseBase;
    /**
     * True only when both eyes, both cheeks and the three mouth points were found; the ear points
     * and nose base play no part in it.
     */
    public boolean findAllPoints;
    public List<Landmark> landmarks;
    /**
     * Last result of getCroppedFace(float); FaceView takes a non-null value here to mean faceWidth
     * and faceHeight have already been computed for this face.
     */
    public Bitmap croppedFace;
    public Bitmap croppedFaceAlpha;

    public Bitmap mBitmap;
    /**
     * Set by faceWidthHeight, which each scale-taking crop call runs, in unscaled photo pixels;
     * zero until the first crop.
     */
    public float faceWidth;
    public float faceHeight;

    /**
     * Reused by every getPath call, which resets it, so a Path returned earlier changes when the
     * next one is built.
     */
    private Path path;

    public FacePoint(Face mFace, Bitmap image)
    {
        mBitmap = image;
        face = mFace;

        landmarks = face.getLandmarks();

        // A landmark type seen twice keeps its later position; types not listed in the switch are
        // ignored and their fields stay null.
        setupAllPoints();

        // The outline path needs exactly these seven points; without them findAllPoints is false,
        // noseBase is left as found, and the scale-taking crop methods return null.
        if(!(rightEye != null && leftEye != null && leftCheek != null && leftMouth != null && bottomMouth != null && rightMouth != null && rightCheek != null))
        {
            findAllPoints = false;
        }
        else
        {
            findAllPoints = true;
            if(noseBase == null)
            {
                // Example: cheeks at (100, 200) and (180, 210) give a nose base of (140, 205),
                // truncated to whole pixels.
                int x = (int)((leftCheek.x + rightCheek.x)/2);
                int y = (int)((leftCheek.y + rightCheek.y)/2);
                noseBase = new PointF(x,y);
            }
        }

        path = new Path();
    }

    private Path getPath()
    {
        return getPath(1.0f);
    }

    /**
     * Traces right eye, left eye, left cheek, left mouth, bottom mouth, right mouth, right cheek
     * and back to the right eye, multiplying every coordinate by scaleSize so it matches the
     * scaled canvas. Reading a missing point throws NullPointerException, which is turned into a
     * null return.
     */
    private Path getPath(float scaleSize)
    {
        try {
            path.reset();
            path.moveTo(rightEye.x * scaleSize, rightEye.y * scaleSize);
            path.lineTo(leftEye.x * scaleSize, leftEye.y * scaleSize);
            path.lineTo(leftCheek.x * scaleSize, leftCheek.y * scaleSize);
            path.lineTo(leftMouth.x * scaleSize, leftMouth.y * scaleSize);
            path.lineTo(bottomMouth.x * scaleSize, bottomMouth.y * scaleSize);
            path.lineTo(rightMouth.x * scaleSize, rightMouth.y * scaleSize);
            path.lineTo(rightCheek.x * scaleSize, rightCheek.y * scaleSize);
            path.lineTo(rightEye.x * scaleSize, rightEye.y * scaleSize);

            return path;
        }catch (NullPointerException e)
        {
            return null;
        }
    }

    private void setupAllPoints(){
        for (Landmark landmark : landmarks) {
            // Positions are truncated to whole pixels before they are stored.
            int cx = (int) landmark.getPosition().x;
            int cy = (int) landmark.getPosition().y;
            PointF pointLandmark = new PointF(cx,cy);
            switch (landmark.getType()) {
                case Landmark.BOTTOM_MOUTH:
                    bottomMouth = pointLandmark;
                    break;
                case Landmark.LEFT_CHEEK:
                    leftCheek = pointLandmark;
                    break;
                case Landmark.LEFT_EAR_TIP:
                    leftEarTip = pointLandmark;
                    break;
                case Landmark.LEFT_EAR:
                    leftEar = pointLandmark;
                    break;
                case Landmark.LEFT_EYE:
                    leftEye = pointLandmark;
                    break;
                case Landmark.LEFT_MOUTH:
                    leftMouth = pointLandmark;
                    break;
                case Landmark.NOSE_BASE:
                    noseBase = pointLandmark;
                    break;
                case Landmark.RIGHT_CHEEK:
                    rightCheek = pointLandmark;
                    break;
                case Landmark.RIGHT_EAR_TIP:
                    rightEarTip = pointLandmark;
                    break;
                case Landmark.RIGHT_EAR:
                    rightEar = pointLandmark;
                    break;
                case Landmark.RIGHT_EYE:
                    rightEye = pointLandmark;
                    break;
                case Landmark.RIGHT_MOUTH:
                    rightMouth = pointLandmark;
                    break;
            }
        }
    }

    public Bitmap getCroppedFace()
    {return getCroppedFace(1.0f);}

    /**
     * scaleSize multiplies both the photo and the face box, so 0.5 builds a half-size crop.
     * mBitmap must be non-null; when any outline point is missing the result is null and
     * croppedFace keeps its old value.
     */
    public Bitmap getCroppedFace(float scaleSize)
    {
        Bitmap output;
        Bitmap fullMaskedFaceBitmap;
        Bitmap originalBitmap = mBitmap;

        Path path = getPath(scaleSize);

        if(path == null)
        {
            output = null;
        }else {
            // A transparent canvas the size of the scaled photo holds the mask, so the path
            // coordinates need no offset.
            Bitmap oldCanvas = Bitmap.createBitmap((int) (originalBitmap.getWidth() * scaleSize), (int) (originalBitmap.getHeight() * scaleSize), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oldCanvas);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Rounds the path's corners with a 10-pixel radius; together with FILL_AND_STROKE and
            // round joins this spreads the mask beyond the bare landmark polygon.
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);

            // Must run before the box maths below; the seven points are known to exist here
            // because the path was built.
            faceWidthHeight();

            float pasteWidth = faceWidth * scaleSize;
            float pasteHeight = faceHeight * scaleSize;

            // Top-left corner of a box centred on the nose base. Example: nose at (300, 400),
            // scale 1 and a 200 by 195 box give (200, 302.5).
            float myPositionX = noseBase.x * scaleSize - pasteWidth/2;
            float myPositionY = noseBase.y * scaleSize - pasteHeight/2;

            // The stroke only widens the mask when EulerY is exactly 0. Otherwise the Paint's
            // default stroke width is kept.
            if(face.getEulerY() == 0.0f) {
                paint.setStrokeWidth(pasteWidth / 2.8f);
            }

            // The blur radius is a quarter of the frontal stroke width, whichever way the head
            // turns, and softens the mask edge. Example: pasteWidth 280 gives radius 25.
            paint.setMaskFilter(new BlurMaskFilter(pasteWidth / 2.8f / 4, BlurMaskFilter.Blur.NORMAL));

            canvas.drawPath(path, paint);

            // SRC_IN keeps the photo only where the mask already has alpha, so everything outside
            // the face stays transparent; the mask therefore has to be drawn first.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Rect originalBitmapRect = new Rect(0, 0,
                    (int) (originalBitmap.getWidth() * scaleSize), (int) (originalBitmap.getHeight() * scaleSize));

            canvas.drawBitmap(originalBitmap, null, originalBitmapRect, paint);

            fullMaskedFaceBitmap = Bitmap.createBitmap((int)pasteWidth, (int)pasteHeight, Bitmap.Config.ARGB_8888);
            Canvas faceCanvas = new Canvas(fullMaskedFaceBitmap);

            // Copies just the face box out of the full-size masked canvas into a bitmap of box
            // size, at the same size.
            Rect pasteBitmapRect = new Rect((int) (myPositionX), (int) (myPositionY), (int) (myPositionX + pasteWidth), (int) (myPositionY + pasteHeight));

            Rect pasteCanvasRect = new Rect(0,0,(int)pasteWidth, (int)pasteHeight);

            faceCanvas.drawBitmap(oldCanvas, pasteBitmapRect, pasteCanvasRect, null);

            // A mutable copy serves as the source for the rotation step.
            croppedFace = fullMaskedFaceBitmap.copy(fullMaskedFaceBitmap.getConfig(), true);

            Bitmap rotatedBMP = Bitmap.createBitmap((int)pasteWidth, (int)pasteHeight, Bitmap.Config.ARGB_8888);
            Canvas rotateCanvas = new Canvas(rotatedBMP);
            rotateCanvas.setBitmap(rotatedBMP);

            Matrix matrix = new Matrix();

            // Turns by the face's EulerZ angle about the box centre; corners turned past the box
            // are clipped because the target bitmap has the box's size.
            matrix.postRotate(face.getEulerZ(), pasteWidth/2, pasteHeight/2);

            rotateCanvas.drawBitmap(croppedFace, matrix, null);

            croppedFace = rotatedBMP;

            output = croppedFace;
        }
        return output;
    }

    /**
     * Same steps as getCroppedFace(float), except that the frontal stroke is wider (pasteWidth /
     * 2.2, so 220 gives 100 instead of about 78.6) and no blur is set, which leaves a hard mask
     * edge; the result is cached in croppedFaceAlpha.
     */
    public Bitmap getCroppedFaceAlpha(float scaleSize)
    {
        Bitmap output;
        Bitmap fullMaskedFaceBitmap;
        Bitmap originalBitmap = mBitmap;

        Path path = getPath(scaleSize);

        if(path == null)
        {
            output = null;
        }else {
            Bitmap oldCanvas = Bitmap.createBitmap((int) (originalBitmap.getWidth() * scaleSize), (int) (originalBitmap.getHeight() * scaleSize), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oldCanvas);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);

            faceWidthHeight();

            float pasteWidth = faceWidth * scaleSize;
            float pasteHeight = faceHeight * scaleSize;

            float myPositionX = noseBase.x * scaleSize - pasteWidth/2;
            float myPositionY = noseBase.y * scaleSize - pasteHeight/2;

            if(face.getEulerY() == 0.0f) {
                paint.setStrokeWidth(pasteWidth / 2.2f);
            }

            canvas.drawPath(path, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Rect originalBitmapRect = new Rect(0, 0,
                    (int) (originalBitmap.getWidth() * scaleSize), (int) (originalBitmap.getHeight() * scaleSize));

            canvas.drawBitmap(originalBitmap, null, originalBitmapRect, paint);

            fullMaskedFaceBitmap = Bitmap.createBitmap((int)pasteWidth, (int)pasteHeight, Bitmap.Config.ARGB_8888);
            Canvas faceCanvas = new Canvas(fullMaskedFaceBitmap);

            Rect pasteBitmapRect = new Rect((int) (myPositionX), (int) (myPositionY), (int) (myPositionX + pasteWidth), (int) (myPositionY + pasteHeight));

            Rect pasteCanvasRect = new Rect(0,0,(int)pasteWidth, (int)pasteHeight);

            faceCanvas.drawBitmap(oldCanvas, pasteBitmapRect, pasteCanvasRect, null);

            croppedFaceAlpha = fullMaskedFaceBitmap.copy(fullMaskedFaceBitmap.getConfig(), true);

            Bitmap rotatedBMP = Bitmap.createBitmap((int)pasteWidth, (int)pasteHeight, Bitmap.Config.ARGB_8888);
            Canvas rotateCanvas = new Canvas(rotatedBMP);
            rotateCanvas.setBitmap(rotatedBMP);

            Matrix matrix = new Matrix();

            matrix.postRotate(face.getEulerZ(), pasteWidth/2, pasteHeight/2);

            rotateCanvas.drawBitmap(croppedFaceAlpha, matrix, null);

            croppedFaceAlpha = rotatedBMP;

            output = croppedFaceAlpha;
        }
        return output;
    }

    /**
     * Returns a same-size copy of bitmap limited to a rectangle with corners of radius roundPixel,
     * whose inner blur fades the edge over about roundPixel pixels. Only the alpha of color
     * matters, because SRC_IN then takes the colour channels from bitmap.
     */
    public Bitmap roundCorner(Bitmap bitmap, float roundPixel,int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(roundPixel, BlurMaskFilter.Blur.INNER));

        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, roundPixel, roundPixel, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundedBitmap;
    }

    /**
     * Returns the cached crop stretched to newScalex by newScaley, building it at scale 1 first
     * when absent; if it still cannot be built, a transparent bitmap of that size is returned.
     * Both sizes must truncate to at least 1, as Bitmap.createBitmap rejects zero.
     */
    public Bitmap getCroppedFace(float newScalex, float newScaley, int colorTemp)
    {
        // Only the first call builds the crop; later calls reuse croppedFace as it stands.
        if(croppedFace == null){getCroppedFace();}

        Bitmap newBitmap = Bitmap.createBitmap((int)( newScalex ), (int)( newScaley), Bitmap.Config.ARGB_8888);

        if(croppedFace != null){
            Paint bitmapPaint = new Paint();

            Canvas bitmapCanvas = new Canvas(newBitmap);

            Rect oldRect = new Rect(0, 0, croppedFace.getWidth(), croppedFace.getHeight());

            Rect newRect = new Rect(0 , 0 , (int) (  newScalex) , (int) (newScaley));

            bitmapCanvas.drawBitmap(croppedFace, oldRect, newRect, bitmapPaint);
        }

        return newBitmap;
    }

    /**
     * Works like the overload above, but for croppedFaceAlpha, drawn with paint alpha 80 of 255,
     * about 31% opacity, so the stretched face comes out faint.
     */
    public Bitmap getCroppedFaceAlpha(float newScalex, float newScaley, int colorTemp)
    {
        if(croppedFaceAlpha == null){getCroppedFaceAlpha(1.0f);}

        Bitmap newBitmap = Bitmap.createBitmap((int)( newScalex ), (int)( newScaley), Bitmap.Config.ARGB_8888);

        if(croppedFaceAlpha != null){
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAlpha(80);

            Canvas bitmapCanvas = new Canvas(newBitmap);

            Rect oldRect = new Rect(0, 0, croppedFaceAlpha.getWidth(), croppedFaceAlpha.getHeight());

            Rect newRect = new Rect(0 , 0 , (int) (  newScalex) , (int) (newScaley));

            bitmapCanvas.drawBitmap(croppedFaceAlpha, oldRect, newRect, bitmapPaint);
        }

        return newBitmap;
    }

    /**
     * Width is twice the cheek-to-cheek distance, and height is the longer eye-to-bottom-mouth
     * distance plus that cheek distance. Example: cheeks 100 apart and eye-to-mouth distances of
     * 90 and 95 give faceWidth 200 and faceHeight 195.
     */
    private void faceWidthHeight()
    {
        faceWidth = getDifferenceBetweenPoints(leftCheek.x, leftCheek.y, rightCheek.x, rightCheek.y);
        faceHeight = Math.max(getDifferenceBetweenPoints(rightEye.x, rightEye.y, bottomMouth.x, bottomMouth.y),
                getDifferenceBetweenPoints(leftEye.x, leftEye.y, bottomMouth.x, bottomMouth.y));


        // faceHeight must be increased before faceWidth is doubled, so that it adds the single
        // cheek distance.
        faceHeight += faceWidth;
        faceWidth += faceWidth;
    }

    /**
     * Euclidean distance; (0, 0) to (3, 4) gives 5.
     */
    private float getDifferenceBetweenPoints(float x1, float y1, float x2, float y2)
    {
        double result = Math.pow( (x2 - x1) , 2 ) + Math.pow( (y2 - y1) , 2 );
        return (float)Math.sqrt(result);
    }

}
