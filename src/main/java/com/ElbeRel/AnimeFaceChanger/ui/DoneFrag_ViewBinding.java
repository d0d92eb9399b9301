/*
 * Binds DoneFrag's imageView and wires one DebouncingOnClickListener to six share views. Each
 * click forwards the clicked view to DoneFrag.onClick, which tells the buttons apart by their id.
 * The share views are kept in fields only so unbind() can detach each listener and drop the
 * reference. unbind() also nulls the fragment's imageView and may run only once.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * Fills DoneFrag's image field and sends the six share buttons' clicks to DoneFrag.onClick;
 * unbind() clears the field and takes the listeners off.
 */
public class DoneFrag_ViewBinding implements Unbinder {
    private DoneFrag target;
    private View viewShare;
    private View viewSharePinterest;
    private View viewSharewhatsapp;
    private View viewShareInsta;
    private View viewShareFacebook;
    private View viewShareTwitter;

    @UiThread
    public DoneFrag_ViewBinding(final DoneFrag target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        // Every click reaches target.onClick with the clicked view, and the debouncing base class
        // drops clicks that arrive too close together.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // The description string is used only in the error message thrown when the id is missing.
        viewShare = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        viewShare.setOnClickListener(listener);
        viewSharePinterest = Utils.findRequiredView(source, R.id.sharePinterest, "method 'onClick'");
        viewSharePinterest.setOnClickListener(listener);
        viewSharewhatsapp = Utils.findRequiredView(source, R.id.sharewhatsapp, "method 'onClick'");
        viewSharewhatsapp.setOnClickListener(listener);
        viewShareInsta = Utils.findRequiredView(source, R.id.shareInsta, "method 'onClick'");
        viewShareInsta.setOnClickListener(listener);
        viewShareFacebook = Utils.findRequiredView(source, R.id.shareFacebook, "method 'onClick'");
        viewShareFacebook.setOnClickListener(listener);
        viewShareTwitter = Utils.findRequiredView(source, R.id.shareTwitter, "method 'onClick'");
        viewShareTwitter.setOnClickListener(listener);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoneFrag target = this.target;
        // target works as the "still bound" flag, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        // Detaching each listener removes the path from the view back to the fragment.
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewSharePinterest.setOnClickListener(null);
        viewSharePinterest = null;
        viewSharewhatsapp.setOnClickListener(null);
        viewSharewhatsapp = null;
        viewShareInsta.setOnClickListener(null);
        viewShareInsta = null;
        viewShareFacebook.setOnClickListener(null);
        viewShareFacebook = null;
        viewShareTwitter.setOnClickListener(null);
        viewShareTwitter = null;
    }
}
