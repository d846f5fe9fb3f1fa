package com.lorraria.adapter;

import android.content.Context;

import com.lorraria.model.Categ;

import java.util.ArrayList;

/**
 * Category tiles for the home rows, the category list and the search tab: the tiles of
 * HorizontalImageAdapter, each opening SeeAllContent with its category.
 */
public class NewCategoryAdapter extends HorizontalImageAdapter {

    public NewCategoryAdapter(Context mContext, ArrayList<Categ> categories) {
        super(mContext, categories);
    }
}
