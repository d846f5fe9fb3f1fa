package com.lorraria.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import com.lorraria.R;

import java.util.ArrayList;

public class MyWidgetViewsFactory implements
        RemoteViewsService.RemoteViewsFactory {
    private int appWidgetId;
    private Context context;
    /**
     * items and itemnr are static, so they are shared by every factory instance. The first factory
     * fills the list with "0".."4"; later factories reuse those items.
     */
    private static ArrayList<Item> items = new ArrayList<Item>();
    private static int itemnr = 0;
    private static int subitemnr = 0;
    private static final String MyOnClick1 = "myOnClickTag1";

    // the Intent supplied to your RemoteViewsFactory as a way to pass
    // information from your AppWidgetProvider
    public MyWidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

// add some items to start with
        if (items.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                Item item = new Item(String.valueOf(itemnr++));
                items.add(item);
            }
        }
        // The toast appears only when the intent that created this factory carries the click
        // action.
        if (MyOnClick1.equals(intent.getAction())) {
            Toast.makeText(context,"Button11",Toast.LENGTH_SHORT).show();
            Log.w("Widget", "Clicked button1");
        }

    }

    /**
     * Broadcast PendingIntent with request code 0 and no flags. Calls with the same action resolve
     * to the same PendingIntent.
     */
    protected PendingIntent createPendingIntent(Context context, String action) {
        Intent i = new Intent(context, this.getClass());
        i.setAction(action);
        return PendingIntent.getBroadcast(context, 0, i, 0);
    }
    @Override
    public int getCount() {
        return (items.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions. hasStableIds returning true relies on items only ever being appended.
        return (position);
    }

    //create a remoteviews for each item in the listview
    @Override
    public RemoteViews getViewAt(int position) {
        // position is used directly as an index into the shared static list.
        Log.d("MyWidgetViewsFactory", "getViewAt(" + position + "):" + items.get(position));
        // position will always range from 0 to getCount() - 1.
        // create a remoteviews for the superitem (this example only uses 1 layout for the widget)
        Item item = items.get(position);
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.widget_listview_item);
        // set the text
        rv.setTextViewText(R.id.answer, item.getItemNr());
        PendingIntent pendingIntent1 = createPendingIntent(context,MyOnClick1);
        rv.setOnClickPendingIntent(R.id.seeasnwer,pendingIntent1);
        // An empty fill-in intent for the item's click target.
        rv.setOnClickFillInIntent(R.id.seeasnwer, new Intent());
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return (null);
    }

    @Override
    public int getViewTypeCount() {
        return (1);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        // no-op
    }

    //when the data needs to be refreshed
    @Override
    public void onDataSetChanged() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }

    //singleitem
    class Item {
        private String itemnr = "";
        private ArrayList<String[]> subitems = new ArrayList<String[]>();
        //constructor requiring value
        Item (String itemnr) {
            this.itemnr = itemnr;
        }
        //add subitem
        public void addSubitem(String[] subitem) {
            subitems.add(subitem);
        }
        //setters
        public void setItemNr(String itemnr) {
            this.itemnr = itemnr;
        }
        //getters
        public String getItemNr() {
            return itemnr;
        }
        public ArrayList<String[]> getSubitems() {
            return subitems;
        }
    }
}
