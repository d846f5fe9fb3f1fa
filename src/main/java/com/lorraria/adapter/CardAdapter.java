/*
 * Contract for card adapters: a CardView per position, a base elevation, a count and an elevation
 * factor.
 */
package com.lorraria.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    public static final int MAX_ELEVATION_FACTOR = 8;

   public float getBaseElevation();

    public CardView getCardViewAt(int position);

    public int getCount();
}
