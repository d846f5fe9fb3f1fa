package com.lorraria.helper;

import android.content.Context;

import com.lorraria.R;

/**
 * Section row of linked images with no title, set in a card: ImageComponent in the card layout.
 */
public class ImageCardComponent extends ImageComponent {

    public ImageCardComponent(Context context) {
        super(context, R.layout.component_imagecard);
    }
}
