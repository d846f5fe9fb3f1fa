package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorraria.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void firstRunGoesThroughTheIntroToMainActivity() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        TestServer.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
    }
}
