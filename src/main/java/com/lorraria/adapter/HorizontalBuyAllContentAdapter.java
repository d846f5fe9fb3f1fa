/*
 * Binds purchasable content items into horizontal RecyclerView cards, sizing each card from the
 * screen width and choosing its badge icon and description colour from the item's fields. Tapping
 * an item whose access is "1" opens a detail screen chosen by its type. Tapping any other item
 * first tries to submit the first pending purchase in HomeFragment.dbList through sendBuy, then
 * shows a dialog leading to StoreActivity. sendBuy reads buyStatus from the returned JSON array
 * and, on success, clears the stored purchases and restarts MainActivity. The progress dialog and
 * connection detector are fields that onBindViewHolder creates, so sendBuy can only run after at
 * least one bind.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.activity.HomeFragment;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalBuyAllContentAdapter
        extends RecyclerView.Adapter<HorizontalBuyAllContentAdapter.MyViewHolder> {

    /**
     * Backing list read by position in every bind and click; the adapter keeps the caller's list
     * reference rather than its own copy.
     */
    ArrayList<Content> contents;
    private Activity mContext;
    ImageLoader imageLoader;
    /**
     * Replaced on every bind and again on each buy click; sendBuy hides whichever instance this
     * field holds when the response arrives.
     */
    private ProgressDialog pDialog;
    /**
     * Created in onBindViewHolder; sendBuy dereferences it, so sendBuy must not run before the
     * first bind.
     */
    ConnectionDetector connectionDetector;

    /**
     * When true, the host activity is finished right after a detail screen is opened.
     */
    boolean finishOnSelect = false;

    /**
     * Modes 1 and 2 size the thumbnail, overlay and card from the screen width in
     * onBindViewHolder; any other value keeps the sizes from the layout XML.
     */
    int layoutMode = 1;

    /**
     * Uses the defaults layoutMode 1 and finishOnSelect false.
     */
    public HorizontalBuyAllContentAdapter(Activity mContext, ArrayList<Content> contents) {
        this.mContext = mContext;
        this.contents = contents;
    }
    public HorizontalBuyAllContentAdapter(Activity mContext, ArrayList<Content> contents , int layoutMode) {
        this.mContext = mContext;
        this.contents = contents;
        this.layoutMode = layoutMode;
    }
    public HorizontalBuyAllContentAdapter(Activity mContext, ArrayList<Content> contents, boolean finishOnSelect) {
        this.mContext = mContext;
        this.contents = contents;
        this.finishOnSelect = finishOnSelect;
    }

    /**
     * Caches the views of one horizontalall_buy item so binding does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, categText;
        public ImageView thumbnail, icon;
        public RelativeLayout cardView;
        /**
         * Overlay that every bind hides.
         */
        private RelativeLayout notbuy;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            categText = (TextView) view.findViewById(R.id.categText);

            cardView = (RelativeLayout) view.findViewById(R.id.card_view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            icon = (ImageView) view.findViewById(R.id.icon);
            notbuy = (RelativeLayout) view.findViewById(R.id.notbuy);

        }
    }

    //buy all
    private void sendBuy(String url, final boolean isEshterak) {
        // Sends the purchase URL built by the click handler and reacts to buyStatus in the first
        // element of the returned JSON array. isEshterak picks the subscription branch, which also
        // stores subscribeNumDate as the account days. Without a connection only a warning toast
        // is shown and no request is queued.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest jsObjRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response2) {
                            Log.d("see 2", response2.toString());

                            // A body of exactly [{}] counts as a failed purchase; the test
                            // compares the serialized text, so an empty array [] falls through to
                            // getJSONObject(0), which throws into the catch below.
                            if (response2.toString().compareTo("[{}]") == 0) {
                                Toasty.warning(mContext, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT, true).show();
                            } else {
                                try {

                                    JSONObject object2 = response2.getJSONObject(0);
                                    try{
                                        // The dialog may be unset or already gone, so any
                                        // exception from hiding it is swallowed.
                                        pDialog.hide();
                                    }catch (Exception e){}

                                    if (isEshterak) {
                                        // Status "1" means success: the pending purchases are
                                        // deleted from the local database and MainActivity is
                                        // restarted with CLEAR_TOP before this activity finishes.
                                        // In this branch any other status shows nothing.
                                        if (object2.getString("buyStatus").compareTo("1") == 0) {
                                            AppController.getInstance().getPrefManger().setAccountDays(object2.getString("subscribeNumDate"));
                                            Toasty.success(mContext,
                                                    "اشتراک شما با موفقیت فعال شد .", Toast.LENGTH_LONG, true).show();
                                            HomeFragment.db.deleteBuy();

                                            Intent i = new Intent(mContext, MainActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(i);
                                            mContext.finish();
                                        }
                                    } else {
                                        // Same success path as the subscription branch, without
                                        // updating the account days.
                                        if (object2.getString("buyStatus").compareTo("1") == 0) {
                                            Toasty.success(mContext,
                                                    "خرید شما با موفقیت فعال شد .", Toast.LENGTH_LONG, true).show();
                                            HomeFragment.db.deleteBuy();

                                            Intent i = new Intent(mContext, MainActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(i);
                                            mContext.finish();
                                        } else if (object2.getString("buyStatus").compareTo("2") == 0) {
                                            Toasty.info(mContext,
                                                    "خرید های شما قبلا اعمال شده اند.", Toast.LENGTH_LONG, true).show();
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A missing buyStatus or a non-object first element ends here
                                    // with no toast.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures show the same warning as a [{}] response.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());

                    Toasty.warning(mContext, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT, true).show();

                }
            });
            // The request goes on the app-wide Volley queue, so the listeners above run later on
            // the main thread.
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } else {
            Toasty.warning(mContext,
                    "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
        }
    }


    @Override
    public int getItemCount() {
        return contents.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Title and description are set before the visibility checks, so a hidden description
        // still holds its text.
        holder.title.setText(contents.get(position).getTitle());
        holder.desc.setText(contents.get(position).getDescription());

        try{
            // An empty description hides the label; the two listed values get the green background
            // and every other value gets the pink one. A null description throws here, and the
            // catch leaves the label's visibility as it was.
            if (contents.get(position).getDescription().compareTo("") == 0)
                holder.desc.setVisibility(View.GONE);
            else {
                if (contents.get(position).getDescription().compareTo("رایگان") == 0 || contents.get(position).getDescription().compareTo("اشتراک دارید") == 0) {
                    holder.desc.setVisibility(View.VISIBLE);
                    // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices
                    // keep the layout background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        holder.desc.setBackground(mContext.getResources().getDrawable(R.drawable.radiusgreenlow));
                } else {
                    holder.desc.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        holder.desc.setBackground(mContext.getResources().getDrawable(R.drawable.radiuspink4));
                }
            }
        }catch (Exception e){}

        // These shared fields are reset on every bind; the buy flow uses the instances from the
        // latest bind.
        pDialog = new ProgressDialog(mContext);
        connectionDetector = new ConnectionDetector(mContext);

        // Volley image loader; the thumbnail itself is loaded with Glide
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.notbuy.setVisibility(View.GONE);
        // Glide shows a 70% size thumbnail first and caches both the source and the resized image
        // on disk.
        Glide.with(mContext)
                .load(contents.get(position).getFeaturedImageUrl())
                .thumbnail(0.7f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);

        // The type picks the badge: 1 video, 2 and 4 headphone, 3 and 5 picture; any other type
        // leaves whatever icon the view already had.
        if (contents.get(position).getType().compareTo("1") == 0)
            holder.icon.setImageResource(R.drawable.videoicon);
        else if (contents.get(position).getType().compareTo("2") == 0)
            holder.icon.setImageResource(R.drawable.headphone);
        else if (contents.get(position).getType().compareTo("3") == 0)
            holder.icon.setImageResource(R.drawable.picicon);
        else if (contents.get(position).getType().compareTo("4") == 0)
            holder.icon.setImageResource(R.drawable.headphone);
        else if (contents.get(position).getType().compareTo("5") == 0)
            holder.icon.setImageResource(R.drawable.picicon);

        if (layoutMode == 1 || layoutMode == 2) {
            // All five sizes come from the screen width. On a 1080 px screen the thumbnail and
            // overlay become 345 x 324 px (1080*0.32=345.6 and 1080*0.30=324, cast down) and the
            // card becomes 345 px wide.
            holder.thumbnail.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);
            holder.thumbnail.getLayoutParams().height = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.30);
            holder.notbuy.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);
            holder.notbuy.getLayoutParams().height = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.30);
            holder.cardView.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);
        }

        contents.get(position).getAccess().compareTo("1");

        holder.notbuy.setVisibility(View.GONE);
        // The category label changes only for a non-null name; a null name leaves the label as the
        // view last had it.
        if (contents.get(position).getCategoryName() != null)
            if (contents.get(position).getCategoryName().compareTo("") == 0)
                holder.categText.setVisibility(View.GONE);
            else {
                holder.categText.setVisibility(View.VISIBLE);
                holder.categText.setText(contents.get(position).getCategoryName());
            }

        // The click reads contents at the position captured in this bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Access "1" means the item is already available and opens at once: type 2 goes to
                // SingleLessonNew, and types 1, 3, 4 and 5 go to SingleVideoNew, each with the
                // item id. An unlisted type does nothing.
                if (contents.get(position).getAccess().compareTo("1") == 0) {

                    if (contents.get(position).getType().compareTo("1") == 0) {

                        Intent intent2 = new Intent(v.getContext(), SingleVideoNew.class);
                        intent2.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent2);

                        if(finishOnSelect)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("2") == 0) {

                        Intent intent2 = new Intent(v.getContext(), SingleLessonNew.class);
                        intent2.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent2);

                        if(finishOnSelect)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("3") == 0) {

                        Intent intent2 = new Intent(v.getContext(), SingleVideoNew.class);
                        intent2.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent2);

                        if(finishOnSelect)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("4") == 0) {

                        Intent intent2 = new Intent(v.getContext(), SingleVideoNew.class);
                        intent2.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent2);

                        if(finishOnSelect)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("5") == 0) {

                        Intent intent2 = new Intent(v.getContext(), SingleVideoNew.class);
                        intent2.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent2);
                        if(finishOnSelect)
                            mContext.finish();
                    }


                } else {
                    //BUY ALL
                    try {

                        // Only the first pending purchase in HomeFragment.dbList is submitted;
                        // with an empty list no request is sent and only the dialog below appears.
                        if (HomeFragment.dbList.size() > 0) {

                            pDialog = new ProgressDialog(mContext);
                            pDialog.show();
                            pDialog.setMessage("در حال بررسی خرید های شما ...");

                            // The stored discount code holds two parts joined by "&&": the first
                            // becomes discountCode and the second becomes shopContentName, so
                            // "ABC&&Pack" sends discountCode=ABC and shopContentName=Pack. A value
                            // without "&&" throws at index 1, the catch swallows it, and no
                            // request is sent.
                            String url = ServerUrls.URL + "submitPaymentShopContent&userId="
                                    + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId="
                                    + HomeFragment.dbList.get(0).getShopContentId() + "&discountCode="
                                    + HomeFragment.dbList.get(0).getDiscountCode().split("&&")[0] + "&token="
                                    + HomeFragment.dbList.get(0).getToken() + "&password="
                                    + AppController.getInstance().getPrefManger().getHash() + "&shopContentName="
                                    + HomeFragment.dbList.get(0).getDiscountCode().split("&&")[1];

                            // token and password hash are kept out of the log
                            Log.d("url", ServerUrls.URL + "submitPaymentShopContent");

                            // Only the exact string "true" selects the subscription branch of
                            // sendBuy.
                            if (HomeFragment.dbList.get(0).getEshterak().compareTo("true") == 0)
                                sendBuy(url, true);
                            else
                                sendBuy(url, false);
                        }
                    } catch (Exception e) {
                    }

                    // The store dialog is shown for every item without access, even while a
                    // purchase request is still running.
                    AlertDialog builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent buyintent = new Intent(mContext, StoreActivity.class);
                                    mContext.startActivity(buyintent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).show();



                    // The message and button views exist only after show(), so they are styled
                    // here rather than on the builder.
                    TextView messageText = (TextView) builder.findViewById(android.R.id.message);
                    Button b1 = (Button) builder.findViewById(android.R.id.button1);
                    Button b3 = (Button) builder.findViewById(android.R.id.button2);
                    b1.setTextColor(mContext.getResources().getColor(R.color.white));
                    b3.setTextColor(mContext.getResources().getColor(R.color.whiteee));
                    b1.setTextSize(19);
                    // Typeface.createFromAsset reads the font file from the app assets again on
                    // each click.
                    messageText.setTypeface(Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/isans.ttf"));


                }
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontalall_buy, parent, false);

        return new MyViewHolder(itemView);
    }
}
