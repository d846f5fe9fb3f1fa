/*
 * Binds a horizontal list of Content items into cards showing a thumbnail, a type icon, a title,
 * an optional description badge and a category, each sized as a fraction of the screen width.
 * Tapping a card whose access flag is "1" opens a detail screen chosen by content type. Tapping
 * any other card tries to resubmit the first pending purchase held in HomeFragment.dbList, then
 * shows a dialog that leads to the store. sendBuy sends that resubmission through Volley and, when
 * the buy is confirmed, clears the pending record and restarts MainActivity. The ProgressDialog
 * and ConnectionDetector fields are created during binding and later read by the click handler and
 * sendBuy.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import com.lorraria.model.Pay;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalBuyAdapter extends RecyclerView.Adapter<HorizontalBuyAdapter.MyViewHolder> {

    private Activity mContext;
    ConnectionDetector connectionDetector;
    /**
     * Backing list, held by reference; getItemCount, every bind and every click read it directly,
     * so changes to it must be followed by a notify call on the adapter.
     */
    ArrayList<Content> items;
    ImageLoader imageLoader;
    /**
     * When true, the host activity is finished right after a detail screen is launched from a
     * card; only the third constructor sets it.
     */
    boolean closeAfterOpen = false;
    /**
     * A value of 1 gives 41%-by-36% cards and 2 gives square 48% cards, both measured against
     * screen width; any other value keeps the sizes from the layout. The first and third
     * constructors leave it at 1.
     */
    int sizeMode = 1;
    /**
     * Shared by binding, clicks and the Volley callbacks; each bind and each purchase click
     * replaces it, and sendBuy hides whichever instance is current when the response arrives.
     */
    private ProgressDialog pDialog;

    public HorizontalBuyAdapter(Activity mContext, ArrayList<Content> items) {
        this.mContext = mContext;
        this.items = items;
    }
    public HorizontalBuyAdapter(Activity mContext, ArrayList<Content> items,int sizeMode) {
        this.mContext = mContext;
        this.items = items;
        this.sizeMode=sizeMode;
    }
    public HorizontalBuyAdapter(Activity mContext, ArrayList<Content> items,boolean closeAfterOpen) {
        this.mContext = mContext;
        this.items = items;
        this.closeAfterOpen=closeAfterOpen;
    }

    /**
     * Looks up the card's child views once per inflated row, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,desc,categText;
        public ImageView icon;
        public ImageView thumbnail;
        private RelativeLayout notbuy;
        public RelativeLayout cardView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            desc=(TextView) view.findViewById(R.id.desc);
            categText=(TextView) view.findViewById(R.id.categText);
            cardView=(RelativeLayout) view.findViewById(R.id.card_view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            icon=(ImageView) view.findViewById(R.id.icon);
            notbuy=(RelativeLayout) view.findViewById(R.id.notbuy);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_buy, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
        // An empty description hides the badge; the description must not be null, since compareTo
        // would then throw.
        if(items.get(position).getDescription().compareTo("")==0){
            holder.desc.setVisibility(View.GONE);
        }else
            holder.desc.setVisibility(View.VISIBLE);

        // Exactly two fixed description values get the green rounded background; any other text
        // gets the pink one.
        if(items.get(position).getDescription().compareTo("رایگان")==0 || items.get(position).getDescription().compareTo("اشتراک دارید")==0){
            holder.desc.setBackground(mContext.getResources().getDrawable(R.drawable.radiusgreenlow));
        }else {
            holder.desc.setBackground(mContext.getResources().getDrawable(R.drawable.radiuspink4));
        }
        holder.desc.setText(items.get(position).getDescription());

        // Both objects are rebuilt on every bind, so the click handler and sendBuy use the ones
        // from the most recent bind of any row.
        pDialog = new ProgressDialog(mContext);
        connectionDetector= new ConnectionDetector(mContext);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Loads a 70%-size preview first, cross-fades to the full image and caches both the source
        // and the resized result on disk.
        Glide.with(mContext)
                .load(items.get(position).getFeaturedImageUrl())
                .thumbnail(0.7f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);
        if (items.get(position).getType().compareTo( "1") == 0) {
            holder.icon.setImageResource(R.drawable.videoplayerwhite);
        } else if (items.get(position).getType().compareTo( "2") == 0) {
            holder.icon.setImageResource(R.drawable.headphones);
        } else if (items.get(position).getType().compareTo( "3") == 0) {
            holder.icon.setImageResource(R.drawable.piciconwhite);
        } else if (items.get(position).getType().compareTo( "4") == 0) {
            holder.icon.setImageResource(R.drawable.headphones);
        } else if (items.get(position).getType().compareTo( "5") == 0) {
            holder.icon.setImageResource(R.drawable.piciconwhite);
        }

        // Type 1 gets the video icon, types 2 and 4 share the headphone icon, and types 3 and 5
        // share the picture icon; any other type leaves whatever icon the recycled holder already
        // showed.
        if (items.get(position).getType().compareTo( "1") == 0) {
            holder.icon.setImageResource(R.drawable.videoicon);
        } else if (items.get(position).getType().compareTo( "2") == 0) {
            holder.icon.setImageResource(R.drawable.headphone);
        } else if (items.get(position).getType().compareTo( "3") == 0) {
            holder.icon.setImageResource(R.drawable.picicon);
        } else if (items.get(position).getType().compareTo( "4") == 0) {
            holder.icon.setImageResource(R.drawable.headphone);
        } else if (items.get(position).getType().compareTo( "5") == 0) {
            holder.icon.setImageResource(R.drawable.picicon);
        }

        // Sizes follow the screen width. For a 1080 px wide screen, mode 1 gives a 442 px wide by
        // 388 px high thumbnail and overlay and a 442 px wide card, while mode 2 gives a 518 px
        // square.
        if(sizeMode==1){

            holder.thumbnail.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.41);
            holder.thumbnail.getLayoutParams().height=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.36);

            holder.notbuy.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.41);
            holder.notbuy.getLayoutParams().height=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.36);

            holder.cardView.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.41);

        }else if(sizeMode==2){
            holder.thumbnail.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.48);
            holder.thumbnail.getLayoutParams().height=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.48);

            holder.notbuy.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.48);
            holder.notbuy.getLayoutParams().height=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.48);

            holder.cardView.getLayoutParams().width=(int) (((AppController) mContext.getApplicationContext()).getScreenWidth()*0.48);
        }
        final String accessContent=items.get(position).getAccess();
        if(accessContent.compareTo("1")==0){
            holder.notbuy.setVisibility(View.GONE);
        }else {
            holder.notbuy.setVisibility(View.GONE);
        }

        // A null category name leaves the label's visibility and text as the recycled holder last
        // had them.
        if(items.get(position).getCategoryName()!=null){
            if(items.get(position).getCategoryName().compareTo("")==0){
                holder.categText.setVisibility(View.GONE);
            } else {
                holder.categText.setVisibility(View.VISIBLE);
                holder.categText.setText(items.get(position).getCategoryName());
            }
        }

        // The click handler reads items by the position captured at bind time, so the list must
        // not be reordered without rebinding.
        holder.cardView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // With access "1", type 2 opens SingleLessonNew and types 1, 3, 4 and 5 open
                // SingleVideoNew, each receiving the item id as "id". Any other type does nothing.
                if (items.get(position).getAccess().compareTo("1")==0) {
                    if (items.get(position).getType().compareTo( "1")==0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id",items.get(position).getId());
                        mContext.startActivity(intent);
                        if(closeAfterOpen==true)
                            mContext.finish();
                    }else if (items.get(position).getType().compareTo( "2")==0) {
                        Intent intent = new Intent(v.getContext(), SingleLessonNew.class);
                        intent.putExtra("id",items.get(position).getId());
                        mContext.startActivity(intent);
                        if(closeAfterOpen==true)
                            mContext.finish();
                    }else if (items.get(position).getType().compareTo( "3")==0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id",items.get(position).getId());
                        mContext.startActivity(intent);
                        if(closeAfterOpen==true)
                            mContext.finish();

                    }else if (items.get(position).getType().compareTo( "4")==0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id",items.get(position).getId());
                        mContext.startActivity(intent);
                        if(closeAfterOpen==true)
                            mContext.finish();
                    }
                    else if (items.get(position).getType().compareTo( "5")==0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id",items.get(position).getId());
                        mContext.startActivity(intent);
                        if(closeAfterOpen==true)
                            mContext.finish();
                    }
                }else{

                    // Any exception thrown while building the request, such as a cast failure or a
                    // missing "&&" part, ends this attempt without a message.
                    try {
                        // Only the first stored pending purchase is resubmitted, and only when at
                        // least one exists.
                        if(HomeFragment.dbList.size()>0){
                            pDialog = new ProgressDialog(mContext);
                            pDialog.show();
                            pDialog.setMessage("در حال بررسی خرید های شما ...");
                            // The stored discount code carries two values joined by "&&". For
                            // example, "ABC&&Gold" sends discountCode=ABC and
                            // shopContentName=Gold. Without the separator, index 1 throws and the
                            // request is never sent.
                            String url = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + ((Pay) HomeFragment.dbList.get(0)).getShopContentId() + "&discountCode=" + HomeFragment.dbList.get(0).getDiscountCode().split("&&")[0] + "&token=" + HomeFragment.dbList.get(0).getToken() + "&password=" + AppController.getInstance().getPrefManger().getHash() + "&shopContentName=" + HomeFragment.dbList.get(0).getDiscountCode().split("&&")[1];
                            // token and password are left out of the log
                            Log.d("url",url.substring(0, url.indexOf("&token=")));
                            // The stored flag must equal the exact string "true" to count as a
                            // subscription; sendBuy uses it to decide how to read the response.
                            boolean isSubscription = false;
                            if(HomeFragment.dbList.get(0).getEshterak().compareTo("true")==0)
                                isSubscription = true;
                            sendBuy(url,isSubscription);
                        }
                    } catch (Exception ex) {
                    }
                    // The store dialog is shown on every tap of a card without access, whether or
                    // not a resubmission was started above.
                    final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {   //Set the positive button listener
                                    Intent intent=new Intent(mContext,StoreActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    // These views exist only after show() has run; button1 is the positive store
                    // button and button2 is the negative cancel button.
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    Button textYes = (Button) dialog.findViewById(android.R.id.button1);
                    Button textNo = (Button) dialog.findViewById(android.R.id.button2);
                    textYes.setTextColor(mContext.getResources().getColor(R.color.white));
                    textNo.setTextColor(mContext.getResources().getColor(R.color.whiteee));
                    textYes.setTextSize(19);
                    // Loads the font from assets on every tap and applies it to the message text
                    // only.
                    Typeface typeFace= Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),"fonts/isans.ttf");
                    textView.setTypeface(typeFace);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the list size live, so it always matches the list that binding and clicks index
        // into.
        return items.size();
    }
    /**
     * Sends the purchase URL as a Volley GET that expects a JSON array. It reads buyStatus from
     * the first element, and on success it clears the stored pending buy, relaunches MainActivity
     * above a cleared stack and finishes the host. Without a connection it only shows a warning.
     */
    private void sendBuy(String url, final boolean isSubscription){
        if (connectionDetector.isConnectingToInternet()) {
            final String urlJsonArry = url;
            JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            // The server answers "[{}]" when there is nothing to apply; that case
                            // shows the warning instead of parsing.
                            if (response.toString().compareTo("[{}]")!=0) {
                                try {
                                    // Parsing json array response
                                    JSONObject jsonLoop = response.getJSONObject(0);
                                    try {
                                        // The dialog is hidden before the status check, so it also
                                        // closes for status values that have no branch below.
                                        pDialog.hide();
                                    } catch (Exception ignore) {
                                    }
                                    // Only buyStatus "1" is acted on for subscriptions; its
                                    // subscribeNumDate value is stored as the account's days
                                    // before the pending record is deleted.
                                    if (isSubscription) {   /* for subscription */
                                        if (jsonLoop.getString("buyStatus").compareTo("1")==0){
                                            AppController.getInstance().getPrefManger().setAccountDays(jsonLoop.getString("subscribeNumDate"));
                                            Toasty.success(mContext, "اشتراک شما با موفقیت فعال شد .", Toast.LENGTH_LONG,true).show();
                                            HomeFragment.db.deleteBuy();
                                            Intent intent = new Intent(mContext,MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            mContext.finish();
                                        }
                                    }else {    /* for not subscription */
                                        // For a single purchase, status "1" activates it in the
                                        // same way, but without touching the account days.
                                        if (jsonLoop.getString("buyStatus").compareTo("1")==0){
                                            Toasty.success(mContext, "خرید شما با موفقیت فعال شد .", Toast.LENGTH_LONG,true).show();
                                            HomeFragment.db.deleteBuy();
                                            Intent intent = new Intent(mContext,MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            mContext.finish();
                                        }else if (jsonLoop.getString("buyStatus").compareTo("2")==0){
                                            Toasty.info(mContext, "خرید های شما قبلا اعمال شده اند.", Toast.LENGTH_LONG,true).show();
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A response element without buyStatus ends parsing here; only
                                    // the stack trace is printed.
                                    e.printStackTrace();
                                }
                            }else
                            Toasty.warning(mContext, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT,true).show();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures end here with a warning toast; no retry is made.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    Toasty.warning(mContext, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT,true).show();
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        } else {
            // The pending record stays stored, so a later tap on a card without access can try it
            // again.
            Toasty.warning(mContext,"به اینترنت متصل نیستید .",Toast.LENGTH_SHORT,true).show();
        }

    }

}
