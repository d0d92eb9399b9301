/*
 * A photo-picker screen reads its selection limits from the launching intent and asks for
 * write-storage permission. Only once that permission is held does it place a PhotosFragment in
 * the content container. The toolbar's Done item is shown only for multi-select with a limit above
 * one. Done clicks and back presses go to the PhotosFragment when it is visible. If the permission
 * is refused, the activity finishes with RESULT_CANCELED.
 */
package com.example.gallery.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;

import java.lang.reflect.Field;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * reply.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    public static final int MULTI_IMAGE_SELECT = 501;
    public static final String SELECTED_IMAGES = "selected_images";
    public static final String EXACT_SELECTION_PHOTOS = "exact_select_images";
    public static final String MAX_SELECTION_PHOTOS = "max_select_images";
    public static final String IS_MULTI_SELECT = "is_multi_select";
    public final boolean SHOW_GIF = false;
    public final boolean SHOW_PNG = true;
    /**
     * Stays 1 unless the intent carries MAX_SELECTION_PHOTOS.
     */
    public int maxSelectionPhotos = 1;
    public boolean isMultiSelect;
    public int exactSelectionPhotos;
    /**
     * Null until onCreateOptionsMenu runs, which is why showMenuDone checks it.
     */
    protected MenuItem menuDone;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run after the toolbar is found, because it reads the toolbar's title view.
        setActionBarStyle();
        // Each extra is read only when present, so the defaults stay in place otherwise:
        // isMultiSelect false, maxSelectionPhotos 1 and exactSelectionPhotos 0.
        if (getIntent() != null && getIntent().hasExtra(IS_MULTI_SELECT))
            isMultiSelect = getIntent().getBooleanExtra(IS_MULTI_SELECT, false);
        if (getIntent() != null && getIntent().hasExtra(MAX_SELECTION_PHOTOS))
            maxSelectionPhotos = getIntent().getIntExtra(MAX_SELECTION_PHOTOS, 1);
        if (getIntent() != null && getIntent().hasExtra(EXACT_SELECTION_PHOTOS))
            exactSelectionPhotos = getIntent().getIntExtra(EXACT_SELECTION_PHOTOS, 0);


        // When the permission is missing, a request is issued instead, and the fragment is added
        // later from onRequestPermissionsResult if the user grants it.
        if (checkStoragePermission(this)) {
            replaceFragment(PhotosFragment.class.getName(), null, null);
        }
    }

    protected TextView setActionBarStyle() {
        TextView mTitle = null;
        try {
            // Reads Toolbar's private title TextView by reflection. Any failure is printed and
            // null is returned, leaving the title style unchanged.
            Field mTitleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            mTitleField.setAccessible(true);
            mTitle = (TextView) mTitleField.get(toolbar);
            mTitle.setTypeface(Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTitle;
    }

    public void replaceFragment(String fragmentTag, String backStackTag, Bundle bundle) {
        // An existing fragment with the same tag is removed in its own transaction before the new
        // one is added.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }
        // The tag doubles as the class name, so fragmentTag must be the fully qualified name of a
        // Fragment subclass.
        Fragment fragment = Fragment.instantiate(this, fragmentTag, bundle);

        // The transaction goes on the back stack only when backStackTag is non-null.
        // commitAllowingStateLoss lets it run even after state has been saved, for example from
        // the permission callback, at the risk of the change being lost on restore.
        if (backStackTag != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, fragment, fragmentTag)
                    .addToBackStack(backStackTag)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_main, fragment, fragmentTag)
                    .commitAllowingStateLoss();
        }
    }

    public void showMenuDone(boolean showMenuDone) {
        if (menuDone != null)
            menuDone.setVisible(showMenuDone);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        // Kept so that showMenuDone can toggle the item later.
        menuDone = menu.findItem(R.id.action_done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_done) {
            // Done is forwarded only to a found, visible fragment; otherwise the click is still
            // consumed and has no effect.
            PhotosFragment photoViewFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
            if (photoViewFragment != null && photoViewFragment.isVisible())
                photoViewFragment.onDoneClick();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Multi-select with a limit of 3 shows Done; a limit of 1 or single-select hides it.
        showMenuDone(isMultiSelect && maxSelectionPhotos > 1);
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the photos fragment is visible it handles the back press itself; otherwise the
        // activity's default back behaviour runs.
        PhotosFragment photoViewFragment = (PhotosFragment) getSupportFragmentManager().findFragmentByTag(PhotosFragment.class.getName());
        if (photoViewFragment != null && photoViewFragment.isVisible())
            photoViewFragment.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    replaceFragment(PhotosFragment.class.getName(), null, null);

                } else {

                    // permission denied: cancel and close the gallery
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    supportFinishAfterTransition();
                }
                break;
        }
    }


    public boolean checkStoragePermission(Context context) {
        if (!checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The context is cast to AppCompatActivity, so callers must pass an activity. The
            // method returns false at once, and the answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


}
