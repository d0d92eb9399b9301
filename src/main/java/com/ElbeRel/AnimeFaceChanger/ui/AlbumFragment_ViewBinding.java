/*
 * Finds the RecyclerView with id rvCosplay in the source view and assigns it to the fragment's
 * field; the lookup throws if the view is missing or of another type. unbind() sets the field back
 * to null.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * Fills AlbumFragment's category grid field; unbind() clears it.
 */
public class AlbumFragment_ViewBinding implements Unbinder {
    private AlbumFragment target;

    @UiThread
    public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
        this.target = target;
        target.rvCosplay = Utils.findRequiredViewAsType(source, R.id.rvCosplay, "field 'rvCosplay'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field marks this binding as spent, so a second unbind throws.
        this.target = null;

        target.rvCosplay = null;
    }
}
