/*
 * Shows the cosplay categories from DataHelper in a two-column grid and remembers the one the user
 * taps. A tap stores the Category in a field, then asks MainActivity for permission with the
 * "COLLAGE" key. Later, goToMainFrag receives an image path and opens MainFrag with that stored
 * category. A tap must therefore come before goToMainFrag, because until then category is still
 * null.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.adapter.CosplayCategoryAdapter;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.model.Category;
import com.ElbeRel.AnimeFaceChanger.model.DataHelper;
import com.ElbeRel.AnimeFaceChanger.utility.ICallBack;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AlbumFragment extends Fragment {

    @BindView(R.id.rvCosplay)
    RecyclerView rvCosplay;
    /**
     * Refers to the same array object as DataHelper.categories, so it reflects the shared data
     * rather than a snapshot.
     */
    private Category[] categories;
    /**
     * Written only by the adapter's tap callback and read by goToMainFrag.
     */
    private Category category;
    private ImageUtility imageUtility;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categories = DataHelper.categories;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.cosplay);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(false);
        ((BaseActivity) getActivity()).showMenuSwapType(false);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_album, container, false);
        // Binding here fills rvCosplay before onViewCreated, which dereferences it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCosplay.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter hands the tapped item back as an Object through ICallBack.
        CosplayCategoryAdapter overlaysAdapter = new CosplayCategoryAdapter(getActivity(), categories, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // The cast assumes the adapter always passes a Category.
                category = (Category) object;
                ((MainActivity) getActivity()).checkPermission("COLLAGE");
            }
        });

        rvCosplay.setAdapter(overlaysAdapter);
        // Adds a vertical over-scroll bounce to the grid.
        OverScrollDecoratorHelper.setUpOverScroll(rvCosplay, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Passes the category stored by the last tap, or null if nothing was tapped yet, to
     * MainFrag.getBundle.
     */
    public void goToMainFrag(String imagePath){
        ((BaseActivity) getActivity()).replaceFragment(MainFrag.class.getName(), getTag(), MainFrag.getBundle(category, imagePath, 1));
    }




}
