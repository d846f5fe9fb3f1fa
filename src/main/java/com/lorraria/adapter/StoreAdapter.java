/*
 * Shows purchasable items as cards with price, discount, optional gift title and thumbnail, and
 * opens a purchase dialog when a logged-in user taps a card (a login dialog otherwise). The nested
 * BuyLesson dialog lists payment methods through its own PaymentAdapter, checks discount codes
 * against the server, and either starts the IabHelper billing flow or opens an external payment
 * page. A finished billing purchase is stored through SQLiteHandler, consumed first when
 * isEshterak is set, and then reported to the server by sendBuy, whose reply decides where the
 * user is sent. The dialog's sku, discountCode, typeSelected, paytypeId, lastCheckedPosition and
 * the outer bookurl, db and imageLoader fields are shared state that these listeners read and
 * write in turn.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.lorraria.R;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.PurchaseCompleteActivity;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.LoginDialog;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.BuyItem;
import com.lorraria.model.Categ;
import com.lorraria.util.IabHelper;
import com.lorraria.util.IabResult;
import com.lorraria.util.Purchase;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing helper and the isEshterak flag come in through the constructor and are shared by
 * every dialog the adapter opens; isEshterak picks both the consume-then-report path and the
 * success branch in sendBuy.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {
    private Activity activity;
    ImageLoader imageLoader;
    ArrayList<BuyItem> buyItems;
    /**
     * Built by purchaseFinishedListener and read later by consumeFinishedListener, so it must be
     * assigned before consumption finishes; the last purchase to finish overwrites it.
     */
    private String bookurl;
    private final IabHelper mHelper;
    private final boolean isEshterak;
    /**
     * Replaced with a new handler on every bind, so the dialog's addBuy and deleteBuy calls use
     * whichever instance the most recent bind created.
     */
    private SQLiteHandler db;
    /**
     * Payment methods listed by each dialog's PaymentAdapter; setHolder reads index 0, so this
     * list must hold at least one entry before a dialog is shown.
     */
    private final ArrayList<Categ> paymentItemList;
    private final String paymentTitle;

    public StoreAdapter(Activity activity, ArrayList<BuyItem> buyItems, IabHelper mHelper, boolean isEshterak, ArrayList<Categ> paymentItemList, String paymentTitle) {
        this.activity = activity;
        this.buyItems = buyItems;
        this.mHelper = mHelper;
        this.isEshterak = isEshterak;
        this.paymentItemList = paymentItemList;
        this.paymentTitle = paymentTitle;
    }

    @Override
    public int getItemCount() {
        return buyItems.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Log.d("title", buyItems.get(position).getTitle() + "-");

        // SqLite database handler
        db = new SQLiteHandler(activity);

        // Fetched lazily once and then shared with PaymentAdapter, which does the same null check
        // before loading method icons.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // Only a discount string of exactly "0" takes the plain-price path; any other value,
        // including an empty string, enters the discount branch and requires a parseable
        // priceAfterDiscount.
        if (buyItems.get(position).getDiscountPercent().compareTo("0") == 0) {
            holder.discountLayout.setVisibility(View.GONE);

            // parseInt throws NumberFormatException on an empty or non-numeric price; US grouping
            // formats 150000 as 150,000 before the currency suffix is added.
            int price = Integer.parseInt(buyItems.get(position).getPrice());
            holder.priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(price) + " تومان");
            // The strike-through must be cleared explicitly because a recycled holder may still
            // carry it from a discounted row.
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newPriceView.setVisibility(View.GONE);
        } else {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.discountPercentView.setText(buyItems.get(position).getDiscountPercent() + "%");
            holder.newPriceView.setVisibility(View.VISIBLE);

            int price = Integer.parseInt(buyItems.get(position).getPrice());
            int priceAfterDiscount = Integer.parseInt(buyItems.get(position).getPriceAfterDiscount());
            holder.priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(price) + " تومان");
            // The original price is grayed and struck through, and the discounted price is shown
            // in newPriceView beside it.
            holder.priceView.setTextColor(activity.getResources().getColor(R.color.uvv_gray));
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newPriceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceAfterDiscount) + " تومان");

            // Hiding a purchased item happens only inside the discount branch, so a purchased item
            // with a zero discount keeps its card.
            if (buyItems.get(position).getBuyStatus().compareTo("1") == 0) {
                //already purchased
                holder.cardView.setVisibility(View.GONE);
            }
        }

        // An empty gift title hides the gift view; otherwise " + " is appended to the title so the
        // two read as one line, e.g. "Course + " followed by the gift text.
        if (buyItems.get(position).getTitleGift().compareTo("") == 0) {
            holder.titlegift.setVisibility(View.GONE);
            holder.title.setText(buyItems.get(position).getTitle());
        } else {
            holder.title.setText(buyItems.get(position).getTitle() + " + ");
            holder.titlegift.setVisibility(View.VISIBLE);
            holder.titlegift.setText(buyItems.get(position).getTitleGift());
        }


        if (buyItems.get(position).getImage().compareTo("") == 0) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            // The thumbnail is a square 21% of the screen width; on a 1080 px screen, 1080 * 0.21
            // = 226.8, truncated to 226 px for both sides.
            holder.thumbnail.getLayoutParams().width = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * .21);
            holder.thumbnail.getLayoutParams().height = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * .21);
            holder.thumbnail.setImageUrl(buyItems.get(position).getImage(), imageLoader);
        }

        // The listener captures the bind-time position but reads buyItems only when tapped, so the
        // list must not change without a rebind in between.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().getPrefManger().getLogin()) {

                    // The price is parsed again as a long for the add-to-cart event; an
                    // unparseable price throws here before the dialog opens.
                    Answers.getInstance().logAddToCart(new AddToCartEvent()
                            .putItemPrice(BigDecimal.valueOf(Long.parseLong(buyItems.get(position).getPrice())))
                            .putItemName(buyItems.get(position).getTitle())
                    );

                    // The dialog receives the raw price strings, market product code and content
                    // id for the tapped item.
                    BuyLesson cdd = new BuyLesson(activity, buyItems.get(position).getPrice(), buyItems.get(position).getPriceAfterDiscount(), buyItems.get(position).getBazzarCode(), buyItems.get(position).getId());
                    cdd.show();
                } else {
                    LoginDialog cdd = new LoginDialog(activity, true);
                    cdd.show();
                }
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_layout2, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count, datetxt, liketxt, username;
        public TextView title, titlegift;
        public CardView cardView;
        public NetworkImageView thumbnail;
        RelativeLayout buyLayout;
        LinearLayout discountLayout;
        TextView discountPercentView, priceView, newPriceView;

        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            titlegift = (TextView) view.findViewById(R.id.titlegift);
            cardView = (CardView) view.findViewById(R.id.cardView);
            thumbnail = (NetworkImageView) view.findViewById(R.id.imageView);
            buyLayout = (RelativeLayout) view.findViewById(R.id.buy);
            discountLayout = (LinearLayout) view.findViewById(R.id.discountLayout);
            discountPercentView = (TextView) view.findViewById(R.id.disPercnt);
            priceView = (TextView) view.findViewById(R.id.price);
            newPriceView = (TextView) view.findViewById(R.id.newprice);

        }
    }

    /**
     * Purchase dialog for one item. sku starts as the market code and is replaced when the server
     * accepts a discount code; typeSelected, paytypeId and lastCheckedPosition are written by
     * PaymentAdapter and read by the buy button.
     */
    public class BuyLesson extends Dialog {

        public Activity activity;
        public Dialog dialog;

        RecyclerView paymentList;
        TextView titleView, priceView, newPriceView;
        Button buyButton;
        EditText discountInput;
        ImageView checkImage;
        ProgressBar discountProgress;
        /**
         * An empty discountCode means no code is applied; the billing path sends "0" in its place,
         * while the external payment page gets an empty parameter.
         */
        String sku, discountCode = "";
        String price, priceAfterDiscount;
        String bazaarCode, contentId;
        ConnectionDetector connectionDetector;
        /**
         * -1 means no payment method has been chosen, and the buy button refuses to proceed in
         * that state.
         */
        private int lastCheckedPosition = -1;
        private String typeSelected, paytypeId;
        RelativeLayout descriptionLayout;
        private ToggleButton tozihatToggle;


        public BuyLesson(Activity activity, String price, String priceAfterDiscount, String bazaarCode, String contentId) {
            super(activity);
            this.activity = activity;
            this.price = price;
            this.priceAfterDiscount = priceAfterDiscount;
            this.bazaarCode = bazaarCode;
            this.contentId = contentId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, or the window
            // ignores it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog2_buy);

            paymentList = (RecyclerView) findViewById(R.id.recycler_view);
            titleView = (TextView) findViewById(R.id.title);
            priceView = (TextView) findViewById(R.id.price);
            newPriceView = (TextView) findViewById(R.id.newprice);
            buyButton = (Button) findViewById(R.id.buy);
            checkImage = (ImageView) findViewById(R.id.check);
            discountProgress = (ProgressBar) findViewById(R.id.progressDiscount);
            discountInput = (EditText) findViewById(R.id.username);
            tozihatToggle = (ToggleButton) findViewById(R.id.toggle);
            descriptionLayout = (RelativeLayout) findViewById(R.id.tozihat_content);

            // Connection detector class
            connectionDetector = new ConnectionDetector(activity);

            titleView.setText(paymentTitle);

            // Unlike the list row, which checks the discount percent, the dialog decides by
            // whether priceAfterDiscount is an empty string.
            if (priceAfterDiscount.compareTo("") == 0) {
                int priceInt = Integer.parseInt(price);
                priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceInt) + " تومان");
                newPriceView.setVisibility(View.GONE);
            } else {
                newPriceView.setVisibility(View.VISIBLE);
                int priceInt = Integer.parseInt(price);
                int priceAfterDiscountInt = Integer.parseInt(priceAfterDiscount);
                priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceInt) + " تومان");
                priceView.setTextColor(activity.getResources().getColor(R.color.uvv_gray));
                priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                newPriceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceAfterDiscountInt) + " تومان");
            }

            // An empty code only shows a warning; any other input is sent to the server by
            // checkDiscountCode.
            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (discountInput.getText().toString().length() == 0) {
                        Toasty.warning(activity, " کد تخفیفی وارد نکرده اید .", Toast.LENGTH_SHORT, true).show();
                    } else {
                        checkDiscountCode(discountInput.getText().toString());
                    }
                }
            });

            // setHolder preloads typeSelected and paytypeId from the first method, but
            // lastCheckedPosition stays -1 until a method is tapped or the list holds a single
            // entry.
            PaymentAdapter adapter = new PaymentAdapter(activity);
            adapter.setHolder();
            paymentList.setHasFixedSize(true);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
            paymentList.setLayoutManager(manager);
            paymentList.setAdapter(adapter);
            // Nested scrolling is turned off so the list scrolls together with the dialog's
            // content.
            paymentList.setNestedScrollingEnabled(false);

            //toggle listener

            tozihatToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The toggle state has already flipped when the click arrives, so unchecked
                    // means the user just closed the description.
                    if (!tozihatToggle.isChecked()) {
                        collapse(descriptionLayout);
                    } else {
                        expand(descriptionLayout);
                    }

                }
            });

            // Purchases start on the item's normal market code; a server-accepted discount code
            // replaces it.
            sku = bazaarCode;

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast toast;

                    // Checked first, so when any of the listed packages is installed no payment
                    // branch runs and only the warning appears.
                    if (checkLuckyPatcher()) {

                        toast = Toasty.warning(activity, "لطفا ابتدا اپلیکیشن لاکی پچر را از دستگاه خود حذف کنید . سپس  دوباره اقدام  فرمایید", Toast.LENGTH_LONG, true);

                    } else if (lastCheckedPosition == -1) {
                        toast = Toasty.info(activity, "لطفا روش پرداخت را انتخاب کنید .", Toast.LENGTH_LONG, true);
                    } else {

                        // Type "1" starts in-app billing and type "2" opens the external payment
                        // page; any other type returns without a message.
                        if (typeSelected.compareTo("1") == 0) {
                            //bazar

                            try {
                                Log.d("baz code", sku + " -- ");
                                // 10002 is the request code of the purchase flow
                                mHelper.launchPurchaseFlow(activity, sku, 10002, purchaseFinishedListener, "buyingShare");
                                return;
                            } catch (Exception e) {
                                // A failure while starting the flow falls through to show this
                                // warning.
                                toast = Toasty.warning(activity, "به مارکت متصل نشد . لطفا دوباره سعی کنید ");
                            }

                        } else {
                            if (typeSelected.compareTo("2") == 0) {
                                // online payment page
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay.shop.example?discountCode=" + Uri.encode(discountCode) + "&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + contentId + "&shopCenterId=" + AppController.shopCenterId + "&payTypeId=" + paytypeId + "&shopContentName=" + sku));
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            // Returning here also skips toast.show() when the type is neither "1"
                            // nor "2", since toast was never assigned on that path.
                            return;
                        }
                    }
                    // Reached only from the three branches that assign toast.
                    toast.show();
                }
            });


        }

        /**
         * Returns true at the first listed package that is installed and false only after all
         * seven lookups fail.
         */
        private boolean checkLuckyPatcher() {
            if (packageExists("com.android.vending.billing.InAppBillingService.CRAC"))
                return true;
            if (packageExists("com.android.vending.billing.InAppBillingService.CLON"))
                return true;
            if (packageExists("com.dimonvideo.luckypatcher"))
                return true;
            if (packageExists("com.patcherluckymods.hack"))
                return true;
            if (packageExists("com.chelpus.lackypatch"))
                return true;
            if (packageExists("com.android.vending.billing.InAppBillingService.LACK"))
                return true;
            if (packageExists("com.android.vending.billing.InAppBillingService.LOCK"))
                return true;

            return false;
        }

        /**
         * getApplicationInfo throws for a package that is not installed, and any exception is read
         * as absent.
         */
        private boolean packageExists(String packageName) {
            ApplicationInfo info;
            try {
                PackageManager pm  = activity.getPackageManager();
                info = pm.getApplicationInfo(packageName, 0);
            } catch (Exception e) {
                return false;
            }
            return info != null;
        }

        /**
         * Nested list of payment methods whose selection writes directly into the enclosing
         * dialog's typeSelected, paytypeId and lastCheckedPosition.
         */
        public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {

            private final Activity activity;

            public PaymentAdapter(Activity activity) {
                this.activity = activity;
            }

            @Override
            public int getItemCount() {
                return paymentItemList.size();
            }

            @Override
            public void onBindViewHolder(final MyViewHolder holder, final int position) {
                holder.title.setText(paymentItemList.get(position).getName());

                // With exactly one method, binding selects it automatically, so the user can buy
                // without tapping a radio button.
                if (paymentItemList.size() == 1) {
                    typeSelected = paymentItemList.get(0).getType();
                    paytypeId = paymentItemList.get(0).getId();
                    lastCheckedPosition = holder.getAdapterPosition();
                }

                // Only the row at lastCheckedPosition is checked; since every selection rebinds
                // all rows, the previously checked radio clears and the group acts as a single
                // choice.
                holder.selectionState.setChecked(position == lastCheckedPosition);

                Log.d("titl", paymentItemList.get(position).getName() + " -- ");

                if (imageLoader == null)
                    imageLoader = AppController.getInstance().getImageLoader();

                holder.thumbnail.setImageUrl(paymentItemList.get(position).getImage(), imageLoader);

                // The radio button and the whole row do the same thing: item data comes from the
                // captured bind position, while the checked index comes from the holder's current
                // adapter position.
                holder.selectionState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        typeSelected = paymentItemList.get(position).getType();
                        paytypeId = paymentItemList.get(position).getId();

                        lastCheckedPosition = holder.getAdapterPosition();
                        // notifyDataSetChanged rebinds every row so the old selection unchecks.
                        notifyDataSetChanged();
                    }
                });

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        typeSelected = paymentItemList.get(position).getType();
                        paytypeId = paymentItemList.get(position).getId();

                        lastCheckedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });


            }

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.payment_layout, parent, false);

                return new MyViewHolder(itemView);
            }

            public class MyViewHolder extends RecyclerView.ViewHolder {
                public TextView count, username;
                public TextView title;
                public NetworkImageView thumbnail;
                public RadioButton selectionState;
                public RelativeLayout cardView;

                public MyViewHolder(View view) {
                    super(view);

                    title = (TextView) view.findViewById(R.id.title);
                    cardView = (RelativeLayout) view.findViewById(R.id.cardView);
                    thumbnail = (NetworkImageView) view.findViewById(R.id.image);
                    selectionState = (RadioButton) view.findViewById(R.id.offer_select);
                }
            }

            /**
             * Reads the first method unconditionally, so an empty paymentItemList throws
             * IndexOutOfBoundsException here.
             */
            public void setHolder() {
                typeSelected = paymentItemList.get(0).getType();
                paytypeId = paymentItemList.get(0).getId();
                notifyDataSetChanged();
            }
        }

        /**
         * Reports a billing purchase to the server and interprets the reply. A reply of exactly
         * "[{}]" counts as failure; otherwise the first object's buyStatus must equal "1" before
         * anything else happens.
         */
        private void sendBuy(String url) {
            if (connectionDetector.isConnectingToInternet()) {

                // The discount progress bar doubles as the busy indicator for this request.
                discountProgress.setVisibility(View.VISIBLE);

                JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());
                                discountProgress.setVisibility(View.GONE);
                                // The failure check compares the serialized array text, so an
                                // empty array "[]" does not match and goes on to getJSONObject(0),
                                // which throws JSONException.
                                if (response.toString().compareTo("[{}]") == 0) {

                                    Toasty.warning(activity, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT, true).show();

                                } else {
                                    try {

                                        JSONObject jObj = response.getJSONObject(0);

                                        //share
                                        if (isEshterak) {
                                            // Any status other than "1" returns quietly, leaving
                                            // the dialog open and the addBuy entry in place.
                                            if (jObj.getString("buyStatus").compareTo("1") != 0)
                                                return;

                                            // Subscriptions store the returned subscribeNumDate as
                                            // the account's remaining days before the success
                                            // toast.
                                            AppController.getInstance().getPrefManger().setAccountDays(jObj.getString("subscribeNumDate"));

                                            Toasty.success(activity, "اشتراک شما با موفقیت فعال شد .", Toast.LENGTH_SHORT, true).show();
                                            Log.d("Buy Share", "Consumption successful. Provisioning.");

                                            // deleteBuy runs only after a confirmed status,
                                            // pairing with the addBuy call made in
                                            // purchaseFinishedListener.
                                            db.deleteBuy();

                                            dismiss();

                                            // An empty payResultText sends the user to
                                            // MainActivity; otherwise PurchaseCompleteActivity
                                            // opens with that text in the "content" extra, and
                                            // both paths finish the host activity.
                                            if (jObj.getString("payResultText").compareTo("") == 0) {
                                                Intent intent = new Intent(activity, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            } else {
                                                Intent intent = new Intent(activity, PurchaseCompleteActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("content", jObj.getString("payResultText"));
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }



                                        } else {
                                            if (jObj.getString("buyStatus").compareTo("1") != 0)
                                                return;

                                            Toasty.success(activity, "خرید شما با موفقیت انجام شد .", Toast.LENGTH_SHORT, true).show();

                                            db.deleteBuy();

                                            dismiss();

                                            // Send intent to notify UI a buy success
                                            Log.d("Buy Share", "Consumption buyin suc. Provisioning.");

                                            Intent intent = new Intent(activity, MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            activity.startActivity(intent);

                                            activity.finish();


                                        }

                                    } catch (JSONException e) {
                                        // A missing key such as buyStatus only prints the stack
                                        // trace; no toast appears, and the progress bar was
                                        // already hidden above.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        Toasty.warning(activity, "تکمیل فرآیند خرید انجام نشد.", Toast.LENGTH_SHORT, true).show();
                        discountProgress.setVisibility(View.GONE);
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonArrayReq);
            } else {

                Toasty.warning(activity, "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
            }
        }

        private void checkDiscountCode(final String discountCodeInput) {
            // The code is URL-encoded, while user id, content id and the stored hash are appended
            // as they are.
            String url = ServerUrls.URL + "checkDiscountCode&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + contentId + "&discountCode=" + Uri.encode(discountCodeInput) + "&password=" + AppController.getInstance().getPrefManger().getHash();


            if (connectionDetector.isConnectingToInternet()) {

                discountProgress.setVisibility(View.VISIBLE);

                JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());
                                discountProgress.setVisibility(View.GONE);

                                // A rejected code restores the original price and resets sku and
                                // discountCode, dropping any code accepted earlier.
                                if (response.toString().compareTo("[{}]") == 0) {

                                    Toasty.error(activity, "کد وارد شده صحیح نمی باشد. ", Toast.LENGTH_LONG, true).show();
                                    int priceInt = Integer.parseInt(price);
                                    priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceInt) + " تومان");
                                    priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    newPriceView.setVisibility(View.GONE);

                                    sku = bazaarCode;
                                    discountCode = "";
                                } else {
                                    try {

                                        // The success toast is shown before parsing, so a
                                        // JSONException afterwards leaves it visible without
                                        // updating the price or sku.
                                        Toasty.success(activity, "کد تخفیف شما با موفقیت اعمال شد.", Toast.LENGTH_LONG, true).show();
                                        JSONObject jObj = response.getJSONObject(0);
                                        newPriceView.setVisibility(View.VISIBLE);


                                        int priceInt = Integer.parseInt(price);
                                        // The discounted price comes from the server's reply
                                        // rather than the list item's priceAfterDiscount.
                                        int priceAfterDiscountInt = Integer.parseInt(jObj.getString("priceAfterDiscount"));
                                        priceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceInt) + " تومان");
                                        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        newPriceView.setText(NumberFormat.getNumberInstance(Locale.US).format(priceAfterDiscountInt) + " تومان");

                                        // Later billing purchases use the server's discounted
                                        // product code, and discountCode keeps the input text so
                                        // it is sent with the purchase report.
                                        sku = jObj.getString("bazzarCode");
                                        discountCode = discountInput.getText().toString();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        Toasty.error(activity, "کد وارد شده صحیح نمی باشد.", Toast.LENGTH_LONG, true).show();
                        discountProgress.setVisibility(View.GONE);
                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsonArrayReq);
            } else {

                Toasty.warning(activity, "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
            }

        }

        /**
         * Shrinks the view from its measured height toward zero and hides it with GONE at the end;
         * the duration is set to 0.
         */
        public void collapse(final View view) {
            final int initialHeight = view.getMeasuredHeight();

            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    }
                    else{
                        // For example, with an initial height of 200 and interpolatedTime 0.25,
                        // the height becomes 200 - 50 = 150.
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            anim.setDuration(0);
            view.startAnimation(anim);
        }

        public void expand(final View view) {
            // The view is measured first so the final height is known before the animation starts
            // from a height of 1.
            view.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final int targetHeight = view.getMeasuredHeight();

            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // For example, with a target of 300 at interpolatedTime 0.5 the height is 150;
                    // at 1 it returns to WRAP_CONTENT so later content changes can still resize
                    // the view.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? RelativeLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            anim.setDuration(0);
            view.startAnimation(anim);
        }

        /**
         * On failure it shows a warning and stops. On success with a matching sku it stores the
         * purchase locally, builds bookurl, and then either consumes the purchase (subscriptions)
         * or reports it to the server directly.
         */
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.d("Buy Share", "Purchase finished: " + result + ", purchase: " + purchase);

                if (result.isFailure()) {
                    Log.d("Buy Share", "Error purchasing: " + result);
                    Toasty.warning(activity, "پرداخت تکمیل نشد . ", Toast.LENGTH_LONG, true).show();
                    return;
                }

                else {

                    Log.d("Buy Share", "Purchase successful.");

                    // A purchase whose sku differs from the current one is ignored without any
                    // message.
                    if (purchase.getSku().equals(sku)) {
                        Log.d("Buy Share", "Purchase is premium upgrade. Congratulating user.");

                        // The stored key joins the code, or "0" when there is none, with "&&" and
                        // the sku; the last flag is "false" only for a non-subscription bought
                        // with a discount code.
                        if (discountCode.length() == 0) {
                            if (isEshterak) {
                                db.addBuy(contentId, "0" + "&&" + sku, purchase.getToken(), "true");
                            } else {
                                db.addBuy(contentId, "0" + "&&" + sku, purchase.getToken(), "true");
                            }
                        } else {
                            if (isEshterak) {
                                db.addBuy(contentId, discountCode + "&&" + sku, purchase.getToken(), "true");
                            } else {
                                db.addBuy(contentId, discountCode + "&&" + sku, purchase.getToken(), "false");
                            }
                        }

                        // Without a code the server receives discountCode=0; otherwise the encoded
                        // code is sent, along with the purchase token and the sku.
                        if (discountCode.length() == 0)
                            bookurl = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + contentId + "&discountCode=0" + "&token=" + purchase.getToken() + "&password=" + AppController.getInstance().getPrefManger().getHash() + "&shopContentName=" + sku;
                        else
                            bookurl = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + contentId + "&discountCode=" + Uri.encode(discountCode) + "&token=" + purchase.getToken() + "&password=" + AppController.getInstance().getPrefManger().getHash() + "&shopContentName=" + sku;


                        // Subscriptions are reported only after consumption succeeds, through
                        // consumeFinishedListener; other purchases are reported immediately.
                        if (isEshterak)
                            mHelper.consumeAsync(purchase, consumeFinishedListener);
                        else
                            sendBuy(bookurl);
                    }
                }
            }
        };

        /**
         * Sends bookurl to the server only when consumption succeeds; a failed consumption is only
         * logged and the server is not told.
         */
        IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d("Buy Share", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                // no billing helper, nothing to do
                if (mHelper == null) return;

                if (result.isSuccess()) {
                    sendBuy(bookurl);
                }
                Log.d("Buy Share", "End consumption flow.");
            }
        };
    }

}
