/*
 * Loads the picture through Volley's NetworkImageView, using the app-wide ImageLoader from
 * AppController, so the request goes through the same loader as the rest of the app.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.app.AppController;

/**
 * Shows the picture of the "imgurl" extra on the whole screen. A tap closes it.
 */
public class CompleteImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeimage);

        NetworkImageView image = (NetworkImageView) findViewById(R.id.image);
        image.setImageUrl(getIntent().getStringExtra("imgurl"), AppController.getInstance().getImageLoader());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture is the only control on this screen besides Back; it returns
                // to whichever screen opened this one.
                finish();
            }
        });
    }
}
