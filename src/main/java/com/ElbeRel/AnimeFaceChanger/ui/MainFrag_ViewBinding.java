/*
 * Binds MainFrag's FaceView, swap container, progress bar and cosplay strip from the source view.
 * It routes the three swap buttons through one debouncing listener to MainFrag.onClick, which
 * receives the clicked view. unbind() nulls the four fragment fields, detaches the listeners and
 * drops the button references, and may be called once.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.vision.FaceView;

/**
 * Fills MainFrag's fields and sends the three swap buttons' clicks to MainFrag.onClick; unbind()
 * clears the fields and takes the listeners off.
 */
public class MainFrag_ViewBinding implements Unbinder {
    private MainFrag target;
    private View viewBtnSwap1;
    private View viewBtnSwap2;
    private View viewBtnSwap3;

    @UiThread
    public MainFrag_ViewBinding(final MainFrag target, View source) {
        this.target = target;
        // Each typed lookup throws if the id is missing or the view is not of the given class, so
        // a layout mismatch fails at bind time.
        target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", FaceView.class);
        // contSwap is found without a type check and assigned as a plain View.
        target.contSwap = Utils.findRequiredView(source, R.id.contSwap, "field 'contSwap'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.rvCosplay = Utils.findRequiredViewAsType(source, R.id.rvCosplay, "field 'rvCosplay'", RecyclerView.class);
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        viewBtnSwap1 = Utils.findRequiredView(source, R.id.btnSwap1, "method 'onClick'");
        viewBtnSwap1.setOnClickListener(listener);
        viewBtnSwap2 = Utils.findRequiredView(source, R.id.btnSwap2, "method 'onClick'");
        viewBtnSwap2.setOnClickListener(listener);
        viewBtnSwap3 = Utils.findRequiredView(source, R.id.btnSwap3, "method 'onClick'");
        viewBtnSwap3.setOnClickListener(listener);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated unbind throws before touching any field.
        this.target = null;

        target.ivMain = null;
        target.contSwap = null;
        target.progressBar = null;
        target.rvCosplay = null;

        // Removing each listener breaks the link from the button back to the fragment.
        viewBtnSwap1.setOnClickListener(null);
        viewBtnSwap1 = null;
        viewBtnSwap2.setOnClickListener(null);
        viewBtnSwap2 = null;
        viewBtnSwap3.setOnClickListener(null);
        viewBtnSwap3 = null;
    }
}
