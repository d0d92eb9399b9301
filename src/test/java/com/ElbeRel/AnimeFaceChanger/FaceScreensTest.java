/*
 * Robolectric tests of the swap, cosplay and mask screens and of the image helpers they use.
 * openScreen launches the app, takes the given home button (plus the first category for cosplay),
 * answers the picker and waits for the progress bar to go. Screen colours are read back by scaling
 * image coordinates to the shown view. A colour passes when it lies nearer the expected colour
 * than the alternative. assertDoneSavesAndShares checks that Done leads to a JPEG under Pictures
 * that was handed to the media scanner. Other tests cover the too-few-faces dialog, turned faces
 * and EXIF rotation.
 */
package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ElbeRel.AnimeFaceChanger.ui.DoneFrag;
import com.ElbeRel.AnimeFaceChanger.ui.HomeFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.ui.MainFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MaskFrag;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.google.android.gms.vision.face.TurnedFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FaceScreensTest {

    /**
     * Expected colours of the first two masks and of the first two characters' skin.
     */
    private static final int BLUE_MASK = Color.rgb(30, 90, 220);
    private static final int GREEN_MASK = Color.rgb(40, 170, 60);
    private static final int ANIME_1 = Color.rgb(241, 194, 125);
    private static final int ANIME_2 = Color.rgb(198, 134, 66);

    private MainActivity activity;

    private Fragment openScreen(int button, Class<?> screen, String... photos) {
        activity = TestApp.startMain();
        TestApp.click(activity.findViewById(button));
        // The edit button opens a category list first, and its first item leads on to the picker.
        if (button == R.id.btnEdit) {
            RecyclerView categories = activity.findViewById(R.id.rvCosplay);
            TestApp.click(categories.getChildAt(0));
        }
        TestApp.pick(activity, photos);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(screen.getName());
        View progressBar = fragment.getView().findViewById(R.id.progressBar);
        TestApp.idleUntil(() -> progressBar.getVisibility() == View.GONE);
        return fragment;
    }

    /**
     * The colour the screen's picture shows at (x, y) of the image it was made from.
     */
    private int shownAt(int imageWidth, float x, float y) {
        View view = activity.findViewById(R.id.ivMain);
        Bitmap shown = ImageUtility.getInstance().loadBitmapFromView(view);
        // Assumes the picture fills the view's width from its left edge at one uniform scale. For
        // example, a 400-wide image in an 800-pixel view gives a scale of 2, so (100, 120) is read
        // at (200, 240).
        float scale = (float) view.getWidth() / imageWidth;
        return shown.getPixel((int) (x * scale), (int) (y * scale));
    }

    private static void assertNearer(int expected, int other, int actual) {
        // Colours are printed as six hex digits with alpha masked off.
        assertTrue(String.format("#%06X nearer #%06X than #%06X", actual & 0xffffff, expected & 0xffffff, other & 0xffffff),
                distance(actual, expected) < distance(actual, other));
    }

    private static int distance(int a, int b) {
        // Sum of the red, green and blue differences, from 0 to 765; alpha is not counted.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private void assertDoneSavesAndShares() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestApp.idle();
        Fragment done = activity.getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
        assertTrue(done.isVisible());
        String path = done.getArguments().getString("frameLayout");
        // The file must sit directly in Pictures/Face Changer and end in .jpg.
        assertTrue(path, path.matches(".*/Pictures/Face Changer/[^/]+\\.jpg"));
        // The path must have been sent to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding is enough to fill outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void swapScreenSwapsTheTwoFacesAndSaves() {
        // A 400 by 240 photo with the light face left and the dark face right; on opening, the two
        // are shown swapped.
        openScreen(R.id.btnCamera, MainFrag.class, TestApp.photo("pair", 400, 240, TestApp.LIGHT_SKIN, TestApp.DARK_SKIN));
        assertNearer(TestApp.DARK_SKIN, TestApp.LIGHT_SKIN, shownAt(400, 100, 120));
        assertNearer(TestApp.LIGHT_SKIN, TestApp.DARK_SKIN, shownAt(400, 300, 120));

        // Swap mode 2 shows the dark face in both places, and mode 3 the light face in both.
        TestApp.click(activity.findViewById(R.id.btnSwap2));
        assertNearer(TestApp.DARK_SKIN, TestApp.LIGHT_SKIN, shownAt(400, 100, 120));
        assertNearer(TestApp.DARK_SKIN, TestApp.LIGHT_SKIN, shownAt(400, 300, 120));

        TestApp.click(activity.findViewById(R.id.btnSwap3));
        assertNearer(TestApp.LIGHT_SKIN, TestApp.DARK_SKIN, shownAt(400, 100, 120));
        assertNearer(TestApp.LIGHT_SKIN, TestApp.DARK_SKIN, shownAt(400, 300, 120));

        assertDoneSavesAndShares();
    }

    @Test
    public void cosplayScreenPutsThePhotoFaceOnTheCharacter() {
        MainFrag screen = (MainFrag) openScreen(R.id.btnEdit, MainFrag.class, TestApp.photo("dark", 300, 300, TestApp.DARK_SKIN));
        // The character's face shows the photo's face; its forehead stays the character's own.
        assertNearer(TestApp.DARK_SKIN, ANIME_1, shownAt(240, 120, 150));
        assertNearer(ANIME_1, ANIME_2, shownAt(240, 120, 70));

        RecyclerView characters = screen.getView().findViewById(R.id.rvCosplay);
        // performClick returns true when a click listener ran.
        assertTrue(characters.getChildAt(1).performClick());
        // A second pick while the new character's face is sought is ignored.
        assertTrue(characters.getChildAt(0).performClick());
        TestApp.idleUntil(() -> screen.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNearer(TestApp.DARK_SKIN, ANIME_2, shownAt(240, 120, 150));
        assertNearer(ANIME_2, ANIME_1, shownAt(240, 120, 70));

        assertDoneSavesAndShares();
    }

    @Test
    public void maskScreenDrawsTheMaskOverTheFace() {
        MaskFrag screen = (MaskFrag) openScreen(R.id.btnCollage, MaskFrag.class, TestApp.photo("light", 300, 300, TestApp.LIGHT_SKIN));
        assertNearer(BLUE_MASK, TestApp.LIGHT_SKIN, shownAt(300, 150, 150));
        // Exact equality: a corner far from the face keeps the photo's ground untouched.
        assertEquals(TestApp.GROUND, shownAt(300, 10, 10));

        RecyclerView masks = screen.getView().findViewById(R.id.rvCosplay);
        // The second mask replaces the first over the same face.
        TestApp.click(masks.getChildAt(1));
        assertNearer(GREEN_MASK, BLUE_MASK, shownAt(300, 150, 150));

        assertDoneSavesAndShares();
    }

    @Test
    public void tooFewFacesGivesTheDialogWhoseButtonLeaves() throws Exception {
        // A photo with one face is too few for the swap screen.
        Fragment screen = openScreen(R.id.btnCamera, MainFrag.class, TestApp.photo("single", 300, 300, TestApp.LIGHT_SKIN));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.select_at_least_two_faces), shadowOf(dialog).getMessage().toString());

        // The dialog's positive button leads back to home.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).isVisible());
        TestApp.findFacesAfterClose(screen);
    }

    @Test
    public void aFaceTurnedSidewaysIsCutOutToo() {
        Bitmap photo = BitmapFactory.decodeFile(TestApp.photo("light", 300, 300, TestApp.LIGHT_SKIN));
        // Wraps the first detected face in TurnedFace, then crops it from the same photo; the
        // crop's centre must show skin rather than ground.
        FacePoint turned = new FacePoint(new TurnedFace(TestApp.faces(photo).get(0).face), photo);
        Bitmap cut = turned.getCroppedFace();
        assertNearer(TestApp.LIGHT_SKIN, TestApp.GROUND, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    public void photosAreBoundedAndTurnedUpright() throws Exception {
        // Stored 400 by 200, red on the left, to be shown turned a quarter clockwise.
        Bitmap stored = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Green ground with a red 200 by 200 square on the left half.
        stored.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(stored).drawRect(0, 0, 200, 200, red);
        File file = File.createTempFile("turned", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Traced: upright the photo is 200 by 400, so fit = min(100/200, 100/400) = 0.25. The
        // sample size grows to 2, then to 4, and stops once 4 × 2 × 0.25 = 2 exceeds 1. That gives
        // a decode of 100 by 50 and a scale of min(1, 0.25 × 4) = 1. The quarter turn then makes
        // it 50 by 100, with the red half moved to the top.
        Bitmap upright = ImageUtility.getInstance().checkExifAndManageRotation(file.getAbsolutePath(), 100, 100);
        assertEquals(50, upright.getWidth());
        assertEquals(100, upright.getHeight());
        assertNearer(Color.RED, Color.GREEN, upright.getPixel(25, 20));
        assertNearer(Color.GREEN, Color.RED, upright.getPixel(25, 80));
    }
}
