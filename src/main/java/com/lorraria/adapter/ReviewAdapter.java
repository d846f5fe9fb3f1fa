/*
 * Supplies the rows of a BaseAdapter-backed list, each showing a title, a subtitle and an image
 * taken from three arrays that share one index. getView inflates or reuses a row, caches its child
 * views in a ContactViewHolder stored as the view's tag, and fills them for the position. The
 * animated "playing" GIF is shown only on the row whose index equals the static Review.playing.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.Review;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ReviewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Image resource ids, one per row, indexed by the same position as mThumbIds and mThumbTitle,
     * so this array must be at least as long as mThumbIds.
     */
    private int[] mThumbPics;
    private String[] mThumbIds;
    private String[] mThumbTitle;
    private List<Word> disList;
    private View PreviousView;
    public int PreviousPosition;
    private ArrayList<String> navDrawerItems;
    public boolean clicked = false;
    public Typeface type;
    public Typeface fatype;
    boolean isSelected = false;

    /**
     * Keeps the array references as given; the row count comes from ThumbIds alone.
     */
    public ReviewAdapter(Context c, String[] ThumbIds, String[] ThumbTitle, int[] ThumbPics) {
        context = c;
        mThumbIds = ThumbIds;
        mThumbTitle = ThumbTitle;
        mThumbPics = ThumbPics;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * Returns the title string at the position rather than a model object.
     */
    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ContactViewHolder viewHolder = null;
        // A null convertView means the list has no recycled row to give, so a fresh row is
        // inflated and its children are looked up once and cached in the holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.audio_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.song_title);
            viewHolder.audiolayout = (RelativeLayout) view.findViewById(R.id.audiolayout);
            viewHolder.content = (TextView) view.findViewById(R.id.song_artist);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageView2);
            viewHolder.playing = (GifImageView) view.findViewById(R.id.playing);


            view.setTag(viewHolder);

        } else {
            // recycle existing view if passed as parameter
            // This will save memory and time on Android
            // This only works if the base layout for all classes are
            // the same
            view = convertView;

            viewHolder = (ContactViewHolder) view.getTag();
        }
        String[] selected = new String[1];
        navDrawerItems = new ArrayList<String>();
        for (int i = 0; i < mThumbIds.length; i++) {
            navDrawerItems.add("false");

        }
        selected[0] = navDrawerItems.get(position);
        // Both typefaces are reloaded from assets on every bind; only the first is applied to the
        // two text views here.
        type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");
        viewHolder.title.setTypeface(type);
        viewHolder.content.setTypeface(type);
        if (navDrawerItems.get(position).compareTo("true") == 0) {
            Log.d("play", "play" + position);
            viewHolder.playing.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(mThumbIds[position]);
        viewHolder.content.setText(mThumbTitle[position]);

        viewHolder.image.setImageResource(mThumbPics[position]);
        // Visibility is set in both branches because a recycled row may still show the GIF from
        // the position it held before; with Review.playing at 2, only row 2 shows it and every
        // other row hides it.
        if (Review.playing == position) {
            viewHolder.playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playing.setVisibility(View.GONE);
        }
        return view;

    }

    static class ContactViewHolder {

        public TextView title;
        public TextView content;
        public RelativeLayout audiolayout;
        public GifImageView playing;
        public ImageView image;
    }

    public static int lastPosition = -1;

}
