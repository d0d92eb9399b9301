package com.ElbeRel.AnimeFaceChanger.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, capturing and saving of the app's pictures.
 */
public class ImageUtility {

    private static ImageUtility instance;

    public static ImageUtility getInstance() {
        if (instance == null) {
            instance = new ImageUtility();
        }
        return instance;
    }

    /**
     * Decodes the file no larger than needed, scales it down to fit inside maxWidth by maxHeight
     * and turns it upright by its EXIF orientation; null when it isn't a picture.
     */
    public Bitmap checkExifAndManageRotation(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }

        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bound applies to the upright picture, so a quarter turn swaps the stored sides.
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;

        // The largest power of two that still leaves the picture at least as large as its fit.
        float fit = Math.min((float) maxWidth / width, (float) maxHeight / height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * fit <= 1) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        float scale = Math.min(1f, fit * options.inSampleSize);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap decodeBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * What the view shows, or null while it has no size.
     */
    public Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a new JPEG under Pictures/{@link Constants#APP_NAME}, named fileName or,
     * when that is null, by the time; returns its path, or null when it can't be written.
     */
    public String saveBitmap(Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constants.APP_NAME);
        dir.mkdirs();
        File file = new File(dir, (fileName != null ? fileName : "IMG_" + System.currentTimeMillis()) + ".jpg");
        for (int i = 1; fileName == null && file.exists(); i++) {
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Announces a saved file to the media store, so galleries show it.
     */
    public void updateGallery(Context context, String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
