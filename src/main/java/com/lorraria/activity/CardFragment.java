/*
 * Inflates the fragment_adapter layout and exposes its CardView through getCardView, which returns
 * null until onCreateView has run. The card's maximum elevation is set to its current elevation
 * multiplied by CardAdapter.MAX_ELEVATION_FACTOR.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.R;
import com.lorraria.adapter.CardAdapter;

public class CardFragment extends Fragment {

    private CardView mCardView;

    public CardView getCardView() {
        return mCardView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_adapter, container, false);

        mCardView = (CardView) view.findViewById(R.id.cardView);
        // Multiplies the elevation from the layout by the shared factor. For example, an elevation
        // of 2 with a factor of 4 gives a maximum of 8.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * CardAdapter.MAX_ELEVATION_FACTOR);

        return view;
    }
}
