/*
 * Fills PhotoGridFrag's annotated view fields from the inflated layout, on top of the bindings the
 * base class sets, and sets them back to null on unbind.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import com.ElbeRel.AnimeFaceChanger.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class PhotoGridFrag_ViewBinding extends BaseCollageFragment_ViewBinding {
    private PhotoGridFrag target;

    /**
     * Each findRequired call throws if the id is missing from the layout or has the wrong type,
     * naming the field in the message. The base constructor runs first.
     */
    @UiThread
    public PhotoGridFrag_ViewBinding(PhotoGridFrag target, View source) {
        super(target, source);
        this.target = target;

        target.sbBorderMargin = Utils.findRequiredViewAsType(source, R.id.sbBorderMargin, "field 'sbBorderMargin'", SeekBar.class);
        target.sbBorderRadius = Utils.findRequiredViewAsType(source, R.id.sbBorderRadius, "field 'sbBorderRadius'", SeekBar.class);
        target.sbCont = Utils.findRequiredView(source, R.id.sbCont, "field 'sbCont'");
        target.bottomBarEditImage = Utils.findRequiredView(source, R.id.contBottomBar, "field 'bottomBarEditImage'");
        target.sbBgColor = Utils.findRequiredViewAsType(source, R.id.sbBgColor, "field 'sbBgColor'", ColorSeekBar.class);
        target.contBgColor = Utils.findRequiredView(source, R.id.contBgColor, "field 'contBgColor'");
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    }

    /**
     * Throws if called twice, because target is cleared on the first call. The fields are set to
     * null before the base unbind runs last.
     */
    @Override
    public void unbind() {
        PhotoGridFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbBorderMargin = null;
        target.sbBorderRadius = null;
        target.sbCont = null;
        target.bottomBarEditImage = null;
        target.sbBgColor = null;
        target.contBgColor = null;
        target.bottomNavigationView = null;

        super.unbind();
    }
}
