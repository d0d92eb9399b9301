/*
 * Base for the collage screens. It reads the chosen image paths from the bundle that getBundle
 * builds. It then shows a horizontal strip of layout definitions through LayoutDefAdapter. Tapping
 * a layout calls setLayoutDef, which is empty here and is meant to be overridden. onDoneClick
 * renders frameLayout to a bitmap, saves it, refreshes the gallery and replaces this screen with
 * DoneFrag. onDestroy releases the items of oldSelectedLayoutDefinition.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.adapter.LayoutDefAdapter;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.model.LayoutDefinition;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;

import java.util.ArrayList;

public class BaseCollageFragment extends Fragment {

    public static final String ACTION_EDIT = "ACTION_EDIT";
    public static final String ACTION_FILTER = "ACTION_FILTER";

    @BindView(R.id.rvFrames)
    protected RecyclerView rvFrames;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @Nullable
    @BindView(R.id.frame)
    protected FrameLayout frameLayout;

    protected FrameLayout frameLayoutChild;
    protected AppUtilityMethods appUtilityMethods;
    protected DisplayMetrics metrics;
    protected ImageUtility imageUtility;
    private LayoutDefAdapter defAdapter;
    public LayoutDefinition selectedDefinitionInAdapter;
    /**
     * Stays null when the fragment gets no arguments or the "selected_images" key is missing.
     */
    protected ArrayList<String> imagesPaths;
    protected LayoutDefinition oldSelectedLayoutDefinition;

    /**
     * The key must match the one read in onCreate.
     */
    public static Bundle getBundle(ArrayList<String> selectedMedias) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_images", selectedMedias);
        return bundle;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("selected_images"))
                imagesPaths = getArguments().getStringArrayList("selected_images");
        }


        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();

    }


    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).showMenuDone(false);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyBitmaps();
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onViewCreated(view, savedInstanceState);
        metrics = appUtilityMethods.getDisplayMetrics(getActivity());

        // Gives the strip a horizontal list layout, but only if the view was bound.
        if (rvFrames != null)
            rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layouts) {
        // Marks the first layout as selected by default.
        setLayoutDefList(layouts, 0);

    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layouts, int select) {

        // The adapter is rebuilt only on the first call or when a different list object arrives;
        // the check compares references, not contents. Passing the same ArrayList again keeps the
        // existing adapter and its selection flags.
        if (defAdapter == null || layouts != defAdapter.layoutDefinitions) {
            // An index of -1, or one past the end, marks nothing. For example, with 3 layouts,
            // select 0 marks the first and select 3 marks none. Flags already set on other items
            // are not cleared here.
            if (select >= 0 && layouts.size() > select)
                layouts.get(select).isSelected = true;
            defAdapter = new LayoutDefAdapter(getActivity(), layouts, this, new ICallBack() {
                @Override
                public void onComplete(Object object) {
                    // Taps from the strip always call setLayoutDef with showLoading false.
                    setLayoutDef((LayoutDefinition) object, false);
                }
            });
        }
        // Setting the adapter only when it changed avoids rebinding the whole list.
        if (rvFrames.getAdapter() != defAdapter)
            rvFrames.setAdapter(defAdapter);
    }


    /**
     * No-op hook; subclasses supply what happens when a layout is chosen.
     */
    protected void setLayoutDef(LayoutDefinition layoutDefinition, boolean showLoading) {


    }

    /**
     * Called from onDestroy before super, so the items are freed while the fragment is still
     * attached.
     */
    protected void destroyBitmaps() {
        if (oldSelectedLayoutDefinition != null)
            oldSelectedLayoutDefinition.destroyItems();
    }

    /**
     * Sizes and positions frameLayout from the definition's width, height and margins, and returns
     * the same params.
     */
    protected RelativeLayout.LayoutParams setLayoutParams(LayoutDefinition layoutDefinition) {
        Point point = layoutDefinition.getWidthHeight(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.x, point.y);
        layoutDefinition.setMargin(getActivity(), params);
        frameLayout.setLayoutParams(params);
        return params;
    }

    /**
     * Captures frameLayout first, then resets it to oldSelectedLayoutDefinition's size. That value
     * must be non-null, or setLayoutParams throws.
     */
    public void onDoneClick() {
        Bitmap bitmap = imageUtility.loadBitmapFromView(frameLayout);
        setLayoutParams(oldSelectedLayoutDefinition);
        // If no bitmap was produced, nothing is saved and the screen stays put.
        if (bitmap != null) {
            String filePath = imageUtility.saveBitmap(bitmap, null);
            imageUtility.updateGallery(getActivity(), filePath);
            // Navigates to DoneFrag only when saveBitmap returned a path.
            if (filePath != null) {
                ((BaseActivity) getActivity()).replaceFragment(DoneFrag.class.getName(), getTag(), DoneFrag.getBundle(filePath));
            }
        }
    }

}
