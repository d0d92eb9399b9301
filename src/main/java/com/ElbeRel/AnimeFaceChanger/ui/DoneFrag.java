/*
 * Shows the saved collage, loaded by Glide from the path passed in through getBundle, along with
 * share buttons. Each time the view is created, it builds a fresh interstitial ad and starts
 * loading it. All six share buttons go to one click handler, which calls the matching
 * AppUtilityMethods share method. The generic and WhatsApp buttons first show the ad if it has
 * loaded. delete removes the file and goes back.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;
import com.ElbeRel.AnimeFaceChanger.utility.AppUtilityMethods;
import com.ElbeRel.AnimeFaceChanger.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DoneFrag extends Fragment {

    @BindView(R.id.imageView)
    ImageView imageView;
    private AppUtilityMethods appUtilityMethods;
    /**
     * File path of the saved image, stored in the arguments under the key "frameLayout".
     */
    private String url;

    /**
     * Held by this fragment alone, so the ad and its activity go with it.
     */
    InterstitialAd interstitial;
    public static Bundle getBundle(String filePath) {

        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putString("frameLayout", filePath);
        return bundle;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments are present, so this fragment must be created with the bundle from
        // getBundle.
        url = getArguments().getString("frameLayout");
        appUtilityMethods = AppUtilityMethods.getInstance();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(true);
        ((BaseActivity) getActivity()).showMenuSwapType(false);

        View view = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, view);
        // A new ad object replaces the previous one each time the view is recreated.
        interstitial = new InterstitialAd(getActivity());
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows black until the file at url finishes loading.
        Glide.with(getActivity()).load(url).placeholder(R.color.black).into(imageView);
    }

    /**
     * ButterKnife routes all six button ids to this one handler.
     */
    @OnClick({R.id.share, R.id.sharePinterest, R.id.sharewhatsapp, R.id.shareInsta, R.id.shareFacebook, R.id.shareTwitter})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:

                // If the ad has not loaded yet, sharing goes ahead without it.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                // The generic share passes null where the other targets pass imageView.
                appUtilityMethods.shareImage(getActivity(), url, null);
                break;

            case R.id.sharePinterest:
                // Platform-specific shares also receive the displayed ImageView alongside the
                // path.
                appUtilityMethods.shareImageOnPinterest(getActivity(), url, imageView);
                break;

            case R.id.sharewhatsapp:

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, imageView);
                break;

            case R.id.shareInsta:

                appUtilityMethods.shareImageOnInstagram(getActivity(), url, imageView);

                break;

            case R.id.shareFacebook:
                appUtilityMethods.shareImageOnFacebook(getActivity(), url, imageView);
                break;

            case R.id.shareTwitter:

                appUtilityMethods.shareImageOnTwitter(getActivity(), url, imageView);

                break;
        }
    }

    /**
     * Deletes the file at url, then pops back as if the user pressed back.
     */
    public void delete() {
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }
}
