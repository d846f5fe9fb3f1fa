package com.lorraria.helper;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Section view type that HomeFragment and SecondHomeActivity declare but never build.
 */
public class ImageSliderComponent extends LinearLayout {

    public ImageSliderComponent(Context context) {
        super(context);
    }
}
