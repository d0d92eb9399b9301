/*
 * Assigns the collage fragment's frame list, progress bar and optional FrameLayout from the source
 * view. unbind() nulls all three, so the fragment holds none of these views afterwards.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * Fills the collage base fields; the frame is optional, so a layout without it leaves the field
 * null. unbind() clears them.
 */
public class BaseCollageFragment_ViewBinding implements Unbinder {
    private BaseCollageFragment target;

    @UiThread
    public BaseCollageFragment_ViewBinding(BaseCollageFragment target, View source) {
        this.target = target;
        // A required lookup throws when the id is missing or the view has another type.
        target.rvFrames = Utils.findRequiredViewAsType(source, R.id.rvFrames, "field 'rvFrames'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // An optional lookup returns null instead of throwing, so code that uses frameLayout must
        // allow for null.
        target.frameLayout = Utils.findOptionalViewAsType(source, R.id.frame, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseCollageFragment target = this.target;
        // Only one unbind is allowed: target is cleared before the fields, so a repeated call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFrames = null;
        target.progressBar = null;
        target.frameLayout = null;
    }
}
