/*
 * Shows a search screen with a text box, a sort selector and two result tabs, whose pages get the
 * isimage argument 0 and 1. A query runs by rebuilding the pager's pages: the adapter reports
 * every page as gone, so notifyDataSetChanged recreates each DummyFragment. Each new page reads
 * the shared static search field and the stored sort key while creating its view, then requests
 * page 1 from the server. Results fill a two-column grid, and scrolling to the end fetches the
 * next page until a page adds nothing. DialogSort stores a new sort key and rebuilds the pages the
 * same way, and the enclosing fragment is the ScrollListener its pages use to restore a list
 * position.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.SearchAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host fragment for the search tab pager. As a ScrollListener it hands each page the list position
 * kept by its adapter.
 */
public class SearchTestFragment extends Fragment implements ScrollListener {
    /**
     * The custom tab views are static and are replaced each time setupTabIcons runs, so they
     * always refer to the views made by the latest call.
     */
    public static TextView tabOne;
    public static TextView tabTwo;
    /**
     * Static so that the nested static DummyFragment can read the current query text in
     * getSearchResult. It holds the field from the most recently created view of this fragment.
     */
    public static EditText searching;
    public static TabLayout tabLayout;
    public ImageView search;
    ViewPager viewPager;
    RelativeLayout sortLayout;
    int pageNumber = 1;
    private ProgressBar progressBar;
    private ArrayList<Content> contentList;
    private ConnectionDetector connectionDetector;
    private MyPagerAdapter mPagerAdapter;
    private TextView kind;
    private String url;

    @Override
    public int getCurrentScrollIndex() {
        // Returns 0 before onCreateView has built the adapter, so a page asking early starts at
        // the top of its list.
        return mPagerAdapter == null ? 0 : mPagerAdapter.getCurrentScrollIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The two pages differ only by this argument. DummyFragment reads it as isImage and sends
        // it as the isImage query parameter, 0 for the first tab and 1 for the second.
        Bundle bundle0 = new Bundle();
        bundle0.putInt("isimage", 0);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("isimage", 1);

        // The child fragment manager is used because the pages live inside this fragment. It also
        // lets each page find this fragment through getParentFragment in onAttach.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), getContext());
        // The index argument is not stored by addFragmentInfo, so pages take the order of these
        // calls.
        mPagerAdapter.addFragmentInfo(DummyFragment.class.getName(), "First", 0, bundle0);
        mPagerAdapter.addFragmentInfo(DummyFragment.class.getName(), "Second", 1, bundle1);

        viewPager = (ViewPager) view.findViewById(R.id.pager2);
        // With only two pages, a limit of 2 keeps both alive. Both tabs therefore load their
        // results as soon as the pager is set up or rebuilt, not only when shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mPagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter. MyPagerAdapter gives no page
        // titles, so the labels come from the custom views set in setupTabIcons.
        tabLayout.setupWithViewPager(viewPager);

        connectionDetector = new ConnectionDetector(getActivity());
        search = (ImageView) view.findViewById(R.id.search);
        searching = (EditText) view.findViewById(R.id.searching);
        sortLayout = (RelativeLayout) view.findViewById(R.id.sort);
        kind = (TextView) view.findViewById(R.id.kind);

        // Shows the label for the stored sort key. Only the four keys "view", "date", "like" and
        // "comment" are matched, so any other stored value leaves the label from the layout
        // unchanged.
        if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("view") == 0) {
            kind.setText("پر بازدیدترین");
        } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("date") == 0) {
            kind.setText("جدید ترین");
        } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("like") == 0) {
            kind.setText("محبوب ترین");
        } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("comment") == 0) {
            kind.setText("بیشترین نظر");
        }

        setupTabIcons();

        // The dialog is created fresh on every tap, and it reads the stored sort key in its own
        // onCreate.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSort cdd = new DialogSort(getActivity());
                cdd.show();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query shows the R.string.word message and sends nothing. A non-empty
                // query with no connection shows R.string.nonet instead.
                if (searching.getText().length() > 0) {
                    if (connectionDetector.isConnectingToInternet()) {

                        Log.d("pager ", viewPager.getCurrentItem() + " -- ");
                        // notifyDataSetChanged is what runs the search: because getItemPosition
                        // returns POSITION_NONE, both pages are destroyed and recreated, and each
                        // new page queries with the current text. The tabs are rebuilt from the
                        // adapter at the same time, so the custom tab views must be set again
                        // afterwards.
                        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                            viewPager.getAdapter().notifyDataSetChanged();
                            setupTabIcons();
                        }
                        Log.d("SEARC THXt", searching.getText().toString() + " -- ");


                        // The view here is the tapped search icon, not the outer one, and its
                        // window token is enough to close the keyboard for this window.
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                    } else {


                        Snackbar.make(view, getResources().getString(R.string.nonet), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                } else {

                    Snackbar.make(view, getResources().getString(R.string.word), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        searching.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every search action, including the error cases, so the
                // keyboard's search key is consumed. Any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searching.getText().length() > 0) {
                        if (connectionDetector.isConnectingToInternet()) {
                            // Uses whichever view has focus, normally the text box, to get the
                            // window token for hiding the keyboard. If nothing has focus the
                            // keyboard is left as is.
                            View view = getActivity().getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                                viewPager.getAdapter().notifyDataSetChanged();
                                setupTabIcons();
                            }
                            Log.d("SEARC THXt key", searching.getText().toString() + " -- ");

                            return true;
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

        return view;
    }

    @Override
    public void onScrollChanged(int index) {
        // Stores the position and rebuilds the pages. Each recreated page then scrolls to this
        // index through getCurrentScrollIndex.
        mPagerAdapter.setIndex(index);

    }

    /**
     * Must run after tabLayout is set up with the pager, because getTabAt(0) and getTabAt(1)
     * assume two tabs exist. It inflates new views each time rather than reusing the old ones.
     */
    public void setupTabIcons() {
        tabOne = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
        tabOne.setText("ویدیو");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        tabTwo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
        tabTwo.setText("تصویر");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Builds each page by class name and arguments from the FragmentInfo list. It also keeps one
     * shared scroll index that every page reads when it is recreated.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Order in this list is the page order. getCount and getItem both index into it directly.
         */
        private List<FragmentInfo> mFragmentInfos = new ArrayList<>();
        private final Context mContext;
        private int mIndex;


        public static class FragmentInfo {
            String className;
            String title;
            Bundle arguments;


            public FragmentInfo(String className, String title, Bundle arguments) {
                this.className = className;
                this.title = title;
                this.arguments = arguments;
            }
        }

        public void addFragmentInfo(String className, String title, int index, Bundle arguments) {
            mFragmentInfos.add(new FragmentInfo(className, title, arguments));
        }

        public MyPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentInfo info = mFragmentInfos.get(position);
            // Creates a new fragment from the class name on each call, with the stored Bundle as
            // its arguments. Those arguments are how a page learns its isimage value.
            return Fragment.instantiate(mContext, info.className, info.arguments);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged destroy and recreate
            // all pages. The search, the sort change and setIndex all depend on this to reload
            // results.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentInfos.size();
        }

        public int getCurrentScrollIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * One result tab. On view creation it requests page 1 for its isImage value, then adds further
     * pages as the user scrolls to the bottom of the grid.
     */
    static public class DummyFragment extends Fragment implements ScrollRefreshable {


        private RecyclerView recyclerView;
        private SearchAdapter searchAdapter;
        private ArrayList<Content> contentList;
        ConnectionDetector connectionDetector;
        private ProgressBar progressBar;
        /**
         * Set while a later page is requested and cleared only when that page adds items or the
         * request fails. This stops the scroll listener from starting overlapping requests.
         */
        boolean loading = false;
        private GridLayoutManager mLayoutManager;
        private int pastVisiblesItems, visibleItemCount, totalItemCount;
        int isImage;
        private String url;
        private String encodeSearch;
        /**
         * Set once a page returns no new items. After that, scrolling requests nothing more until
         * the page is recreated.
         */
        boolean noMoreData = false;
        /**
         * Page 1 is fetched in onCreateView, so scrolling starts from page 2.
         */
        private int currentPage = 1;
        TextView noDataView;
        private ScrollListener mRefreshListener;

        private void scrollListViewTo(final int scrollIndex) {
            // Before the first results arrive the list has no adapter or layout manager, so this
            // position may have nothing to scroll to yet.
            if (recyclerView != null) {
                recyclerView.scrollToPosition(scrollIndex);
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // A host activity or parent fragment that implements ScrollListener supplies a scroll
            // position. Otherwise mRefreshListener stays null and the restore step below is skipped.
            if (activity instanceof ScrollListener) {
                mRefreshListener = (ScrollListener) activity;
            } else if (getParentFragment() instanceof ScrollListener) {
                mRefreshListener = (ScrollListener) getParentFragment();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View view2 = inflater.inflate(R.layout.fragment_searchcontent, container, false);

            connectionDetector = new ConnectionDetector(getContext());
            progressBar = (ProgressBar) view2.findViewById(R.id.progressBar);
            recyclerView = (RecyclerView) view2.findViewById(R.id.recycler_view);
            noDataView = (TextView) view2.findViewById(R.id.nodata);

            // Throws if the fragment was built without arguments. MyPagerAdapter always supplies a
            // Bundle with this key.
            isImage = getArguments().getInt("isimage");
            // Looks up the first fragment in the manager only to log its id next to isImage. The
            // value is not used otherwise.
            Fragment fm = getFragmentManager().getFragments().get(0);
            int pa = fm.getId();
            Log.d("bundle", pa + " -- " + isImage);

            // The first request replaces any old list. Because pages are recreated for each search
            // or sort change, this is where every new query starts.
            getSearchResult(1, true);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can trigger a load, so reaching the end by scrolling
                    // up does nothing.
                    if (dy > 0) {

                        // mLayoutManager is assigned only when the first page brings results.
                        // Before that the grid has no layout manager and produces no scroll
                        // events.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        // load the next page once the end of the list is reached
                        if ((pastVisiblesItems + visibleItemCount) == totalItemCount) {
                            // Example: 10 items with the first visible at 6 and 4 visible gives 6
                            // + 4 = 10, so page 2 is requested. An empty list or no connection
                            // requests nothing.
                            if (totalItemCount != 0 && connectionDetector.isConnectingToInternet()) {

                                if (!loading && !noMoreData) {
                                    loading = true;
                                    // The page is advanced before the request. The error listener
                                    // steps it back, so the same page is asked for again on the
                                    // next scroll.
                                    currentPage++;
                                    getSearchResult(currentPage, false);
                                    Log.d("Current select", currentPage + " - ");
                                }
                            }
                        }

                    }
                }
            });
            // Restores the list position kept by the listener. This runs before any results
            // arrive, so the first page repeats it once its adapter is set.
            if(mRefreshListener != null) {
                scrollListViewTo(mRefreshListener.getCurrentScrollIndex());
            }
            return view2;
        }

        /**
         * Builds the search URL from the shared text, the page number ph, the stored sort key and
         * this tab's isImage value, then queues a Volley request. When isFirst is true the list is
         * rebuilt; otherwise new items are appended to the current list.
         */
        public final void getSearchResult(final int ph, final boolean isFirst) {
            try {
                // Encodes the text for a URL query, so "a b" becomes "a+b". If encoding throws,
                // encodeSearch keeps its previous value.
                encodeSearch = URLEncoder.encode(searching.getText().toString(), "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Example: text "cat", page 2, sort "view" on the second tab gives
            // ...searchInContent&searchText=cat&categoryId=0&contentPage=2&mostRequestName=view&isImage=1.
            url = ServerUrls.URL + "searchInContent&searchText=" + encodeSearch +
                    "&categoryId=0&contentPage=" + ph + "&mostRequestName=" + AppController.getInstance().getPrefManger().getRadioSelect()
                    + "&isImage=" + isImage;

            Log.d("url ", url);
            progressBar.setVisibility(View.VISIBLE);
            final JsonArrayRequest jsonObjReq2 = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray user) {
                            Log.d("data", user.toString());
                            // A new list is also made if none exists yet, so an appended page
                            // never meets a null list.
                            if (isFirst || contentList == null) {
                                contentList = new ArrayList<>();
                            }
                            // Recorded so that a later page can tell whether it added anything.
                            final int previousCount = contentList.size();

                            // the server answers "[{}]" when there are no results
                            if (user.toString().compareTo("[{}]") == 0) {
                                // The no-data message is shown only for the first page. For a
                                // later page only the spinner is hidden.
                                if (isFirst) {
                                    noDataView.setVisibility(View.VISIBLE);

                                }
                                progressBar.setVisibility(View.GONE);

                                Log.d("Nothing", "noth");
                            } else {
                                progressBar.setVisibility(View.GONE);
                                noDataView.setVisibility(View.GONE);

                                for (int i = 0; i < user.length(); i++) {
                                    try {

                                        // Every key is read with getString, which throws if a key
                                        // is missing. That item is skipped while the others in the
                                        // page are still added.
                                        JSONObject obj = user.getJSONObject(i);
                                        Content item = new Content();
                                        item.setId(obj.getString("ID"));
                                        item.setTitle(obj.getString("title"));
                                        item.setDescription(obj.getString("description"));
                                        item.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                        item.setType(obj.getString("isImage"));
                                        item.setContentDataUrl(obj.getString("contentDataUrl"));
                                        item.setPublishDate(obj.getString("publishDate"));
                                        item.setCategoryID(obj.getString("categoryId"));
                                        item.setCategoryName(obj.getString("categoryName"));
                                        item.setLikeCount(obj.getString("likeCount"));
                                        item.setViewCount(obj.getString("viewCount"));
                                        item.setCommentCount(obj.getString("commentCount"));
                                        item.setUserId(obj.getString("UserId"));
                                        item.setUserRealName(obj.getString("userRealName"));
                                        item.setUserPictureUrl(obj.getString("userPictureUrl"));
                                        item.setUserScore(obj.getString("score"));
                                        item.setUserType(obj.getString("userType"));
                                        item.setUserDescription(obj.getString("userDescription"));
                                        contentList.add(item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter and a two-column grid are created only here, on the
                                // first page with items. A later page only notifies that adapter.
                                if (isFirst == true) {
                                    if (contentList.size() > 0) {
                                        searchAdapter = new SearchAdapter(getContext(), contentList);
                                        recyclerView.setHasFixedSize(true);

                                        mLayoutManager = new GridLayoutManager(getContext(), 2);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        recyclerView.setAdapter(searchAdapter);
                                        recyclerView.setNestedScrollingEnabled(false);
                                        // Repeats the restore here because only now does the list
                                        // have items to scroll to.
                                        if (mRefreshListener != null) {
                                            scrollListViewTo(mRefreshListener.getCurrentScrollIndex());
                                        }
                                    } else {
                                        // A first page whose items all failed to parse leaves no
                                        // adapter and marks the search as finished.
                                        noMoreData = true;
                                    }
                                } else {
                                    // If the page grew the list, loading is cleared so the next
                                    // scroll can fetch another page. Otherwise noMoreData is set
                                    // and loading stays set, so the scroll listener requests
                                    // nothing more.
                                    if (contentList.size() > previousCount) {
                                        searchAdapter.notifyDataSetChanged();
                                        recyclerView.requestLayout();
                                        noMoreData = false;
                                        loading = false;
                                    } else {
                                        noMoreData = true;
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
                    // On a network or parse error the spinner is hidden, loading is cleared and a
                    // later page number is stepped back so the same page can be requested again.
                    progressBar.setVisibility(View.GONE);
                    if (!isFirst) {
                        currentPage--;
                    }
                    loading = false;

                }
            });
            // The request runs through the app's shared queue, and the listeners above run once it
            // completes.
            AppController.getInstance().addToRequestQueue(jsonObjReq2);
        }

        @Override
        public void refreshScroll(int scrollIndex) {

        // Called through ScrollRefreshable to move the list to a given position. It has no effect
        // until the view exists.
        scrollListViewTo(scrollIndex);
        }
    }

    /**
     * Non-static so that it can reach the host fragment's label, pager and page counter. Each
     * choice stores the sort key in preferences and rebuilds the result pages.
     */
    public class DialogSort extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        public Button yes, no;
        RelativeLayout viewOption, dateOption, commentOption, likeOption;
        RadioButton radioDate, radioView, radioLike, radioComment;

        public DialogSort(Activity activity) {
            super(activity);
            this.activity = activity;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because a window feature cannot be requested once
            // the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sort);

            viewOption = (RelativeLayout) findViewById(R.id.bazdid);
            dateOption = (RelativeLayout) findViewById(R.id.jadid);
            commentOption = (RelativeLayout) findViewById(R.id.comment);
            likeOption = (RelativeLayout) findViewById(R.id.mahboob);
            radioDate = (RadioButton) findViewById(R.id.radiojadid);
            radioView = (RadioButton) findViewById(R.id.radiobazdid);
            radioLike = (RadioButton) findViewById(R.id.radiomahboob);
            radioComment = (RadioButton) findViewById(R.id.radiocomment);

            Log.d("radio", AppController.getInstance().getPrefManger().getRadioSelect() + "-");
            // Checks only the radio button for the stored key and refreshes the host's label. If
            // the stored key matches none of the four, no button is checked.
            if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("view") == 0) {
                radioDate.setChecked(false);
                radioView.setChecked(true);
                radioLike.setChecked(false);
                radioComment.setChecked(false);
                kind.setText("پر بازدیدترین");
            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("date") == 0) {
                radioDate.setChecked(true);
                radioView.setChecked(false);
                radioLike.setChecked(false);
                radioComment.setChecked(false);
                kind.setText("جدید ترین");
            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("like") == 0) {
                radioDate.setChecked(false);
                radioView.setChecked(false);
                radioLike.setChecked(true);
                radioComment.setChecked(false);
                kind.setText("محبوب ترین");
            } else if (AppController.getInstance().getPrefManger().getRadioSelect().compareTo("comment") == 0) {
                radioDate.setChecked(false);
                radioView.setChecked(false);
                radioLike.setChecked(false);
                radioComment.setChecked(true);
                kind.setText("بیشترین نظر");
            }

            // Each option row and its radio button share one listener, so tapping either one
            // selects the same key.
            viewOption.setOnClickListener(this);
            dateOption.setOnClickListener(this);
            commentOption.setOnClickListener(this);
            likeOption.setOnClickListener(this);
            radioDate.setOnClickListener(this);
            radioView.setOnClickListener(this);
            radioLike.setOnClickListener(this);
            radioComment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bazdid:
                case R.id.radiobazdid:
                    // The key is stored before the pages are rebuilt, because each new page reads
                    // it while building its URL.
                    AppController.getInstance().getPrefManger().setRadioSelect("view");
                    kind.setText("پر بازدیدترین");
                    pageNumber = 1;
                    // Recreates both pages so they requery from page 1 in the new order, then sets
                    // the custom tab views again.
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        setupTabIcons();
                    }
                    dismiss();
                    break;
                case R.id.jadid:
                case R.id.radiojadid:
                    AppController.getInstance().getPrefManger().setRadioSelect("date");
                    kind.setText("جدید ترین");
                    pageNumber = 1;
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        setupTabIcons();
                    }
                    dismiss();
                    break;
                case R.id.comment:
                case R.id.radiocomment:
                    AppController.getInstance().getPrefManger().setRadioSelect("comment");
                    kind.setText("بیشترین نظر");
                    pageNumber = 1;
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        setupTabIcons();
                    }
                    dismiss();
                    break;
                case R.id.mahboob:
                case R.id.radiomahboob:
                    AppController.getInstance().getPrefManger().setRadioSelect("like");
                    kind.setText("محبوب ترین");
                    pageNumber = 1;
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        setupTabIcons();
                    }
                    dismiss();
                    break;
                // Any other click only closes the dialog and leaves the stored key unchanged.
                default:
                    dismiss();
                    break;
            }

        }


    }
}
