/*
 * Wires the edit, collage, documents and camera buttons to one debouncing listener that passes the
 * clicked view to HomeFrag.onClick. No fragment fields are set. The four views are kept only so
 * unbind() can remove each listener and drop the reference.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * Sends the four home buttons' clicks to HomeFrag.onClick; unbind() takes the listeners off.
 */
public class HomeFrag_ViewBinding implements Unbinder {
    private HomeFrag target;
    private View viewBtnEdit;
    private View viewBtnCollage;
    private View viewBtnMyDocs;
    private View viewBtnCamera;

    @UiThread
    public HomeFrag_ViewBinding(final HomeFrag target, View source) {
        this.target = target;
        // target is final so the anonymous listener can capture it. The listener keeps the
        // fragment reachable until unbind() detaches it.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        viewBtnEdit = Utils.findRequiredView(source, R.id.btnEdit, "method 'onClick'");
        viewBtnEdit.setOnClickListener(listener);
        viewBtnCollage = Utils.findRequiredView(source, R.id.btnCollage, "method 'onClick'");
        viewBtnCollage.setOnClickListener(listener);
        viewBtnMyDocs = Utils.findRequiredView(source, R.id.btnMyDocs, "method 'onClick'");
        viewBtnMyDocs.setOnClickListener(listener);
        viewBtnCamera = Utils.findRequiredView(source, R.id.btnCamera, "method 'onClick'");
        viewBtnCamera.setOnClickListener(listener);
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Marks the binding as spent before the listeners are detached, so a second call throws.
        target = null;

        viewBtnEdit.setOnClickListener(null);
        viewBtnEdit = null;
        viewBtnCollage.setOnClickListener(null);
        viewBtnCollage = null;
        viewBtnMyDocs.setOnClickListener(null);
        viewBtnMyDocs = null;
        viewBtnCamera.setOnClickListener(null);
        viewBtnCamera = null;
    }
}
