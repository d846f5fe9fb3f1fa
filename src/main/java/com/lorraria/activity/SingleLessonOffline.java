package com.lorraria.activity;

import android.view.View;

import com.lorraria.model.Content;

/**
 * A downloaded audio item (the "obj" Content of the offline table, from ContentOffAdapter), shown
 * without the network: SingleLessonNew plays the downloaded file from Android/data/com.lorraria/.
 */
public class SingleLessonOffline extends SingleLessonNew {

    @Override
    protected void load() {
        show((Content) getIntent().getSerializableExtra("obj"));
        findViewById(com.lorraria.R.id.download).setVisibility(View.GONE);
    }
}
