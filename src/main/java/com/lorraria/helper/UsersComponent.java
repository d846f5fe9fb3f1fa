/*
 * Shows a title above a horizontal list fed by a HorizontalUserAdapter. Both constructors inflate
 * the layout and bind its views, hiding the title image. Callers then set the adapter and the
 * title text.
 */
package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.HorizontalUserAdapter;

public class UsersComponent extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView titleTxt;
    private LinearLayout titleLayout;
    private ImageView titleImage;

    public UsersComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_user, this, true);
        setupViewItems();
    }

    public UsersComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_user, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleImage = (ImageView) findViewById(R.id.titleimage);

        // The title image stays hidden; nothing in this class makes it visible.
        titleImage.setVisibility(GONE);
    }


    public void setRecyclerView(HorizontalUserAdapter adapter) {
        recyclerView.setHasFixedSize(true);
        // Same setup as the shop list: horizontal, laid out from end to start, fixed size and no
        // nested scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setTextContent(String txt) {
        titleTxt.setText(txt);
    }

}
