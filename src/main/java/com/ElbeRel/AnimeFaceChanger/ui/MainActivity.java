/*
 * Sets the content layout, shows HomeFrag on a first start, and then routes by the action string
 * kept in BaseActivity. The cartoon action goes straight to the category screen. The other actions
 * wait for the gallery result and then open their own screen with the picked paths. Back presses
 * while the collage screen is visible go to its closeOpenView.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.example.gallery.ui.GalleryActivity;

import java.util.ArrayList;

/**
 * The app's one screen holder: home first, then the screen each picked photo leads to.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the existing fragments, so HomeFrag is added
        // only when there is no saved state.
        if (savedInstanceState == null) {
            replaceFragment(HomeFrag.class.getName(), null, null);
        }
    }

    /**
     * Cartoon first shows the categories; a category then asks for its photo under "COLLAGE".
     */
    @Override
    public void checkPermission(String tag) {
        // This path records the action and skips super.checkPermission, replacing the screen with
        // AlbumFragment under the same tag.
        if (tag.equals(ACTION_CARTOON)) {
            this.action = tag;
            replaceFragment(AlbumFragment.class.getName(), tag, null);
        } else {
            super.checkPermission(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and empty results are ignored. Past this point, paths
        // must be non-null and, for the first two actions, hold at least one entry.
        if (requestCode != GalleryActivity.MULTI_IMAGE_SELECT || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(GalleryActivity.SELECTED_IMAGES);

        if (ACTION_GALLERY.equals(action)) {
            AlbumFragment albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag(AlbumFragment.class.getName());
            // A visible album screen takes the first photo itself. Otherwise MainFrag opens with
            // null, the first path and 2 passed to MainFrag.getBundle.
            if (albumFragment != null && albumFragment.isVisible()) {
                albumFragment.goToMainFrag(paths.get(0));
            } else {
                replaceFragment(MainFrag.class.getName(), action, MainFrag.getBundle(null, paths.get(0), 2));
            }
        } else if (ACTION_MASK.equals(action)) {
            // The mask screen gets only the first path, while dual-face passes the whole list to
            // the collage screen.
            replaceFragment(MaskFrag.class.getName(), action, MaskFrag.getBundle(paths.get(0)));
        } else if (ACTION_DUAL_FACE.equals(action)) {
            // Any other action drops the result.
            replaceFragment(PhotoGridFrag.class.getName(), action, BaseCollageFragment.getBundle(paths));
        }
    }

    /**
     * The collage screen first closes its edit bar.
     */
    @Override
    public void onBackPressed() {
        PhotoGridFrag photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
        if (photoGridFrag != null && photoGridFrag.isVisible()) {
            // Back is consumed whenever the collage screen is visible, so leaving that screen
            // depends on closeOpenView.
            photoGridFrag.closeOpenView();
        } else {
            super.onBackPressed();
        }
    }
}
