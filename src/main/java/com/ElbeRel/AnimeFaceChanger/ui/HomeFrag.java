/*
 * Start screen. It hides the action bar and resets the activity's menu items. It then underlines a
 * privacy link that opens in an external viewer. Four buttons each call
 * MainActivity.checkPermission with a different key string. The keys do not follow the button
 * names, so check the mapping in onClick before changing either side.
 */
package com.ElbeRel.AnimeFaceChanger.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ElbeRel.AnimeFaceChanger.R;
import com.ElbeRel.AnimeFaceChanger.baseclass.BaseActivity;

public class HomeFrag extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(false);
        ((BaseActivity) getActivity()).showMenuSwapType(false);

        View view = inflater.inflate(R.layout.frag_home, container, false);
        // Binding here wires the @OnClick handler below to the four buttons.
        ButterKnife.bind(this, view);

        TextView privacy = view.findViewById(R.id.privacy);
        String text = "<u>Privacy Policy</u>";
        // Html.fromHtml turns the tags into an underline span, so the text looks like a link.
        privacy.setText(Html.fromHtml(text));
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy page in any app that handles ACTION_VIEW for this web address.
                Uri webpage = Uri.parse("https://policy.example/app/");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // Starts the intent only if some app can resolve it; calling startActivity with no
                // handler would throw ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @OnClick({R.id.btnEdit, R.id.btnCollage, R.id.btnMyDocs, R.id.btnCamera})
    void onClick(View view) {
        // Mapping: btnCamera sends "COLLAGE", btnEdit sends "CARTOON", btnMyDocs sends
        // "ACTION_DUAL_FACE" and btnCollage sends "SAVE".
        switch (view.getId()) {
            case R.id.btnCamera:
                ((MainActivity) getActivity()).checkPermission("COLLAGE");
                break;
            case R.id.btnEdit:
                ((MainActivity) getActivity()).checkPermission("CARTOON");
                break;
            case R.id.btnMyDocs:
                ((MainActivity) getActivity()).checkPermission("ACTION_DUAL_FACE");
                break;
            case R.id.btnCollage:
                ((MainActivity) getActivity()).checkPermission("SAVE");
                break;
            // Other ids never reach here, since only the four listed are bound.
            default:
                break;
        }
    }
}
