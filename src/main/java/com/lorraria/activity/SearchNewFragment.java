/*
 * A Fragment that first shows a three-column grid of categories loaded from the server, then
 * replaces it with search results when the user submits text through the search icon or the
 * keyboard's search action. Every request goes through the shared Volley queue in AppController,
 * and the callbacks update progressBar, noDataText and recyclerView on the main thread. The sort
 * key lives in preferences (getRadioSelect), and the kind label mirrors it. DialogSort changes
 * that key and reruns the search from page 1. The methods share url, contentList,
 * horizontalBuyAdapter and the paging flags as fields.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.CategoryAdapter;
import com.lorraria.adapter.HorizontalBuyAllContentAdapter;
import com.lorraria.adapter.NewCategoryAdapter;
import com.lorraria.adapter.SearchAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Categ;
import com.lorraria.model.Content;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewFragment extends Fragment {

    public ImageView search;
    RecyclerView recyclerView;
    RelativeLayout sortLayout;
    TextView noDataText;

    public EditText searching;
    private ArrayList<Categ> categoryList;
    private CategoryAdapter categoryAdapter;
    private NewCategoryAdapter newCategoryAdapter;
    private ArrayList<Content> contentList;
    private SearchAdapter searchAdapter;
    private HorizontalBuyAllContentAdapter horizontalBuyAdapter;
    private ProgressBar progressBar;
    private String url;
    private GridLayoutManager mLayoutManager;
    private TextView kind;


    private ConnectionDetector cd;
    private String encodeSearch;


    /**
     * Set by getSearchResult: reachedEnd becomes true when a response parses to no items and false
     * when a later page returns items, which also clears loading.
     */
    boolean loading = false;

    boolean reachedEnd = false;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private int currentPage = 1;

    public SearchNewFragment() {
        // Required empty public constructor
    }

    /**
     * Fetches the category list into a fresh categoryList and shows it as a grid. It overwrites
     * the shared url field, so the last caller's URL is what that field holds afterwards. It needs
     * cd, progressBar and recyclerView already bound, as onCreateView does before calling it.
     */
    private void getContents() {

        url = ServerUrls.URL + "getCategoryList";
        categoryList = new ArrayList<Categ>();

        Log.d(" content  url", url + " - ");

        if (cd.isConnectingToInternet()) {

            JsonArrayRequest json = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    Log.d("see 2", response.toString());

                    progressBar.setVisibility(View.GONE);


                    // Parsing runs unless the whole serialized response is exactly the text 0.
                    if (response.toString().compareTo("0") != 0) {


                        //Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            // Each object is parsed inside its own try, so a missing key skips
                            // only that category, prints the stack trace, and the loop carries on
                            // with the rest.
                            try {
                                JSONObject full = response.getJSONObject(i);

                                Categ categ = new Categ();
                                categ.setId(full.getString("categoryId"));
                                categ.setName(full.getString("categoryName"));
                                categ.setImage(full.getString("categoryIcon"));
                                categ.setTotalContent(full.getString("totalContent"));
                                categ.setTotalTime(full.getString("totalTime"));

                                categoryList.add(categ);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // The adapter is installed only when at least one category parsed. With none,
                    // the recycler keeps whatever it showed before and only the progress bar is
                    // hidden.
                    if (categoryList.size() > 0) {
                        newCategoryAdapter = new NewCategoryAdapter(getActivity(), categoryList);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(newCategoryAdapter);
                        recyclerView.setNestedScrollingEnabled(false);

                    }


                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the progress bar is hidden; the user gets no message and the
                    // grid is left unchanged.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });

            //Adding request to the queue
            AppController.getInstance().addToRequestQueue(json);
        } else {
            // Offline, no request is queued and only a short toast is shown.
            Toast.makeText(getActivity(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one page of search results for the current text of the searching field. page goes
     * into contentPage. isFirstTime chooses between installing a new adapter and notifying the
     * existing one. Because the text is read on each call, the sort dialog's rerun uses whatever
     * is typed at that moment.
     */
    public final void getSearchResult(final int page, final boolean isFirstTime) {


        try {
            // URL-encoding as UTF-8 keeps the text from breaking the query string: "a b" becomes
            // "a+b" and "&" becomes "%26".
            encodeSearch = URLEncoder.encode(searching.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Logged-in users get an extra userId parameter; otherwise the query is the same. For
        // example, text "tea", page 1 and sort "date" give
        // ...searchInContent&searchText=tea&categoryId=0&contentPage=1&mostRequestName=date.
        if (AppController.getInstance().getPrefManger().getLogin()) {


            url = ServerUrls.URL + "searchInContent&searchText=" + encodeSearch + "&categoryId=0" + "&contentPage=" + page +
                    "&mostRequestName=" + AppController.getInstance().getPrefManger().getRadioSelect() + "&userId=" + AppController.getInstance().getPrefManger().getUserId();


        } else {
            url = ServerUrls.URL + "searchInContent&searchText=" + encodeSearch + "&categoryId=0" + "&contentPage=" + page +
                    "&mostRequestName=" + AppController.getInstance().getPrefManger().getRadioSelect();


        }
        Log.d("url ", url);
        // No connectivity check happens here. The icon and keyboard handlers check cd before
        // calling, while the sort dialog calls this directly.
        JsonArrayRequest json = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.d("data", response.toString());


                // A new list is made for every response, so contentList holds only the items of
                // the latest page.
                contentList = new ArrayList<Content>();


                // The server signals an empty result with exactly the text "[{}]", an array
                // holding one empty object, so this compares the whole serialized response. Only a
                // first-time search shows the no-data label and empties the grid. A later page just
                // stops here, leaving reachedEnd and loading unchanged.
                if (response.toString().compareTo("[{}]") == 0) {
                    if (isFirstTime) {
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    }
                    progressBar.setVisibility(View.GONE);
                    Log.d("Nothing", "noth");
                    return;

                } else {

                    // Hiding noDataText here clears a label left over from an earlier empty
                    // search.
                    progressBar.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);

                    //Parsing json
                    for (int i = 0; i < response.length(); i++) {
                        // As with categories, a JSONException skips only the current object and
                        // the loop continues.
                        try {
                            JSONObject full = response.getJSONObject(i);

                            Content content = new Content();

                            content.setId(full.getString("ID"));
                            content.setTitle(full.getString("title"));
                            content.setFeaturedImageUrl(full.getString("featuredImageUrl"));
                            content.setType(full.getString("type"));
                            content.setAccess(full.getString("access"));
                            // The saleTitle field is stored as the content's description.
                            content.setDescription(full.getString("saleTitle"));
                            content.setCategoryName(full.getString("categoryName"));


                            contentList.add(content);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }


                // A first-time search with items swaps the category grid for a new adapter over
                // this response's list, in a three-column layout kept in mLayoutManager. If
                // nothing parsed (for example the array is [] or every object failed), only
                // reachedEnd is set and the grid is left alone.
                if (isFirstTime) {
                    if (contentList.size() > 0) {
                        horizontalBuyAdapter = new HorizontalBuyAllContentAdapter(getActivity(), contentList);
                        recyclerView.setHasFixedSize(true);
                        mLayoutManager = new GridLayoutManager(getContext(), 3);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(horizontalBuyAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                    } else {
                        reachedEnd = true;
                    }
                } else {
                    // This branch dereferences horizontalBuyAdapter, so it needs an earlier
                    // first-time call that returned items; otherwise the field is still null.
                    if (contentList.size() > 0) {
                        horizontalBuyAdapter.notifyDataSetChanged();
                        recyclerView.requestLayout();
                        reachedEnd = false;
                        loading = false;
                    } else {
                        reachedEnd = true;
                    }
                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the progress bar and leaves loading, reachedEnd and the
                // grid as they were.
                VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Binds the views, sets the sort label from the stored key, starts the category load and wires
     * the sort and search triggers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search2, container, false);


        // cd must exist before getContents runs, because that method checks connectivity first.
        cd = new ConnectionDetector(getActivity());
        search = (ImageView) rootView.findViewById(R.id.search);
        searching = (EditText) rootView.findViewById(R.id.searching);
        sortLayout = (RelativeLayout) rootView.findViewById(R.id.sort);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        kind = (TextView) rootView.findViewById(R.id.kind);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);


        // Maps the stored key to its label: view to viewed, date to newest, like to popular,
        // comment to discussed. Any other value leaves the layout's own text in kind.
        if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("view") == 0)
            kind.setText(R.string.viewed);
        else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("date") == 0)
            kind.setText(R.string.newest);
        else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("like") == 0)
            kind.setText(R.string.popular);
        else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("comment") == 0)
            kind.setText(R.string.discussed);

        // Called only after every view is bound, since its callbacks touch progressBar and
        // recyclerView.
        getContents();


        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is an inner class, so its choices can update kind and call
                // getSearchResult on this fragment.
                DialogSort cdd = new DialogSort(getActivity());
                cdd.show();

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order of checks matters: empty text shows the word snackbar, then a missing
                // connection shows nonet, and only then is the keyboard hidden and page 1 searched
                // as a first-time load.
                if (searching.getText().length() > 0) {
                    if (cd.isConnectingToInternet()) {
                        Log.d("SEARC THXt", searching.getText().toString() + " -- ");

                        if(view != null) {
                            // The clicked view's window token is used to hide the soft keyboard.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        getSearchResult(1, true);
                    } else
                        Snackbar.make(view, getResources().getString(R.string.nonet), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                } else {
                    Snackbar.make(view, getResources().getString(R.string.word), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }



            }
        });

        searching.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed by returning true. Any
                // other action returns false, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    if (searching.getText().length() > 0) {
                        if (cd.isConnectingToInternet()) {

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden through the activity's focused view, which
                            // can be null, hence the check.
                            View view = getActivity().getCurrentFocus();

                            if (view != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            getSearchResult(1, true);
                            Log.d("SEARC THXt key", searching.getText().toString() + " -- ");
                        } else {
                            Snackbar.make(v, getResources().getString(R.string.nonet), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    } else {
                        Snackbar.make(v, getResources().getString(R.string.word), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * A title-less dialog with four rows, each paired with a radio button. Clicking either the row
     * or its radio stores the sort key, updates the fragment's label, reruns the search from page
     * 1 and closes the dialog.
     */
    public class DialogSort extends Dialog implements
            android.view.View.OnClickListener {


        public Activity activity;
        public Dialog dialog;
        public Button yes, no;
        RadioButton radioView, radioDate, radioLike, radioComment;
        RelativeLayout viewRow, dateRow, commentRow, likeRow;


        public DialogSort(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        public void onClick(View v) {
            // Each row id and its radio id share a case, so both targets have the same effect. Any
            // other id just closes the dialog without changing the sort.
            switch (v.getId()) {


                case R.id.bazdid:
                case R.id.radiobazdid:
                    AppController.getInstance().getPrefManger().setRadioSelect("view");
                    kind.setText(R.string.viewed);
                    getSearchResult(1, true);
                    dismiss();
                    break;


                case R.id.jadid:
                case R.id.radiojadid:
                    AppController.getInstance().getPrefManger().setRadioSelect("date");
                    kind.setText(R.string.newest);
                    getSearchResult(1, true);
                    dismiss();
                    break;
                case R.id.comment:
                case R.id.radiocomment:
                    AppController.getInstance().getPrefManger().setRadioSelect("comment");
                    kind.setText(R.string.discussed);
                    getSearchResult(1, true);
                    dismiss();
                    break;
                case R.id.mahboob:
                case R.id.radiomahboob:
                    AppController.getInstance().getPrefManger().setRadioSelect("like");
                    kind.setText(R.string.popular);
                    getSearchResult(1, true);
                    dismiss();
                    break;

                default:
                    dismiss();
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Window features have to be requested before setContentView adds content, so this
            // order cannot be swapped.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.sort);

            viewRow = (RelativeLayout) findViewById(R.id.bazdid);
            dateRow = (RelativeLayout) findViewById(R.id.jadid);
            commentRow = (RelativeLayout) findViewById(R.id.comment);
            likeRow = (RelativeLayout) findViewById(R.id.mahboob);
            radioDate = (RadioButton) findViewById(R.id.radiojadid);
            radioView = (RadioButton) findViewById(R.id.radiobazdid);
            radioLike = (RadioButton) findViewById(R.id.radiomahboob);
            radioComment = (RadioButton) findViewById(R.id.radiocomment);

            Log.d("radio", AppController.getInstance().getPrefManger().getRadioSelect() + "-");

            // Checks the radio that matches the stored key, clears the other three and refreshes
            // the label. An unknown key leaves the radios at their layout defaults and kind
            // untouched.
            if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("view") == 0) {

                radioDate.setChecked(false);
                radioView.setChecked(true);
                radioLike.setChecked(false);
                radioComment.setChecked(false);

                kind.setText(R.string.viewed);

            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("date") == 0) {

                radioDate.setChecked(true);
                radioView.setChecked(false);
                radioLike.setChecked(false);
                radioComment.setChecked(false);

                kind.setText(R.string.newest);

            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("like") == 0) {

                radioDate.setChecked(false);
                radioView.setChecked(false);
                radioLike.setChecked(true);
                radioComment.setChecked(false);

                kind.setText(R.string.popular);

            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("comment") == 0) {

                radioDate.setChecked(false);
                radioView.setChecked(false);
                radioLike.setChecked(false);
                radioComment.setChecked(true);

                kind.setText(R.string.discussed);

            }




            // All eight clickable views route to the same onClick, which tells them apart by id.
            viewRow.setOnClickListener(this);
            dateRow.setOnClickListener(this);
            commentRow.setOnClickListener(this);
            likeRow.setOnClickListener(this);

            radioDate.setOnClickListener(this);
            radioView.setOnClickListener(this);
            radioLike.setOnClickListener(this);
            radioComment.setOnClickListener(this);


        }
    }


}
