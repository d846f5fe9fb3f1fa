/*
 * Shows a description string, passed in through newInstance, as HTML in a TextView whose links
 * respond to taps.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TozihFragment extends Fragment {
    TextView descriptionView;
    String descText;

    /**
     * Stores the text under "descTxt" in the arguments, which the framework keeps when it
     * recreates the fragment; onCreateView reads it back.
     */
    public static TozihFragment newInstance(String descTxt) {
        TozihFragment fragment = new TozihFragment();
        Bundle args = new Bundle();
        args.putString("descTxt", descTxt);

        fragment.setArguments(args);
        return fragment;
    }

    public TozihFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = null;

        descText = getArguments().getString("descTxt");

        root = inflater.inflate(com.lorraria.R.layout.fragment_tozih, container, false);
        descriptionView = (TextView) root.findViewById(com.lorraria.R.id.description);

        // Any exception while setting up the text is swallowed, and the inflated view is still
        // returned.
        try {

            // LinkMovementMethod makes the link spans from Html.fromHtml respond to taps.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setClickable(true);
            descriptionView.setText
                    (Html.fromHtml(descText), TextView.BufferType.SPANNABLE);
        } catch (Exception ex) {

        }

        return root;
    }
}
