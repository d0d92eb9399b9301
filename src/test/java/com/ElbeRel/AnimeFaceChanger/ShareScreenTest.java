/*
 * Checks the screen shown after an image is saved: it displays the image, shares it through a
 * chooser or to one app by a content URI, shows a message for an app that is not installed, and
 * leaves through home or delete. open saves a 60x40 red bitmap through ImageUtility and shows
 * DoneFrag for its path. It also stores the activity and path in fields, which sentFile and the
 * assertions read afterwards. Every test therefore calls open first. sentFile proves a send intent
 * carries the same bytes as the saved file.
 */
package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElbeRel.AnimeFaceChanger.ui.DoneFrag;
import com.ElbeRel.AnimeFaceChanger.ui.HomeFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * Set by open and read by sentFile and the tests, so they are only valid after open has run.
     */
    private MainActivity activity;
    private String path;

    /**
     * As on a device, Pictures lies under the storage root (Robolectric keeps them apart). The
     * FileProvider caches its roots statically, but each test gets new folders.
     */
    @Before
    public void storageAsOnADevice() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private DoneFrag open() {
        activity = TestApp.startMain();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The path is kept so sentFile can compare bytes with it and the delete test can check the
        // file is gone.
        path = ImageUtility.getInstance().saveBitmap(bitmap, null);
        activity.replaceFragment(DoneFrag.class.getName(), "done", DoneFrag.getBundle(path));
        // Idle so the replace transaction commits before the fragment is looked up by its tag.
        TestApp.idle();
        return (DoneFrag) activity.getSupportFragmentManager().findFragmentByTag(DoneFrag.class.getName());
    }

    private void sentFile(Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not a file path, is required; reading it through the content resolver
        // must give the saved file's exact bytes, so the URI points at that file.
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; true if any such view
     * is shown. A matching but hidden view only stops its own branch, and the search goes on among
     * its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheImageAndSharesItThroughTheChooserAndAnInstalledApp() throws Exception {
        ImageView image = open().getView().findViewById(R.id.imageView);
        // Loading runs in the background, so idleUntil sleeps between idles until the
        // ColorDrawable placeholder is replaced.
        TestApp.idleUntil(() -> !(image.getDrawable() instanceof ColorDrawable));
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shown)); // starts the cross-fade from the placeholder
        // One second is long enough to end the cross-fade, so the second draw shows only the
        // loaded image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.draw(new Canvas(shown));
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel must be nearly pure red (red above 230, green and blue below 30),
        // matching the saved bitmap.
        assertTrue(Color.red(centre) > 230 && Color.green(centre) < 30 && Color.blue(centre) < 30);

        TestApp.click(activity.findViewById(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent is what
        // sentFile checks.
        sentFile(chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        TestApp.click(activity.findViewById(R.id.sharewhatsapp));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // The read-URI grant lets the target app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        sentFile(send);
    }

    @Test
    public void anAppThatIsNotInstalledGetsAMessageInstead() {
        open();
        // Nothing is registered for this button's package, so no activity may start, and the
        // message must appear in the window instead.
        TestApp.click(activity.findViewById(R.id.shareInsta));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shows(activity.getWindow().getDecorView(), "Instagram isn't installed."));
    }

    @Test
    public void homeReturnsToTheHomeScreenAndDeleteRemovesTheFileAndLeaves() {
        DoneFrag done = open();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(R.id.action_home).isVisible());
        // The home action starts MainActivity with CLEAR_TOP; a new activity built from that
        // intent must open on the home screen.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_home, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity next = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName()).isVisible());

        // delete is called on the fragment directly; after idling, the file is gone, the fragment
        // is removed, and the content container shows a visible HomeFrag.
        done.delete();
        TestApp.idle();
        assertFalse(new File(path).exists());
        assertFalse(done.isAdded());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_scrolling);
        assertTrue(shown instanceof HomeFrag && shown.isVisible());
    }
}
