/*
 * A search screen with two tab pages, index 0 for video and index 1 for image results. Search text
 * can be submitted from the keyboard's search action or the search icon. If it is non-empty and a
 * connection is present, the current pager index becomes contentType and getSearchResult requests
 * page 1. The request URL carries the encoded text, the page, the sort key stored in the
 * preference manager and contentType as isImage. The JSON response is turned into Content objects
 * and shown in a two-column grid on the page that was current when the request started. The sort
 * dialog saves a new sort key and runs the search again, reusing the contentType from the last
 * search (0 if none yet), so the stored key must be written before the request is built.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.lorraria.adapter.HorizontalNewAdapter;
import com.lorraria.adapter.SearchAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.helper.Updateable;
import com.lorraria.model.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment{


    /**
     * Tag used for the Volley and response log lines.
     */
    private final static String TAG="select lesson";
    private ProgressDialog pDialog;

    public ImageView search;
    public EditText searching;
    private TextView kind;
    RelativeLayout sortLayout;

    private ArrayList<Content> contentList;
    private  SearchAdapter horizontalAdapter;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    public ViewPager mPager;
    private TextView toolbarcredit;

    private TextView toggletext;
    private String toolbarname;

    private String type;
    private String seasonurl;
    private ConnectionDetector cd;
    boolean isSearching=false;
    Boolean reloadPending = false;
    boolean initialized = false;
    boolean dataLoaded = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String jsonResponse;
    private String url;

    /**
     * Set only to 0 or 1; it is both the pager position of the page to fill and the isImage query
     * value, which works because page i was created with newInstance(i).
     */
    int contentType;
    /**
     * The sort dialog resets this to 1 before each request; the search submit paths pass "1"
     * directly instead.
     */
    int contentPage=1;

    public SearchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);



        pDialog = new ProgressDialog(getActivity());
        // Set progress dialog message
        pDialog.setMessage("در حال دریافت اطلاعات ...");

        cd=new ConnectionDetector(getActivity());

        search = (ImageView) rootView.findViewById(R.id.search);
        searching = (EditText) rootView.findViewById(R.id.searching);
        sortLayout = (RelativeLayout) rootView.findViewById(R.id.sort);
        kind=(TextView)rootView.findViewById(R.id.kind);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter must be set before setupWithViewPager, since the tabs are built from its
        // pages, and setupTabIcons relies on tabs 0 and 1 existing.
        setupViewPager(mPager);

        // With only two pages, a limit of 2 means neither page is destroyed while switching tabs,
        // so the page views getSearchResult writes to stay alive.
        mPager.setOffscreenPageLimit(2);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons();



        searching.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Empty text never reaches the network; it only shows the R.string.word
                    // snackbar.
                    if (searching.getText().length() > 0) {

                        if (cd.isConnectingToInternet()) {
                            // Hides the keyboard through whichever view holds focus; with no
                            // focused view there is no window token to use, so the step is
                            // skipped.
                            View view = getActivity().getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            Log.d("pager ",mPager.getCurrentItem() + " -- ");

                            // For video
                            if (mPager.getCurrentItem() == 0) {
                                contentType=0;
                                getSearchResult("1");
                                //content is Image
                            }else if(mPager.getCurrentItem() == 1){
                                contentType=1;
                                getSearchResult("1");
                            }

                            Log.d("SEARC THXt key", searching.getText().toString() + " -- ");
                            // Consumes the action once the request has been queued.
                            return true;
                        } else {
                            Snackbar.make(v, getResources().getString(R.string.nonet), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }else {
                        Snackbar.make(v,getResources().getString(R.string.word), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                    }

                    // The action is also consumed when only a snackbar was shown, so the keyboard
                    // does not act on it further.
                    return true;
                }
                return false;
            }
        });

        // Opens the sort dialog; a choice there re-runs the search itself.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchFragment.DialogSort cdd = new SearchFragment.DialogSort(getActivity());
                cdd.show();

            }
        });



        // Same checks as the keyboard path, but the request is queued first and the keyboard is
        // hidden afterwards through the clicked icon's window token.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searching.getText().length() >0) {

                    if (cd.isConnectingToInternet()) {

                        Log.d("pager ",mPager.getCurrentItem() + " -- ");
                        // For video
                        if (mPager.getCurrentItem() == 0) {
                            contentType=0;
                            getSearchResult("1");
                            //content is Image
                        }else if(mPager.getCurrentItem() == 1){
                            contentType=1;
                            getSearchResult("1");
                        }

                        Log.d("SEARC THXt", searching.getText().toString() + " -- ");

                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }else {
                        Snackbar.make(v,getResources().getString(R.string.nonet), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                }else {
                    Snackbar.make(v,getResources().getString(R.string.word), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }

            }
        });

        return rootView;
    }


    /**
     * Takes the page number as a string. Example: text "a b", page "1", stored sort key "view" and
     * contentType 1 give a URL ending in
     * searchInContent&searchText=a%20b&categoryId=0&contentPage=1&mostRequestName=view&isImage=1,
     * since Uri.encode turns the space into %20. The category is always 0 here.
     */
    private void getSearchResult(String contentpage1) {


        //Get data from kind of content
        url= ServerUrls.URL+"searchInContent&searchText="+Uri.encode(searching.getText().toString())+"&categoryId="+0+"&contentPage="+contentpage1+"&mostRequestName="+AppController.getInstance().getPrefManger().getRadioSelect()+"&isImage="+contentType;

        Log.d("url"+contentType,url);

        // The page of the searched tab, as the pager holds it; its views stay null until the page
        // has been created.
        final SearchContent2Fragment page = (SearchContent2Fragment) mPager.getAdapter().instantiateItem(mPager, contentType);
        // The progress bar is shown before the request is queued; both the success and the error
        // listener hide it again.
        page.progressBar.setVisibility(View.VISIBLE);
        // page is captured as final, so results go to the tab that was current when the request
        // started even if the user switches tabs before the response arrives. Volley delivers both
        // listeners on the main thread, so the views are touched directly.
        JsonArrayRequest req = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG,response.toString());



                page.progressBar.setVisibility(View.GONE);
                // A new list per response, so each search replaces earlier results rather than
                // appending to them.
                contentList = new ArrayList<>();

                // A response of exactly [{}], an array holding one empty object, shows the no-data
                // text and clears the list's adapter.
                if(response.toString().compareTo("[{}]")==0){
                    Log.d("Nothing","noth");
                    page.nodata.setVisibility(View.VISIBLE);
                    page.recyclerView.setAdapter(null);
                }else {
                    page.nodata.setVisibility(View.GONE);

                    //get new data
                    for (int i = 0; i < response.length(); i++) {
                        // Each object is parsed in its own try, and getString throws when a key is
                        // absent, so an object missing any of these keys is skipped while the rest
                        // still load.
                        try {

                            JSONObject obj = response.getJSONObject(i);
                            Content movie = new Content();

                            movie.setId(obj.getString("ID"));
                            movie.setTitle(obj.getString("title"));
                            movie.setDescription(obj.getString("description"));
                            movie.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                            movie.setType(obj.getString("isImage"));

                            movie.setContentDataUrl(obj.getString("contentDataUrl"));
                            movie.setPublishDate(obj.getString("publishDate"));
                            movie.setCategoryID(obj.getString("categoryId"));
                            movie.setCategoryName(obj.getString("categoryName"));
                            movie.setLikeCount(obj.getString("likeCount"));
                            movie.setViewCount(obj.getString("viewCount"));
                            movie.setCommentCount(obj.getString("commentCount"));
                            movie.setUserId(obj.getString("UserId"));
                            movie.setUserRealName(obj.getString("userRealName"));
                            movie.setUserPictureUrl(obj.getString("userPictureUrl"));
                            movie.setUserScore(obj.getString("score"));
                            movie.setUserType(obj.getString("userType"));
                            movie.setUserDescription(obj.getString("userDescription"));


                            // adding content to the list
                            contentList.add(movie);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                    // refreshing recycler view
                    if(contentList.size()>0){
                        horizontalAdapter = new SearchAdapter(getContext(), contentList);

                        // Tells the RecyclerView that changes to its items do not change its own
                        // size, so it can skip re-measuring itself.
                        page.recyclerView.setHasFixedSize(true);

                        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                        page.recyclerView.setLayoutManager(mLayoutManager);
                        page.recyclerView.setAdapter(horizontalAdapter);
                        // Keeps the list from passing its scroll gestures to a nested-scrolling
                        // parent.
                        page.recyclerView.setNestedScrollingEnabled(false);

                    }





            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, network or parse, lands here; the page keeps whatever list
                // it showed before.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                page.progressBar.setVisibility(View.GONE);

                // After the fragment has left its activity there are no resources to show the
                // message with.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.noconnect), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }





    /**
     * One pager page. Its views are exposed through fields so SearchFragment can fill the page of
     * the searched tab.
     */
    public static class SearchContent2Fragment extends Fragment {

        /**
         * These views are public so the outer fragment can fill them; they are null until
         * onCreateView has run for this page.
         */
        public RecyclerView recyclerView;
        public TextView nodata;

        private ArrayList<Content> contentList;
        private HorizontalNewAdapter horizontalAdapter;
        ConnectionDetector connectionDetector;
        int isImage;
        private ProgressDialog pDialog;

        private boolean isLogin;

        public ProgressBar progressBar;

        public SearchContent2Fragment() {

        }

        /**
         * Stores the flag in the arguments bundle, which, unlike a constructor parameter, is kept
         * when Android recreates the fragment through the no-argument constructor.
         */
        public static SearchContent2Fragment newInstance(int isimage) {
            Bundle args = new Bundle();
            SearchContent2Fragment fragment = new SearchContent2Fragment();
            args.putInt("isimage",isimage);
            fragment.setArguments(args);
            return fragment;
        }



        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);


        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_searchcontent, container, false);

            // getArguments is set only through newInstance; a page built with the bare constructor
            // would fail here with a NullPointerException.
            isImage=this.getArguments().getInt("isimage");

            connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

            // Shown or hidden by SearchFragment depending on whether the response was [{}].
            nodata=(TextView) rootView.findViewById(R.id.nodata);

            pDialog = new ProgressDialog(getActivity());
            // Set progress dialog message
            pDialog.setMessage("در حال دریافت اطلاعات ...");




            return rootView;

        }

        @Override
        public void onStart() {
            super.onStart();

        }



    }


    /**
     * Holds the pages and their titles in two parallel lists, so index i in both refers to the
     * same page, added in order through addFrag.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the stored instance; FragmentStatePagerAdapter asks for it only when no live
         * fragment exists for that position.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }



        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Called for each live page when notifyDataSetChanged runs; pages implementing Updateable
         * are told to update, and the base result POSITION_UNCHANGED keeps every page in place.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof Updateable) {
                ((Updateable) object).update();
            }
            return super.getItemPosition(object);
        }

        /**
         * setupViewPager calls this once before the adapter is attached to the pager.
         */
        public void update() {
            notifyDataSetChanged();
        }
    }

    /**
     * A non-static inner class, so it reads and writes the outer fragment's kind label and
     * contentPage and calls its getSearchResult.
     */
    public class DialogSort extends Dialog implements
            android.view.View.OnClickListener {

        RelativeLayout bazdidLayout;
        RelativeLayout jadidLayout;
        RelativeLayout commentLayout;
        RelativeLayout mahboobLayout;
        public Activity activity;
        public Dialog dialog;
        public Button yes, no;
        RadioButton radioJadid;
        RadioButton radioBazdid;
        RadioButton radioMahboob;
        RadioButton radioComment;

        public DialogSort(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Android requires window features to be requested before content is set, so this must
            // precede setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sort);

            bazdidLayout = (RelativeLayout) findViewById(R.id.bazdid);
            jadidLayout = (RelativeLayout) findViewById(R.id.jadid);
            commentLayout = (RelativeLayout) findViewById(R.id.comment);
            mahboobLayout = (RelativeLayout) findViewById(R.id.mahboob);

            radioJadid=(RadioButton)findViewById(R.id.radiojadid);
            radioBazdid=(RadioButton)findViewById(R.id.radiobazdid);
            radioMahboob=(RadioButton)findViewById(R.id.radiomahboob);
            radioComment=(RadioButton)findViewById(R.id.radiocomment);

              Log.d("radio",AppController.getInstance().getPrefManger().getRadioSelect()+"-");

            // The stored sort key picks which radio button starts checked, and each branch
            // unchecks the other three; a key matching none of the four leaves all buttons as the
            // layout defines them.
            if(AppController.getInstance().getPrefManger().getRadioSelect().compareTo("date")==0){
                radioJadid.setChecked(true);
                radioBazdid.setChecked(false);
                radioMahboob.setChecked(false);
                radioComment.setChecked(false);
            }
            else if(AppController.getInstance().getPrefManger().getRadioSelect().compareTo("view")==0){

                radioJadid.setChecked(false);
                radioBazdid.setChecked(true);
                radioMahboob.setChecked(false);
                radioComment.setChecked(false);
            }
            else if(AppController.getInstance().getPrefManger().getRadioSelect().compareTo("like")==0){

                    radioJadid.setChecked(false);
                    radioBazdid.setChecked(false);
                    radioMahboob.setChecked(true);
                    radioComment.setChecked(false);
                }
            else if(AppController.getInstance().getPrefManger().getRadioSelect().compareTo("comment")==0){

                    radioJadid.setChecked(false);
                    radioBazdid.setChecked(false);
                    radioMahboob.setChecked(false);
                    radioComment.setChecked(true);
                }

                // Both the row layout and the radio button of each option are routed to onClick,
                // which pairs their ids in one case.
                bazdidLayout.setOnClickListener(this);
            jadidLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            mahboobLayout.setOnClickListener(this);

            radioJadid.setOnClickListener(this);
            radioBazdid.setOnClickListener(this);
            radioMahboob.setOnClickListener(this);
            radioComment.setOnClickListener(this);

        }

        /**
         * Each option stores its key, which getSearchResult sends as mostRequestName, updates the
         * label, resets the page to 1 and re-runs the search with the current text and last
         * contentType before closing. The key must be stored first because the URL reads it from
         * the preference manager. The request runs even if the search field is empty.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bazdid:
                case R.id.radiobazdid:


                    AppController.getInstance().getPrefManger().setRadioSelect("view");
                    kind.setText("پر بازدیدترین");
                    contentPage=1;
                    getSearchResult(String.valueOf(contentPage));
                    dismiss();
                    break;

                case R.id.jadid:
                case R.id.radiojadid:

                    AppController.getInstance().getPrefManger().setRadioSelect("date");
                    kind.setText("جدید ترین");
                    contentPage=1;
                    getSearchResult(String.valueOf(contentPage));
                    dismiss();
                    break;
                case R.id.mahboob:
                case R.id.radiomahboob:

                    AppController.getInstance().getPrefManger().setRadioSelect("like");
                    kind.setText("محبوب ترین");
                    contentPage=1;
                    getSearchResult(String.valueOf(contentPage));
                    dismiss();
                    break;
                case R.id.comment:
                case R.id.radiocomment:

                    AppController.getInstance().getPrefManger().setRadioSelect("comment");
                    kind.setText("بیشترین نظر");
                    contentPage=1;
                    getSearchResult(String.valueOf(contentPage));
                    dismiss();
                    break;



                // Any other clicked view only closes the dialog.
                default:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Requires tabs 0 and 1 to exist, which holds only after setupWithViewPager has built them
     * from the two-page adapter; each tab gets an inflated TextView as its custom view.
     */
    private void setupTabIcons() {
        TabLayout.Tab videoTab = tabLayout.getTabAt(0);
        TextView v1 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);


        v1.setText("ویدیو");
        videoTab.setCustomView(v1);

        TabLayout.Tab imageTab = tabLayout.getTabAt(1);
        TextView v2 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);


        v2.setText("تصویر");
        imageTab.setCustomView(v2);


    }

    /**
     * The child fragment manager ties the pages to this fragment's lifecycle. Pages 0 and 1 get 0
     * and 1 as their flag, matching their positions, which is what lets contentType serve as both
     * page index and isImage value.
     */
    private void setupViewPager(ViewPager viewPager) {
        SearchFragment.ViewPagerAdapter adapter = new SearchFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(SearchFragment.SearchContent2Fragment.newInstance(0), "One");
        adapter.addFrag(SearchFragment.SearchContent2Fragment.newInstance(1), "Two");
        adapter.update();
        viewPager.setAdapter(adapter);
    }


}
