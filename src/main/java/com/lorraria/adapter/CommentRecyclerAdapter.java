/*
 * Feeds a RecyclerView with a rating header at position 0, followed by one row per comment, so
 * each adapter position is one higher than its list index. Comment rows show the author, date,
 * text, star rating and, when flagged, a linked answer; tapping them opens profile or
 * comment-thread screens. The header opens the comment editor when preferences report a logged-in
 * user, and otherwise shows the helper package's login dialog. A nested login dialog posts
 * credentials with Volley, stores the returned user fields in preferences and restarts the host
 * activity. Its nested reset dialog sends an email address through an AsyncTask over
 * HttpURLConnection.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.lorraria.R;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.Profiles;
import com.lorraria.activity.Signup;
import com.lorraria.activity.SingleBook;
import com.lorraria.activity.SingleComment;
import com.lorraria.activity.WriteComment;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Comment;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by submitForm just before checkLogin enqueues the request, and read later in getParams
     * when Volley builds the body. It holds "1" when the premium preference is set and "0"
     * otherwise.
     */
    private String olduser;

    /**
     * getItemViewType returns this only for position 0. Every other position gets the default type
     * from the superclass, which is 0, so onCreateViewHolder inflates a comment row for them.
     */
    private static final int HEADER_VIEW = 1;
    /**
     * Replaced on every onBindViewHolder call with a font freshly loaded from assets.
     */
    Typeface typeface;
    /**
     * Refreshed from preferences each time the header is bound. The header's click listener reads
     * it at tap time, so it reflects the login state as of the last header bind.
     */
    private boolean isLogin = false;

    private Context mContext;

    /**
     * Adapter position p reads index p - 1 from this list. With 3 comments, positions 1..3 map to
     * indices 0..2.
     */
    ArrayList<Comment> comments;
    ImageLoader imageLoader;
    /**
     * Host screen used for the header's login dialog, for toasts, and for the restart after a
     * successful login.
     */
    private final Activity activity;

    /**
     * Passed to WriteComment and SingleComment so those screens know which content the comments
     * belong to.
     */
    private final String contentId;
    /**
     * Parsed with Float.parseFloat for the header. An empty string means no rating yet; rateNum is
     * shown as given.
     */
    private final String rate;
    private final String rateNum;

    public CommentRecyclerAdapter(Context mContext, ArrayList<Comment> comments, Activity activity, String contentId, String rate, String rateNum) {
        this.mContext = mContext;
        this.comments = comments;
        this.activity=activity;
        this.contentId=contentId;
        this.rate=rate;
        this.rateNum=rateNum;
    }


    /**
     * Views of comment_list_rate_item. The answer views are part of the same layout and are only
     * shown or hidden during binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user, date, comment;
        public NetworkImageView thumbnail;
        RatingBar ratingBar;

        public ImageView icon;
        public CardView cardView;
        CircularNetworkImageView userImage;

        //ANSWER
        RelativeLayout answerLayout;
        public TextView ans_user,ans_answercount, ans_date, ans_comment;
        CircularNetworkImageView answerUserImage;

        public MyViewHolder(View view) {
            super(view);
            user = (TextView) view.findViewById(R.id.user);
            date = (TextView) view.findViewById(R.id.date);
            comment = (TextView) view.findViewById(R.id.comment);

            comment = (TextView) view.findViewById(R.id.comment);
            cardView = (CardView) view.findViewById(R.id.card_view);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            userImage = (CircularNetworkImageView) view.findViewById(R.id.userimg);

            //LINKED ANSWER
            answerLayout=(RelativeLayout) view.findViewById(R.id.answerlayout);
            ans_user= (TextView) view.findViewById(R.id.ans_user);
            ans_answercount=(TextView) view.findViewById(R.id.answercount);
            ans_date=(TextView) view.findViewById(R.id.ans_date);
            ans_comment=(TextView) view.findViewById(R.id.ans_comment);
            answerUserImage=(CircularNetworkImageView) view.findViewById(R.id.ans_userimg);
        }
    }

    /**
     * Fills its content once, in the constructor, from the comment count and the rate present when
     * the holder is created. onBindViewHolder only sets the click listener, so the texts are not
     * refreshed on later binds.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        RatingBar rateBar;
        TextView rateText;
        TextView rateItText;
        CardView cardView;

        public HeaderViewHolder(View view) {
            super(view);
            rateBar = (RatingBar) view.findViewById(R.id.ratingBar);
            rateText = (TextView) view.findViewById(R.id.rateTxt);
            rateItText = (TextView) view.findViewById(R.id.rateit);
            cardView = (CardView) view.findViewById(R.id.cardview);

            // Any exception here is swallowed and the header is left partly filled. This includes
            // a null rate, which fails on compareTo, and a non-numeric rate, which fails in
            // parseFloat.
            try {
                // Only an empty list replaces rateItText. When comments exist, the layout's own
                // text stays.
                if (comments.size() == 0) {
                    rateItText.setText("اولین نظر را شما بدهید.");
                }

           // An empty rate gives zero stars and a cleared text. For rate "4" and rateNum "12", the
           // bar shows 4 stars and the text starts with "4.0", because the parsed float is
           // concatenated rather than the original string.
           if (rate.compareTo("") == 0) {
                rateBar.setRating(0);
                rateBar.setActivated(false);
               rateText.setText("");
            } else {
                rateBar.setRating(Float.parseFloat(rate));
                rateBar.setActivated(false);
               rateText.setText(Float.parseFloat(rate) + " امتیاز از مجموع  " + rateNum + " رای");
            }

        } catch (Exception e) {

        }

    }
}

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the header.
        if (comments == null) return 0;

        // This gives the same count as size() + 1 would. Both branches yield one header plus one
        // row per comment, so 3 comments give 4 items.
        if (comments.size() == 0)
            return 1;
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header sits only at position 0. This is why every comment lookup subtracts one from
        // the position.
        if (position == 0) return HEADER_VIEW;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The font is reloaded from assets on every bind and shared by every text view set in this
        // call.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/isans.ttf");


        try {
            // The whole bind sits inside this try. An exception, for example from a non-numeric
            // commentRate or a null isAnswer, is printed and leaves the row partly bound, skipping
            // the steps after it.
            if (viewHolder instanceof MyViewHolder) {
                final MyViewHolder holder = (MyViewHolder) viewHolder;

                // Fetched lazily from the application singleton, then reused for every row's
                // network images.
                if (imageLoader == null)
                    imageLoader = AppController.getInstance().getImageLoader();

                holder.user.setText(comments.get(position - 1).getUserRealName());
                holder.date.setText(comments.get(position-1).getDate());

                holder.comment.setText(comments.get(position-1).getComment());

                holder.userImage.setImageUrl(comments.get(position-1).getUserPictureUrl(), imageLoader);
                // commentRate is text that must parse as a float. If it doesn't, the listeners and
                // the answer section below are never set for this row.
                holder.ratingBar.setRating(Float.parseFloat(comments.get(position - 1).getCommentRate()));
                holder.ratingBar.setActivated(false);


                //SET TYPEFACE
                holder.user.setTypeface(typeface);
                holder.date.setTypeface(typeface);
                holder.comment.setTypeface(typeface);

                // The listener captures the position from this bind. Recycled holders are bound
                // again, and each bind replaces the listener, so the click always matches the
                // displayed comment. Passing the Comment as an extra requires it to be
                // Serializable or Parcelable.
                holder.ans_answercount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SingleComment.class);
                        intent.putExtra("comment", comments.get(position-1));
                        intent.putExtra("contentId", contentId);

                        mContext.startActivity(intent);
                    }
                });

                // Sends the comment author's details to the Profiles screen under userId,
                // userName, userDesc, userPic and userScore.
                holder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, Profiles.class);
                        intent.putExtra("userId", comments.get(position-1).getUserId());
                        intent.putExtra("userName", comments.get(position-1).getUserRealName());
                        intent.putExtra("userDesc", comments.get(position-1).getUserDescription());
                        intent.putExtra("userPic", comments.get(position-1).getUserPictureUrl());
                        intent.putExtra("userScore", comments.get(position-1).getUserScore());
                        mContext.startActivity(intent);
                    }
                });

                // Only the exact string "1" shows the linked answer; any other value hides it.
                // Holders are recycled, so the else branch is needed to hide an answer left
                // visible by an earlier binding.
                if(comments.get(position-1).getIsAnswer().compareTo("1")==0) {
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.answerUserImage.setImageUrl(comments.get(position - 1).getAnswerUserPictureUrl(),imageLoader);

                    // The count is wrapped in the label text, so a count of 2 shows as the label
                    // followed by "(2)".
                    holder.ans_answercount.setText("پاسخ ("+comments.get(position-1).getAnswerCount()+")");
                    holder.ans_user.setText(comments.get(position-1).getAnswerUserRealName());
                    holder.ans_comment.setText(comments.get(position-1).getAnswerComment());
                    holder.ans_date.setText(comments.get(position-1).getAnswerDate());

                    // Uses the same extra keys as the author's profile click, but fills them with
                    // the answering user's fields.
                    holder.answerUserImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, Profiles.class);
                            intent.putExtra("userId", comments.get(position-1).getAnswerUserId());
                            intent.putExtra("userName", comments.get(position-1).getAnswerUserRealName());
                            intent.putExtra("userDesc", comments.get(position-1).getAnswerUserDescription());
                            intent.putExtra("userPic", comments.get(position-1).getAnswerUserPictureUrl());
                            intent.putExtra("userScore", comments.get(position-1).getAnswerUserScore());
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    // Hides any answer section left over from a comment previously bound to this
                    // recycled holder.
                    holder.answerLayout.setVisibility(View.GONE);
                }
            } else if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                // The login state is read when the header is bound, not when it is tapped.
                isLogin = AppController.getInstance().getPrefManger().getLogin();

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLogin) {
                            Intent intent = new Intent(mContext, WriteComment.class);
                            intent.putExtra("contentId", contentId);
                            mContext.startActivity(intent);
                        } else {
                            // Uses the helper package's LoginDialog, not the nested LoginDialog
                            // class below, and passes the host activity with true.
                            com.lorraria.helper.LoginDialog cdd = new com.lorraria.helper.LoginDialog(activity, true);
                            cdd.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only HEADER_VIEW inflates list_item_header; every other view type gets a comment row.
        if (viewType == HEADER_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_header, parent, false);
            return new HeaderViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_rate_item, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * A non-static inner class: it reads the adapter's mContext and writes the adapter's olduser
     * field. cd, pDialog, the inputs and their layouts are assigned only in onCreate, so the
     * dialog must be shown before submitForm or checkLogin can run.
     */
    public class LoginDialog extends Dialog {
        private TextInputLayout inputLayoutEmail, inputLayoutPassword;
        private EditText inputEmail, inputPassword;
        public Dialog dialog;
        TextView diagText;
        public Activity activity;
        Button signupButton, loginButton, forgetButton;
        private Typeface fatype;
        private ProgressDialog pDialog;
        private ConnectionDetector cd;

        public LoginDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }



        /**
         * Runs the checks in order and stops at the first failure. If the email is invalid, the
         * password's error state is not updated. Only after both pass does it set olduser and
         * check connectivity.
         */
        private void submitForm() {
            if (!validateEmail()) {
                return;
            }
            if (!validatePassword()) {
                return;
            }
            if (AppController.getInstance().getPrefManger().getPremium()) {
                olduser = "1";
            } else {
                olduser = "0";
            }
            // The login endpoint is the base ServerUrls.URL with "loginMember" appended.
            String uri = ServerUrls.URL + "loginMember";
            Log.d("URRL", uri);
            if (cd.isConnectingToInternet()) {
                checkLogin(uri);
            } else {
                Toasty.warning(activity, "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
            }
        }


        private boolean validateEmail() {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                inputLayoutEmail.setError(getContext().getString(R.string.err_msg_email));
                inputLayoutEmail.setTypeface(fatype);
                requestFocus(inputEmail);
                return false;
            } else {
                inputLayoutEmail.setErrorEnabled(false);
            }

            return true;
        }

        private boolean validatePassword() {
            if (inputPassword.getText().toString().trim().isEmpty()) {
                inputLayoutPassword.setError(getContext().getString(R.string.err_msg_password));
                inputLayoutPassword.setTypeface(fatype);
                requestFocus(inputPassword);
                return false;
            } else {
                inputLayoutPassword.setErrorEnabled(false);
            }

            return true;
        }

        /**
         * Patterns.EMAIL_ADDRESS must match the whole string, not just a part of it.
         */
        private boolean isValidEmail(String email) {
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        /**
         * The soft keyboard is only forced visible when the view actually accepts focus.
         */
        private void requestFocus(View view) {
            if (view.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }

        /**
         * Revalidates its field after every edit, so the error appears or clears as the user
         * types, not only when submitting.
         */
        private class MyTextWatcher implements TextWatcher {

            private View view;

            private MyTextWatcher(View view) {
                this.view = view;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // The watched views are the EditTexts themselves
                int i = view.getId();
                // Dispatches on the id of the watched view. Views with any other id are ignored.
                if (i == R.id.password) {
                    validatePassword();
                } else if (i == R.id.username) {
                    validateEmail();
                }
            }
        }

        /**
         * Replaces null values of the POST params with empty strings
         */
        private Map<String, String> checkParams(Map<String, String> map) {
            // The values at risk are olduser and the two static ids read from SingleBook.
            // Replacing only the values of existing keys keeps every key in the body.
            for (Map.Entry<String, String> pairs : map.entrySet()) {
                if (pairs.getValue() == null) {
                    map.put(pairs.getKey(), "");
                }
            }
            return map;
        }


        /**
         * Shows the shared progress dialog, then enqueues a POST whose callbacks run later. A
         * plain "0" body ends quietly. Otherwise the body is read as a JSON array whose first
         * element is an object. A result of "0" shows an error toast, and any other result stores
         * the user's fields and restarts the host activity.
         */
        public void checkLogin(String uri) {

            pDialog.show();
            pDialog.setMessage("در حال ارسال اطلاعات");

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    uri, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The response carries the password hash, so its content is not logged
                    Log.d("see 2", "response received");
                    // A bare "0" body closes the progress dialog and shows no message.
                    if (response.toString().compareTo("0") == 0) {
                        pDialog.hide();
                        pDialog.dismiss();
                        return;
                    }

                    try {
                        // Expected keys are result, ID, title, description, email, picture_url,
                        // score and passwordHash. A missing key or a non-array body throws
                        // JSONException, which is printed; the progress dialog is then closed
                        // below with no toast.
                        JSONObject responseObj = (JSONObject) new JSONArray(response).get(0);
                        if (responseObj.getString("result").compareTo("0") == 0) {
                            pDialog.hide();
                            pDialog.dismiss();
                            Toasty.error(activity, "ایمیل یا رمز عبور شما اشتباه است.", Toast.LENGTH_LONG, true).show();
                        } else {
                            // user successfully logged in

                            AppController.getInstance().getPrefManger().setLogin("pre");
                            // The string "pre" is stored as the login value before the user fields
                            // are saved one after another.
                            AppController.getInstance().getPrefManger().setUserId(responseObj.getString("ID"));

                                AppController.getInstance().getPrefManger().setUserName(responseObj.getString("title"));
                            AppController.getInstance().getPrefManger().setDescription(responseObj.getString("description"));
                            AppController.getInstance().getPrefManger().setEmail(responseObj.getString("email"));
                            AppController.getInstance().getPrefManger().setPicture(responseObj.getString("picture_url"));
                            AppController.getInstance().getPrefManger().setScore(responseObj.getString("score"));
                            AppController.getInstance().getPrefManger().setHash(responseObj.getString("passwordHash"));

                            Toasty.success(activity, "با موفقیت به اکانت خود وارد شدید .", Toast.LENGTH_LONG, true).show();
                            // Finishing the activity and starting it again with the same intent
                            // rebuilds the screen, so the header rebinds and reads the new login
                            // state.
                            activity.finish();
                            activity.startActivity(activity.getIntent());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Reached after the success path and after a JSONException, so the progress
                    // dialog is closed in both cases.
                    pDialog.hide();
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures close the progress dialog and show a generic error
                    // toast.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    pDialog.hide();
                    pDialog.dismiss();

                    Toasty.error(activity, "با خطا مواجه شد .", Toast.LENGTH_SHORT, true).show();
                }

            }) {


                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to login url
                    Map<String, String> params = new HashMap<String, String>();
                    // Called when Volley builds the request body, so the field texts are read at
                    // send time. They are sent untrimmed, although validateEmail checks a trimmed
                    // copy.
                    Log.d("SSs", "SEND POST");
                    params.put("email", inputEmail.getText().toString());
                    params.put("password", inputPassword.getText().toString());
                    params.put("oldUser", olduser);
                    // Device registration ids come from static fields on SingleBook and may be
                    // null, which checkParams turns into empty strings.
                    params.put("onesignalId", SingleBook.onesignalId);
                    params.put("gcm", SingleBook.regId);
                    return checkParams(params);
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq);


        }

        /**
         * Assigns every field that submitForm, checkLogin and the nested ForgetDialog rely on, so
         * none of them work before the dialog is shown.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_login);
            // Connectivity is checked through the adapter's context, not the dialog's own.
            cd = new ConnectionDetector(mContext);
            dialog = new Dialog(getContext());

            //INITIALIZE UI VIEWS:
            signupButton = (Button) findViewById(R.id.btnSignup);
            loginButton = (Button) findViewById(R.id.btnLogin);
            forgetButton = (Button) findViewById(R.id.btnForget);


            // This progress dialog is also shown and hidden by the reset dialog's background task.
            pDialog=new ProgressDialog(activity);

            inputEmail = (EditText) findViewById(R.id.username);
            inputPassword = (EditText) findViewById(R.id.password);
            diagText = (TextView) findViewById(R.id.diag_text);

            diagText.setText("برای ارسال نظر خود باید وارد اکانت خود شوید .");


            // Masks the typed password.
            inputPassword.setTransformationMethod(new PasswordTransformationMethod());


            // The TextInputLayouts are looked up only a few lines later. The watchers fire on
            // later edits, by which time both layouts are set.
            inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
            inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

            inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_user);
            inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_password);

            fatype = Typeface.createFromAsset(activity.getAssets(), "fonts/isans.ttf");

            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login dialog is closed before the sign-up screen opens.
                    dismiss();
                    Intent intent = new Intent(activity, Signup.class);
                    activity.startActivity(intent);
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitForm();
                }
            });
            forgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset dialog opens on top of the login dialog, which stays open beneath
                    // it.
                    ForgetDialog forgetDialog = new ForgetDialog(activity);
                    forgetDialog.show();

                }
            });

        }

        /**
         **********************************************
         ****************ForgetDialog******************
         **********************************************
         **/

        public class ForgetDialog extends Dialog {
            /**
             * An inner class of LoginDialog, so it shares cd and pDialog. Its onCreate also
             * reassigns the outer loginButton field to this dialog's send button.
             */
            public Activity activity;

            private TextToSpeech textToSpeech;
            EditText emailInput;
            /**
             * Written by the background task and read in onPostExecute. It stays null until a
             * request has finished.
             */
            String response;

            public Dialog dialog;

            public ForgetDialog(Activity activity) {
                super(activity);
                this.activity = activity;
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.custom_forget);
                //INITIALIZE UI VIEWS:


                loginButton = (Button) findViewById(R.id.send);

                emailInput=(EditText) findViewById(R.id.edit);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast toast;
                        // An empty or whitespace-only email shows a plain error toast and sends
                        // nothing.
                        if (emailInput.getText().toString().trim().length() > 0) {
                            if (cd.isConnectingToInternet()) {
                                String uri;
                                try {
                                    uri = ServerUrls.URL + "resetUserPassword&email=" + URLEncoder.encode(emailInput.getText().toString(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // A new task is created on each tap, because an AsyncTask instance
                                // can only be executed once.
                                new checkEmail().execute(uri);
                                Log.d("CHANGING", uri);

                            } else {
                                toast= Toasty.warning(activity, "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true);
                                toast.show();
                            }

                        } else {
                            toast= Toast.makeText(activity, getContext().getResources().getString(R.string.err_msg_email)
                                    , Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                });

            }

            /**
             * doInBackground runs sendPostRequest on a worker thread and returns null. The outcome
             * reaches onPostExecute through the dialog's response field, not through the result
             * parameter.
             */
            public class checkEmail extends AsyncTask<String, String, String> {
                public void sendPostRequest(String requestURL, JSONObject obj) {

                    URL url;
                    try {
                        url = new URL(requestURL);

                        // The message has no content, so out has length zero and the email travels
                        // only in the URL query.
                        String message = new StringBuilder().toString();

                        Log.v("post", "Posting '" + message + "' to " + url);
                        byte[] out = message.getBytes();

                        HttpURLConnection conn = null;
                        try {

                            Log.d("URL", "> " + url);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            // Fixed-length streaming must match the number of bytes written below;
                            // here that is the length of out.
                            conn.setFixedLengthStreamingMode(out.length);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                            OutputStream os = conn.getOutputStream();
                            os.write(out);
                            os.close();

                            // read the response
                            int status = conn.getResponseCode();
                            InputStream in = conn.getInputStream();

                            StringBuffer readrequest = new StringBuffer();
                            int ch;
                            // Reads one byte at a time and appends each byte as a single char
                            // until end of stream.
                            while ((ch = in.read()) != -1)
                                readrequest.append((char) ch);
                            Log.d("response login ", readrequest.toString() + " - " + status);

                            // response is assigned before the status check. On any failure the
                            // catches below set it to "0", so onPostExecute reports an error.
                            response = readrequest.toString();
                            if (status != HttpURLConnection.HTTP_OK)
                                throw new IOException("Post failed with error code " + status);
                        } catch (ProtocolException ex) {
                            ex.printStackTrace();
                            response = "0";
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                            response = "0";
                        } finally {
                            if (conn != null)
                                conn.disconnect();
                        }


                    } catch (MalformedURLException e) {
                        throw new IllegalArgumentException("invalid url: " + requestURL);
                    }


                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shares the login dialog's progress dialog, which is shown before the
                    // background work starts.
                    pDialog.show();
                    pDialog.setMessage("در حال ارسال اطلاعات");
                }

                @Override
                protected String doInBackground(String... params) {
                    sendPostRequest(params[0], new JSONObject());
                    return null;

                }

                @Override
                protected void onPostExecute(String result) {

                    // Only hides the progress dialog. Unlike the login path, it does not dismiss
                    // it.
                    pDialog.hide();

                    // A null response shows nothing to the user.
                    if (response != null) {
                        // "0" is what the catches store on any failure. Any other non-null body is
                        // treated as success without being inspected, so a body of "1" counts as
                        // success.
                        if (response.compareTo("0") == 0) {
                            Toasty.error(activity, "با خطا مواجه شد . لطفا دوباره سعی کنید .", Toast.LENGTH_SHORT, true).show();
                        } else {
                            Toast toast= Toast.makeText(activity, "", Toast.LENGTH_LONG);
                            toast.show();
                            Toasty.success(activity, "اطلاعات رمز عبور جدید برای شما ایمیل شد .", Toast.LENGTH_SHORT, true).show();


                            // Saves the entered email as typed, closes this dialog, opens
                            // MainActivity and finishes the host activity.
                            AppController.getInstance().getPrefManger().setEmail(emailInput.getText().toString());
                            dismiss();
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();


                        }
                    }

                }

                @Override
                protected void onProgressUpdate(String... values) {
                    super.onProgressUpdate(values);
                }
            }

        }


    }
}
