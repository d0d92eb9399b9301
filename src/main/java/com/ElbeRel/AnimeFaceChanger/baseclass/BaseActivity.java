/*
 * Shared base for the app's activities. It wraps the context for Calligraphy fonts, holds the
 * utility singletons, and swaps fragments into the scrolling content container. It routes toolbar
 * menu clicks to whichever of MainFrag, MaskFrag or PhotoGridFrag is visible. checkPermission
 * stores the requested action and, when storage permission is already granted, opens
 * GalleryActivity for one or two images. When the permission arrives later,
 * onRequestPermissionsResult runs the stored action again.
 */
package com.ElbeRel.AnimeFaceChanger.baseclass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.ui.MainActivity;
import com.ElbeRel.AnimeFaceChanger.ui.MainFrag;
import com.ElbeRel.AnimeFaceChanger.ui.MaskFrag;
import com.ElbeRel.AnimeFaceChanger.ui.PhotoGridFrag;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;
import com.ElbeRel.AnimeFaceChanger.utility.PermissionsUtility;
import com.example.gallery.ui.GalleryActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Action tags passed to checkPermission; code should compare against these constants, since
     * several string values differ from the constant names.
     */
    public static final String ACTION_CAMERA = "CAMERA";
    public static final String ACTION_GALLERY = "COLLAGE";
    public static final String ACTION_MASK = "SAVE";
    public static final String ACTION_CARTOON = "CARTOON";
    public static final String ACTION_DUAL_FACE = "ACTION_DUAL_FACE";
    protected AppUtilityMethods appUtilityMethods;
    protected ImageUtility imageUtility;
    /**
     * The last tag given to checkPermission, kept so it can be repeated after a permission grant.
     */
    protected String action;
    protected Uri imageUri;
    /**
     * Null until onCreateOptionsMenu runs, so the show methods ignore calls made before the menu
     * exists.
     */
    protected MenuItem menuDone, menuHome, menuReset;
    public static int adViewHeight = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Installing the wrapped context here, before any view inflation, is what lets Calligraphy
        // apply its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    public void replaceFragment(final String fragmentNameToBeReplace, final String addToBack, Bundle bundle) {
        // The tag is the fragment class name, which is also the key onOptionsItemSelected searches
        // by.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentNameToBeReplace);

        if (fragment != null) {
            // An existing instance is removed first, so a new instance built with the given bundle
            // replaces it instead of keeping the old arguments.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // Creates the class named by the tag through reflection and sets bundle as its arguments.
        fragment = Fragment.instantiate(this, fragmentNameToBeReplace, bundle);

        // A non-null addToBack names a back stack entry, so Back returns to the previous fragment;
        // null makes the swap permanent. commitAllowingStateLoss lets the swap run even after
        // state is saved, but the change may then be lost on restore.
        if (addToBack != null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_scrolling, fragment, fragmentNameToBeReplace).addToBackStack(addToBack).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.content_scrolling, fragment, fragmentNameToBeReplace).commitAllowingStateLoss();
        }
    }

    public void showMenuDone(boolean isShow) {
        if (menuDone != null) {
            menuDone.setVisible(isShow);
        }
    }

    public void showMenuHome(boolean isShow) {
        if (menuHome != null) {
            menuHome.setVisible(isShow);
        }
    }

    /**
     * Toggles the reset item, whose click calls PhotoGridFrag.changeSwapType.
     */
    public void showMenuSwapType(boolean isShow) {
        if (menuReset != null) {
            menuReset.setVisible(isShow);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        menuDone = menu.findItem(R.id.action_done);
        menuHome = menu.findItem(R.id.action_home);
        menuReset = menu.findItem(R.id.action_reset);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:
                PhotoGridFrag photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
                MaskFrag maskFrag = (MaskFrag) getSupportFragmentManager().findFragmentByTag(MaskFrag.class.getName());
                MainFrag mainFrag = (MainFrag) getSupportFragmentManager().findFragmentByTag(MainFrag.class.getName());

                // Checked in this order, so if more than one fragment is visible only MainFrag
                // gets the click.
                if (mainFrag != null && mainFrag.isVisible()) {
                    mainFrag.onDoneClick();
                } else if (maskFrag != null && maskFrag.isVisible()) {
                    maskFrag.onDoneClick();
                } else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                    photoGridFrag.onDoneClick();
                }
                break;

            case R.id.action_reset:
                photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());

                if (photoGridFrag != null && photoGridFrag.isVisible()) {
                    photoGridFrag.changeSwapType();
                }
                break;

            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP closes the activities above an existing MainActivity in the task
                // instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            // The toolbar's up arrow behaves the same as Back.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Handled items return true so the framework stops passing the event on.
        return true;
    }

    public void checkPermission(String tag) {
        // Stored before the check, so a permission grant that arrives later can repeat this same
        // request.
        this.action = tag;
        if (tag.equals(ACTION_CAMERA)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {

            }
        } else if (tag.equals(ACTION_GALLERY)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                // Gallery, cartoon and mask send the same extras with both counts set to 1; only
                // the dual face branch sets 2. All of them use the MULTI_IMAGE_SELECT request
                // code.
                intent.putExtra("max_select_images", 1);
                intent.putExtra("exact_select_images", 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (tag.equals(ACTION_DUAL_FACE)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("max_select_images", 2);
                intent.putExtra("exact_select_images", 2);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (tag.equals(ACTION_CARTOON)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("max_select_images", 1);
                intent.putExtra("exact_select_images", 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        } else if (tag.equals(ACTION_MASK)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("is_multi_select", true);
                intent.putExtra("max_select_images", 1);
                intent.putExtra("exact_select_images", 1);
                startActivityForResult(intent, GalleryActivity.MULTI_IMAGE_SELECT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsUtility.REQUEST_STORAGE:
            // Both codes take the same path. A denial, or an empty grantResults from a cancelled
            // request, does nothing and leaves action unchanged.
            case 102:
                // Retry the pending action once the permission is granted
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(action);
                }
                break;
        }
    }
}
