/*
 * Binds each lesson of a pack to a row with a title, subtitle, thumbnail and playing marker. The
 * three lists are matched by index, and only titles sets the row count, so the other two may be
 * shorter. Which row shows the marker is read from the static ReviewMedia.playing at bind time, so
 * a change to it appears only once rows are rebound.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.ReviewMedia;

import java.util.ArrayList;

/**
 * The lessons of a downloaded pack in ReviewMedia: title, subtitle and the thumbnail at a file
 * path, read at the same index. The row of ReviewMedia.playing shows the playing animation.
 */
public class MediaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> titles;
    private ArrayList<String> subTitles;
    private ArrayList<String> thumbPaths;

    public MediaAdapter(Context context, ArrayList<String> titles, ArrayList<String> subTitles, ArrayList<String> thumbPaths) {
        this.context = context;
        this.titles = titles;
        this.subTitles = subTitles;
        this.thumbPaths = thumbPaths;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View current, ViewGroup parent) {
        View v = current;
        if (v == null)
            v = LayoutInflater.from(context).inflate(R.layout.audio_layout, parent, false);
        TextView title = (TextView) v.findViewById(R.id.song_title);
        TextView subTitle = (TextView) v.findViewById(R.id.song_artist);
        // One font is loaded per bind and shared by both texts.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
        title.setTypeface(type);
        subTitle.setTypeface(type);
        title.setText(titles.get(position));
        // A missing subtitle shows blank; for example, with 5 titles and 3 subtitles, rows 3 and 4
        // are blank. A missing thumbnail path gives no image, as does a file BitmapFactory cannot
        // decode, since it then returns null.
        subTitle.setText(position < subTitles.size() ? subTitles.get(position) : "");
        ((ImageView) v.findViewById(R.id.imageView2)).setImageBitmap(
                position < thumbPaths.size() ? BitmapFactory.decodeFile(thumbPaths.get(position)) : null);
        // Set on every bind, so a recycled row never keeps another row's marker.
        v.findViewById(R.id.playing).setVisibility(ReviewMedia.playing == position ? View.VISIBLE : View.GONE);
        return v;
    }
}
