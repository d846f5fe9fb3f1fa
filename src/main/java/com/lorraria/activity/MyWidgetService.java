package com.lorraria.activity;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the home-screen widget's list its rows from MyWidgetViewsFactory.
 */
public class MyWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyWidgetViewsFactory(getApplicationContext(), intent);
    }
}
