package com.lorraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lorraria.R;
import com.lorraria.app.AppController;

/**
 * First-run introduction, opened by Splash until SplashOneTime has stored the first-run flag. Its
 * button records that the intro was seen and hands on to SplashOneTime, which prepares the
 * dictionary and opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Button startButton = (Button) findViewById(R.id.intro_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getPrefManger().storeHelpSeen();
                startActivity(new Intent(IntroActivity.this, SplashOneTime.class));
                finish();
            }
        });
    }
}
