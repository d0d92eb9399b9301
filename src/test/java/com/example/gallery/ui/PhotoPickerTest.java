/*
 * Checks the gallery picker: which photos it lists and in what order, how taps mark photos against
 * a maximum and an exact count, how back, up and a denied storage permission cancel, and how a
 * grant shows the grid. Photos come from TestApp.photo, with modification times set by aged so
 * their order is fixed. Results are read from the shadow activity, so no caller activity is
 * needed.
 */
package com.example.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ElbeRel.AnimeFaceChanger.TestApp;
import com.example.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the picker as BaseActivity.checkPermission does. */
    private static GalleryActivity start(int max, int exact, boolean granted) {
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(GalleryActivity.class, new Intent()
                .putExtra("is_multi_select", true)
                .putExtra("max_select_images", max)
                .putExtra("exact_select_images", exact)).setup().get();
    }

    /**
     * An exact 900x1500 measure and layout creates the view holders, without which
     * findViewHolderForAdapterPosition returns null and tap fails.
     */
    private static RecyclerView grid(GalleryActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rvPhotos);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1500);
        return grid;
    }

    private static void tap(GalleryActivity activity, int position) {
        TestApp.click(grid(activity).findViewHolderForAdapterPosition(position).itemView);
    }

    private static void done(GalleryActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_done).isVisible());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_done, 0));
        TestApp.idle();
    }

    /**
     * Requires a finishing activity with RESULT_OK and exactly these paths, in this order.
     */
    private static void assertResult(Activity activity, String... paths) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(paths), shadow.getResultIntent().getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES));
    }

    /**
     * Sets the modification time in milliseconds, failing if the file system refuses, and returns
     * the path for chaining.
     */
    private static String aged(String path, long time) {
        assertTrue(new File(path).setLastModified(time));
        return path;
    }

    @Test
    public void aSingleTapReturnsThatPhotoNewestFirstWithoutGifs() throws IOException {
        // Date order (b, jpg, a) differs from both path order and folder order.
        aged(TestApp.photo("a", 60, 60, TestApp.LIGHT_SKIN), 1_000_000L);
        // Times give newest first: newest.gif (4,000,000), b (3,000,000), new.jpg (2,000,000), a
        // (1,000,000); without the GIF the list is b, jpg, a.
        aged(TestApp.photo("b", 60, 60, TestApp.LIGHT_SKIN), 3_000_000L);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File jpg = new File(camera, "new.jpg");
        camera.mkdirs();
        // PNG data is moved under a .jpg name into DCIM/Camera, so a second folder is listed too.
        assertTrue(new File(TestApp.photo("new", 60, 60, TestApp.DARK_SKIN)).renameTo(jpg));
        aged(jpg.getPath(), 2_000_000L);
        File gif = new File(camera, "newest.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        aged(gif.getPath(), 4_000_000L);

        GalleryActivity activity = start(1, 1, true);
        // With max 1 and exact 1 the done action is hidden, so a single tap returns right away.
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_done).isVisible());
        // Three items: the GIF is left out.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        tap(activity, 1);
        // Position 1 in the order b, jpg, a is the jpg.
        assertResult(activity, jpg.getPath());
    }

    @Test
    public void doneReturnsTheMarkedPhotosOnlyAtTheExactCount() {
        // No tones, so these are plain photos; the times put them in grid order a, b, c at
        // positions 0, 1, 2.
        String c = aged(TestApp.photo("c", 60, 60), 1_000_000L);
        String b = aged(TestApp.photo("b", 60, 60), 2_000_000L);
        String a = aged(TestApp.photo("a", 60, 60), 3_000_000L);
        GalleryActivity activity = start(2, 2, true);

        tap(activity, 0);
        assertEquals(View.VISIBLE, grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vSelected).getVisibility());
        done(activity);
        // Done with one mark under exact 2 only shows the message: no finish and no result.
        assertEquals(activity.getString(R.string.select_exact_photos, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        // Trace: a marked; tapping 1 marks b (two marked); tapping 2 is over the maximum; tapping
        // 0 unmarks a; tapping 2 marks c. The result is b then c.
        tap(activity, 1);
        tap(activity, 2); // over the maximum: ignored
        tap(activity, 0); // unmarks a
        tap(activity, 2);
        done(activity);
        assertResult(activity, b, c);
    }

    @Test
    public void backAndUpCancel() {
        TestApp.photo("one", 60, 60);
        GalleryActivity activity = start(2, 2, true);
        tap(activity, 0);
        // Back cancels even with a photo marked.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start(1, 1, true);
        // Up, the home menu item, also finishes with RESULT_CANCELED.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aDeniedPermissionToastsAndCancelsAGrantShowsThePhotos() {
        TestApp.photo("one", 60, 60);
        GalleryActivity activity = start(1, 1, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(GalleryActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // The grid is not built before permission is granted.
        assertNull(activity.findViewById(R.id.rvPhotos));

        // A denial shows the permission message and finishes with RESULT_CANCELED.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        TestApp.idle();
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start(1, 1, false);
        // A second picker reuses the first request's code, which equals
        // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE; a grant builds the grid with the one
        // photo, and the picker stays open.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }
}
