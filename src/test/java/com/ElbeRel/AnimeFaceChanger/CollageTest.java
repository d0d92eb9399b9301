/*
 * Robolectric tests of the collage screen, reached from home with two picked photos: one with a
 * light face, one with a dark face. Before each test, open() drives the app through TestApp
 * helpers and waits until the progress bar is gone, which marks face finding as finished. The
 * tests draw the frame view into a bitmap and compare pixels at fixed fractions of its size
 * against expected colours, within a per-channel tolerance. They cover the face swap, saving,
 * borders, layouts, the colour bar, the reset cycle and back handling. One test also calls
 * DrawFaceHelper directly.
 */
package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ElbeRel.AnimeFaceChanger.ui.DoneFrag;
import com.ElbeRel.AnimeFaceChanger.ui.HomeFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.ui.PhotoGridFrag;
import com.ElbeRel.AnimeFaceChanger.vision.DrawFaceHelper;
import com.ElbeRel.AnimeFaceChanger.vision.FacePoint;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * Skin colours of the test faces, shared with TestApp so the expected pixels match the drawn
     * photos.
     */
    private static final int LIGHT = TestApp.LIGHT_SKIN;
    private static final int DARK = TestApp.DARK_SKIN;
    private MainActivity activity;
    private PhotoGridFrag collage;

    /** Home, the two-photo button, the picker answered with a light and a dark face, faces found. */
    @Before
    public void open() {
        // TestApp.photo returns the path of a generated photo, which is then handed to the picker.
        String a = TestApp.photo("a", 300, 300, LIGHT);
        String b = TestApp.photo("b", 300, 300, DARK);
        activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.btnMyDocs));
        TestApp.pick(activity, a, b);
        collage = (PhotoGridFrag) shown(PhotoGridFrag.class);
        // The progress bar turning GONE marks the end of face finding; until then the frames may
        // not show faces.
        TestApp.idleUntil(() -> view(R.id.progressBar).getVisibility() == View.GONE);
    }

    private Fragment shown(Class<?> screen) {
        // Screens are looked up by their class name used as the fragment tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertTrue(screen.getSimpleName() + " shown", fragment != null && fragment.isVisible());
        return fragment;
    }

    private View view(int id) {
        return collage.getView().findViewById(id);
    }

    private Bitmap render() {
        View frame = view(R.id.frame);
        // Draws the frame at its laid-out size, so the coordinates match the view's own pixels.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Frame i's clip view: collage, frames, frame wrapper, clip view (which holds the picture). */
    private ViewGroup clip(int i) {
        ViewGroup frames = (ViewGroup) ((ViewGroup) view(R.id.frame)).getChildAt(0);
        // Relies on this exact nesting; any other view tree makes these casts fail.
        return (ViewGroup) ((ViewGroup) frames.getChildAt(i)).getChildAt(0);
    }

    private static void assertColor(int expected, int pixel) {
        // Checks blue, green and red (shifts 0, 8, 16), each within 39; alpha is ignored. For
        // example, expected 0xC08040 against 0xB88848 differs by 8 per channel and passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(pixel), Math.abs((expected >> shift & 255) - (pixel >> shift & 255)) < 40);
        }
    }

    /** Faces of the side-by-side layout: frame 1's, frame 2's. */
    private static void assertFaces(Bitmap bitmap, int first, int second) {
        // The sample points are the centres of the left and right halves.
        assertColor(first, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
        assertColor(second, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
    }

    private void pickLayout(int index) {
        // getChildAt only reaches laid-out children, so index must be a strip item currently on
        // screen.
        TestApp.click(((RecyclerView) view(R.id.rvFrames)).getChildAt(index));
    }

    @Test
    public void twoPhotosMakeACollageWithTheFacesSwappedThatDoneSaves() {
        // Swapped: the frame built from the light photo now shows the dark face, and the other way
        // round.
        assertFaces(render(), DARK, LIGHT);
        // Any photo fading in over a frame would be complete by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Idling lets the save and the screen change finish; DoneFrag's "frameLayout" argument
        // holds the saved file's path.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestApp.idle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(shown(DoneFrag.class).getArguments().getString("frameLayout"), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertFaces(saved, DARK, LIGHT);
    }

    @Test
    public void marginAndRadiusShowAndOutliveALayoutFromTheStrip() {
        BottomNavigationView tabs = (BottomNavigationView) view(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.actionEffects);
        // The Effects tab hides the layout strip.
        assertEquals(View.GONE, view(R.id.rvFrames).getVisibility());
        SeekBar radius = (SeekBar) view(R.id.sbBorderRadius);
        ((SeekBar) view(R.id.sbBorderMargin)).setProgress(10);
        radius.setProgress(20);
        TestApp.idle();
        assertBorders(10);

        tabs.setSelectedItemId(R.id.actionStyle);
        TestApp.idle();
        pickLayout(1);
        Bitmap stacked = render();
        // Layout 1 stacks the frames, so the render is taller than wide and the top quarter shows
        // frame 1's face.
        assertTrue(stacked.getHeight() > stacked.getWidth());
        assertColor(DARK, stacked.getPixel(stacked.getWidth() / 2, stacked.getHeight() / 4));
        assertBorders(10);

        pickLayout(3);
        assertFalse("radius off where every frame is a shape", radius.isEnabled());
        pickLayout(0);
        assertTrue(radius.isEnabled());
    }

    @Test
    public void theColourBarPaintsTheGroundInPlaceOfTheBlurFrame() {
        // Layout 2 is the one with the blur frame behind the photos.
        pickLayout(2);
        // The blur frame shows the first photo, loaded in the background, once it has faded in.
        TestApp.idleUntil(() -> render().getPixel(2, 2) != Color.BLACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColor(TestApp.GROUND, render().getPixel(2, 2));
        ((ColorSeekBar) view(R.id.sbBgColor)).setProgress(50);
        // Picking a colour hides frame 2's picture, so the ground colour shows through.
        assertEquals(View.GONE, clip(2).getChildAt(0).getVisibility());
        assertColor(Color.CYAN, render().getPixel(2, 2));
    }

    /** The first frame's picture starts margin pixels in, its corner rounded off. */
    private void assertBorders(int margin) {
        Bitmap bitmap = render();
        // Halfway down the first clip, measured from the top margin.
        int middle = margin + clip(0).getHeight() / 2;
        // Halfway into the margin lies the white border, while just inside it the picture's ground
        // shows. At the corner the same inset is still white because the corner is rounded off.
        assertColor(Color.WHITE, bitmap.getPixel(margin / 2, middle));
        assertColor(TestApp.GROUND, bitmap.getPixel(margin + 2, middle));
        assertColor(Color.WHITE, bitmap.getPixel(margin + 2, margin + 2));
    }

    @Test
    public void resetCyclesTheSwapAndBackFirstClearsASelection() throws Exception {
        // Each reset moves to the next face assignment; after three resets the collage is back to
        // the swapped pair of the opening state.
        int[][] typesTwoThreeOne = {{LIGHT, LIGHT}, {DARK, DARK}, {DARK, LIGHT}};
        for (int[] faces : typesTwoThreeOne) {
            shadowOf(activity).clickMenuItem(R.id.action_reset);
            TestApp.idle();
            assertFaces(render(), faces[0], faces[1]);
        }

        View editBar = view(R.id.contBottomBar);
        // Tapping the first frame's picture selects it; the edit bar appears and the clip's edge
        // takes the accent colour.
        TestApp.click(clip(0).getChildAt(0));
        assertEquals(View.VISIBLE, editBar.getVisibility());
        int edgeX = clip(0).getLeft();
        int edgeY = clip(0).getTop() + clip(0).getHeight() / 2;
        assertColor(ContextCompat.getColor(activity, R.color.colorAccent), render().getPixel(edgeX, edgeY));

        // The first back press only clears the selection; the second leaves for home.
        activity.onBackPressed();
        TestApp.idle();
        assertEquals(View.GONE, editBar.getVisibility());
        assertColor(TestApp.GROUND, render().getPixel(edgeX, edgeY));
        shown(PhotoGridFrag.class);

        activity.onBackPressed();
        TestApp.idle();
        shown(HomeFrag.class);
        TestApp.findFacesAfterClose(collage);
    }

    @Test
    public void theHelperSwapsBothFacesOfOnePhotoAndWantsTwoFacesForTheSecondsBitmap() {
        // A 400 by 200 photo with the light face on the left and the dark face on the right.
        Bitmap pair = BitmapFactory.decodeFile(TestApp.photo("pair", 400, 200, LIGHT, DARK));
        ArrayList<FacePoint> faces = TestApp.faces(pair);
        // Mode 1 swaps the two faces inside the one photo: the left face now reads dark and the
        // right one light.
        Bitmap swapped = new DrawFaceHelper().drawMask(faces, 1);
        assertColor(DARK, swapped.getPixel(100, 110));
        assertColor(LIGHT, swapped.getPixel(300, 110));

        // With one face left, mode 3 gets too few faces and drawMask returns null.
        faces.remove(1);
        assertNull(new DrawFaceHelper().drawMask(faces, 3));
    }
}
