/*
 * Assigns MaskFrag's main ImageView, progress bar and mask RecyclerView from the source view. Each
 * is a required typed lookup that throws if the view is missing, and unbind() sets them back to
 * null.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * Fills MaskFrag's picture, progress and mask strip fields; unbind() clears them.
 */
public class MaskFrag_ViewBinding implements Unbinder {
    private MaskFrag target;

    @UiThread
    public MaskFrag_ViewBinding(MaskFrag target, View source) {
        this.target = target;
        // Here ivMain is looked up as a plain ImageView, whereas MainFrag binds a FaceView.
        target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.rvCosplay = Utils.findRequiredViewAsType(source, R.id.rvCosplay, "field 'rvCosplay'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaskFrag target = this.target;
        // target marks the binding as live, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMain = null;
        target.progressBar = null;
        target.rvCosplay = null;
    }
}
