package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.example.gallery.ui.GalleryActivity;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, and makes the photos it works on.
 */
public final class TestApp {

    public static final int LIGHT_SKIN = Color.rgb(241, 194, 125);
    public static final int DARK_SKIN = Color.rgb(150, 90, 40);
    public static final int GROUND = Color.rgb(70, 130, 200);

    private TestApp() {
    }

    /**
     * Writes a PNG under Pictures: a plain ground with one skin-toned oval per tone, side by side.
     */
    public static String photo(String name, int width, int height, int... tones) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GROUND);
        Paint paint = new Paint();
        float slot = (float) width / Math.max(1, tones.length);
        for (int i = 0; i < tones.length; i++) {
            paint.setColor(tones[i]);
            canvas.drawOval(slot * i + slot * 0.2f, height * 0.2f, slot * i + slot * 0.8f, height * 0.8f, paint);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    public static MainActivity startMain() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(MainActivity.class);
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Answers the picker that the activity opened last with these photos, as the picker does.
     */
    public static void pick(Activity activity, String... paths) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), picker.getComponent().getClassName());
        Intent result = new Intent().putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * The faces the detector finds in a photo, cut out as the screens do.
     */
    public static ArrayList<FacePoint> faces(Bitmap photo) {
        SparseArray<Face> found = new FaceDetector.Builder(RuntimeEnvironment.getApplication()).build()
                .detect(new Frame.Builder().setBitmap(photo).build());
        ArrayList<FacePoint> faces = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            FacePoint face = new FacePoint(found.valueAt(i), photo);
            face.getCroppedFace();
            faces.add(face);
        }
        return faces;
    }

    /**
     * Runs a screen's face finder as its thread does when it gets there after the screen closed.
     */
    public static void findFacesAfterClose(Fragment screen) throws ReflectiveOperationException {
        Field finder = screen.getClass().getDeclaredField("detectFaces");
        finder.setAccessible(true);
        ((Runnable) finder.get(screen)).run();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while background work (the face finder)
     * goes on.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int wait = 0; !condition.getAsBoolean(); wait++) {
            assertTrue("timed out", wait < 1000);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
