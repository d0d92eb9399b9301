/*
 * Connects a CosplayCategoryAdapter.ViewHolder to its row views. The constructor looks up the
 * image, frame and text views in the source view and stores them on the holder. It also sends
 * frame clicks to the holder's onClick through a debouncing listener. unbind undoes all of this
 * and may run only once.
 */
package com.ElbeRel.AnimeFaceChanger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;

public class CosplayCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CosplayCategoryAdapter.ViewHolder target;
    /**
     * Keeps the frame view so unbind can remove its click listener after the holder's fields are
     * cleared.
     */
    private View view2131689641;

    @UiThread
    public CosplayCategoryAdapter$ViewHolder_ViewBinding(final CosplayCategoryAdapter.ViewHolder target, View source) {
        this.target = target;
        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
        // findRequiredView throws when the id is missing from the layout, so every bound field is
        // non-null once construction finishes.
        view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
        target.frame = view;
        view2131689641 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.textView = Utils.findRequiredViewAsType(source, R.id.txt, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CosplayCategoryAdapter.ViewHolder target = this.target;
        // A second call finds target already null and throws instead of clearing the bindings
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.imageView = null;
            target.frame = null;
            target.textView = null;
            view2131689641.setOnClickListener(null);
            view2131689641 = null;
        }
    }
}
