/*
 * Checks that each home-screen button, and each album category, leads through the photo picker to
 * the right screen with the right arguments, and that back returns to where the flow began.
 * TestApp helpers do the driving: startMain grants storage and opens MainActivity, click performs
 * a click and drains the main looper, and pick answers the picker intent the activity last started
 * with the given paths. Every screen is looked up by a fragment tag equal to its full class name.
 * The last test skips startMain, so storage starts ungranted and the picker must wait for the
 * permission result.
 */
package com.ElbeRel.AnimeFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ElbeRel.AnimeFaceChanger.model.Category;
import com.ElbeRel.AnimeFaceChanger.model.DataHelper;
import com.ElbeRel.AnimeFaceChanger.ui.AlbumFragment;
import com.ElbeRel.AnimeFaceChanger.ui.HomeFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.ui.MainFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MaskFrag;
import com.ElbeRel.AnimeFaceChanger.ui.PhotoGridFrag;
import com.ElbeRel.AnimeFaceChanger.utility.PermissionsUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    /**
     * Fails with "<SimpleName> shown" unless a fragment with this tag exists and is visible, then
     * returns it so callers can read its arguments.
     */
    private static Fragment shown(MainActivity activity, Class<?> screen) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertTrue(screen.getSimpleName() + " shown", fragment != null && fragment.isVisible());
        return fragment;
    }

    @Test
    public void eachHomeButtonReachesItsScreen() {
        String photo = TestApp.photo("one", 200, 200, TestApp.LIGHT_SKIN);
        String other = TestApp.photo("two", 200, 200, TestApp.DARK_SKIN);

        // Each button gets a fresh activity, so every flow begins on the home screen and pick
        // reads only the intent that this button's tap started.
        MainActivity activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.btnCamera));
        TestApp.pick(activity, photo);
        // The camera flow passes typeToDo 2, while the category flow below passes 1, so this value
        // tells the two entry modes apart.
        assertEquals(2, shown(activity, MainFrag.class).getArguments().getInt("typeToDo"));

        activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.btnCollage));
        TestApp.pick(activity, photo);
        assertEquals(photo, shown(activity, MaskFrag.class).getArguments().getString("path"));

        activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.btnMyDocs));
        // Two paths are picked here, and both must reach the grid screen under "selected_images".
        TestApp.pick(activity, photo, other);
        ArrayList<String> paths = shown(activity, PhotoGridFrag.class).getArguments().getStringArrayList("selected_images");
        assertEquals(2, paths.size());

        // Idling after back lets the pop run before the home screen is checked.
        activity.onBackPressed();
        TestApp.idle();
        shown(activity, HomeFrag.class);
    }

    @Test
    public void aCategoryLeadsThroughThePickerToTheCosplayScreen() {
        String photo = TestApp.photo("one", 200, 200, TestApp.LIGHT_SKIN);
        MainActivity activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.btnEdit));
        RecyclerView grid = shown(activity, AlbumFragment.class).getView().findViewById(R.id.rvCosplay);
        assertEquals(DataHelper.categories.length, grid.getAdapter().getItemCount());

        // Nothing lays the RecyclerView out in a test, so it is measured and laid out by hand;
        // otherwise it has no children and getChildAt(1) is null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Item 1 is the second category, so its tap must carry DataHelper.categories[1], which the
        // assertion below compares with equals.
        TestApp.click(grid.getChildAt(1).findViewById(R.id.frame));
        TestApp.pick(activity, photo);
        MainFrag mainFrag = (MainFrag) shown(activity, MainFrag.class);
        assertEquals(1, mainFrag.getArguments().getInt("typeToDo"));
        assertEquals(DataHelper.categories[1], (Category) mainFrag.getArguments().getSerializable("category"));

        activity.onBackPressed();
        TestApp.idle();
        shown(activity, AlbumFragment.class);
    }

    @Test
    public void privacyLinkOpensOnlyWhereAViewerResolves() {
        // With no activity resolving the view intent, the tap must start nothing.
        MainActivity activity = TestApp.startMain();
        TestApp.click(activity.findViewById(R.id.privacy));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This intent must match the one the app builds, which the data comparison below confirms.
        // Once a resolver is registered for it, the same tap starts the viewer.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/app/"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "browser";
        viewer.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        TestApp.click(activity.findViewById(R.id.privacy));
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void thePickerOpensOnlyOnceStorageIsGranted() {
        // setupActivity is used instead of startMain, so storage is not granted.
        MainActivity activity = org.robolectric.Robolectric.setupActivity(MainActivity.class);
        TestApp.click(activity.findViewById(R.id.btnCollage));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(PermissionsUtility.REQUEST_STORAGE, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission request itself is recorded as a started-for-result activity with the same
        // request code. The next line shows nothing else, not even the picker, has started.
        assertEquals(request.requestCode, shadow.getNextStartedActivityForResult().requestCode);
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; only after this result does the picker open,
        // which pick asserts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        TestApp.pick(activity, TestApp.photo("one", 200, 200, TestApp.LIGHT_SKIN));
        shown(activity, MaskFrag.class);
    }
}
