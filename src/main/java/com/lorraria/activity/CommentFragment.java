/*
 * Shows the comments of one shop content item in a RecyclerView and lets the user post a new
 * comment. newInstance puts the content id and rating values into the argument bundle, and
 * onCreateView reads them back before fetching page 1 through getComments, which builds the
 * adapter and layout manager around the shared commentItems list. A scroll listener then fetches
 * later pages through newgetComments, which appends to the same list and notifies the adapter. The
 * loading, lastPage and currentPage fields coordinate these two paths. SendComment posts on a
 * background thread and reports the server's reply through a toast.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.CommentRecyclerAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Comment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment {

    public static Typeface myTypeface;
    RecyclerView recyclerView;
    private CommentRecyclerAdapter adapter;
    private ArrayList<Comment> commentItems;
    private View footerView;
    /**
     * Scratch values for the scroll listener, refreshed on each downward scroll: total item count,
     * attached child count and first visible position.
     */
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisiblesItems;
    LinearLayoutManager layoutManager;
    TextView emptyView;
    ConnectionDetector connectionDetector;
    /**
     * Connectivity is read once in onCreateView; later requests ask connectionDetector again
     * instead of reading this flag.
     */
    Boolean connected = false;
    /**
     * Set from the "id", "rate" and "rateNum" arguments; rate and rateCount are only handed on to
     * the adapter.
     */
    String contentId;
    String rate;
    String rateCount;
    ProgressBar progressBar;
    private ProgressDialog pDialog;
    EditText commentText;
    /**
     * Reply body of the last SendComment request, written on the background thread and read in
     * showResult; null means no body was read.
     */
    private String response;
    /**
     * Paging state: loading blocks a second scroll-triggered request while one is pending,
     * currentPage is the last page requested (page 1 comes from getComments), and lastPage stops
     * further requests once a page adds nothing.
     */
    boolean loading = false;
    private int currentPage = 1;
    boolean lastPage = false;

    /**
     * Fetches one later page and appends its comments to commentItems, reusing the adapter that
     * getComments built.
     */
    private void newgetComments(String contentId, final int pageIndex) {

        String serverString = ServerUrls.URL;
        // The page index goes into the query string, so content 42 page 3 ends in
        // shopContentId=42&commentPage=3.
        final String url = serverString + "getShopContentComments&shopContentId=" + contentId + "&commentPage=" + pageIndex;

        Log.d(" content  url", url + " - ");
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);
                            int before = commentItems.size();

                            // A response whose text is exactly [{}] marks the end of the list; it
                            // returns before loading is cleared, so together with lastPage the
                            // scroll listener sends no further request.
                            if (response.toString().compareTo("[{}]") == 0) {
                                lastPage = true;
                                Log.d("last", "true");
                                return;
                            }

                            // An object missing any of the keys throws JSONException and is
                            // skipped on its own; the rest of the page is still added.
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject obj = response.getJSONObject(i);
                                    Comment item = new Comment();
                                    // getString also turns numeric JSON values into text, so every
                                    // field is stored as a String.
                                    item.setCmid(obj.getString("ID"));
                                    item.setComment(obj.getString("comment"));
                                    item.setPositivesCount(obj.getString("positivesCount"));
                                    item.setNegativesCount(obj.getString("negativesCount"));
                                    item.setDate(obj.getString("date"));
                                    item.setUserId(obj.getString("userId"));
                                    item.setUserRealName(obj.getString("userRealName"));
                                    item.setUserDescription(obj.getString("userDescription"));
                                    item.setUserPictureUrl(obj.getString("userPictureUrl"));
                                    item.setUserScore(obj.getString("userScore"));
                                    item.setIsAnswer(obj.getString("isAnswer"));
                                    item.setAnswerCount(obj.getString("answerCount"));
                                    item.setAnswerId(obj.getString("answerId"));
                                    item.setAnswerComment(obj.getString("answerComment"));
                                    item.setAnswerDate(obj.getString("answerDate"));
                                    item.setAnswerUserId(obj.getString("answerUserId"));
                                    item.setAnswerUserRealName(obj.getString("answerUserRealName"));
                                    item.setAnswerUserDescription(obj.getString("answerUserDescription"));
                                    item.setAnswerUserPictureUrl(obj.getString("answerUserPictureUrl"));
                                    item.setAnswerUserScore(obj.getString("answerUserScore"));
                                    item.setCommentRate(obj.getString("commentRate"));
                                    commentItems.add(item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Comparing the size with the count taken before the loop decides the
                            // outcome: if even one comment was added, the adapter is told and the
                            // next scroll may load again; if none was, for example because every
                            // object failed to parse, the page counts as the last one and loading
                            // stays set.
                            if (commentItems.size() > before) {
                                adapter.notifyDataSetChanged();
                                recyclerView.requestLayout();
                                lastPage = false;
                                loading = false;
                            } else {
                                lastPage = true;
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the progress bar is hidden and loading is cleared, so the same
                    // page is requested again on the next scroll.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    // Worked example: if page 3 fails, currentPage goes back to 2, and the
                    // listener's increment picks 3 again.
                    currentPage = pageIndex - 1;
                    loading = false;

                }
            });

            AppController.getInstance().addToRequestQueue(req);

        } else {
            // Only a short toast is shown here; nothing is queued and no paging field changes.
            Toast.makeText(getActivity(), "به اینترنت متصل نیستید .",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the first page and builds the list's adapter and layout manager; onCreateView calls it
     * once.
     */
    private void getComments(String contentId, final int commentPage) {

        String serverString = ServerUrls.URL;
        final String url = serverString + "getShopContentComments&shopContentId=" + contentId +
                "&commentPage=" + commentPage;

        Log.d(" content  url", url + " - ");
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);

                            // For the end-of-list marker the loop is skipped but the adapter is
                            // still built, so an empty list still gets an adapter.
                            if (response.toString().compareTo("[{}]") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject obj = response.getJSONObject(i);
                                        Comment item = new Comment();
                                        item.setCmid(obj.getString("ID"));
                                        item.setComment(obj.getString("comment"));
                                        item.setPositivesCount(obj.getString("positivesCount"));
                                        item.setNegativesCount(obj.getString("negativesCount"));
                                        item.setDate(obj.getString("date"));
                                        item.setUserId(obj.getString("userId"));
                                        item.setUserRealName(obj.getString("userRealName"));
                                        item.setUserDescription(obj.getString("userDescription"));
                                        item.setUserPictureUrl(obj.getString("userPictureUrl"));
                                        item.setUserScore(obj.getString("userScore"));
                                        item.setIsAnswer(obj.getString("isAnswer"));
                                        item.setAnswerCount(obj.getString("answerCount"));
                                        item.setAnswerId(obj.getString("answerId"));
                                        item.setAnswerComment(obj.getString("answerComment"));
                                        item.setAnswerDate(obj.getString("answerDate"));
                                        item.setAnswerUserId(obj.getString("answerUserId"));
                                        item.setAnswerUserRealName(obj.getString("answerUserRealName"));
                                        item.setAnswerUserDescription(obj.getString("answerUserDescription"));
                                        item.setAnswerUserPictureUrl(obj.getString("answerUserPictureUrl"));
                                        item.setAnswerUserScore(obj.getString("answerUserScore"));

                                        item.setCommentRate(obj.getString("commentRate"));

                                        commentItems.add(item);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            Log.d("cm size", commentItems.size() + " -- ");
                            // A new adapter is made around the same commentItems list that
                            // newgetComments later appends to, and it also receives contentId,
                            // rate and rateCount from the arguments.
                            adapter = new CommentRecyclerAdapter(getContext(),
                                    commentItems, getActivity(), CommentFragment.this.contentId, rate, rateCount);
                            recyclerView.setHasFixedSize(true);
                            // A one-column GridLayoutManager lays items out as a vertical list,
                            // and as a subclass of LinearLayoutManager it fits the layoutManager
                            // field that the scroll listener queries.
                            layoutManager = new GridLayoutManager(getContext(), 1);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setNestedScrollingEnabled(true);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    // A failed first page shows the empty view with the text the layout gives it;
                    // the no-internet text is set only in onCreateView.
                    emptyView.setVisibility(View.VISIBLE);

                }
            });

            AppController.getInstance().addToRequestQueue(req);

        } else {
            Toast.makeText(getActivity(), "به اینترنت متصل نیستید .",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);

        // The bundle is filled by newInstance, and these keys must match the ones it writes.
        contentId = getArguments().getString("id");
        rate = getArguments().getString("rate");
        rateCount = getArguments().getString("rateNum");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.nobook);

        pDialog = new ProgressDialog(getActivity());
        commentItems = new ArrayList<Comment>();
        connectionDetector = new ConnectionDetector(getActivity());
        connected = connectionDetector.isConnectingToInternet();

        // The request is queued before progressBar is looked up below; Volley delivers the reply
        // on the main thread after onCreateView returns, so the callback finds the field set.
        getComments(contentId, 1);

        Button btnsubmit = (Button) rootView.findViewById(R.id.submit);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        // When offline, getComments has already shown its toast, and the empty view here gets the
        // no-internet text while the spinner is hidden.
        if (!connected) {
            progressBar.setVisibility(View.GONE);
            emptyView.setText(R.string.nonet);
            emptyView.setVisibility(View.VISIBLE);
        }
        commentText = (EditText) rootView.findViewById(R.id.cmtext);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    //check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    // The condition holds only when the last item is in view: first visible 5 plus
                    // 5 visible children equals 10 items. totalItemCount != 0 keeps an empty list
                    // from paging.
                    if ((pastVisiblesItems + visibleItemCount) == totalItemCount && totalItemCount != 0
                            && connectionDetector.isConnectingToInternet() && !loading && !lastPage) {

                        // The flag is set before the request is queued, so scrolling while the
                        // page is in flight does not send it again. It is cleared when a page
                        // brings at least one comment or the request fails.
                        loading = true;
                        // Incremented before the request is sent; the error listener rolls it back
                        // by one.
                        currentPage += 1;
                        newgetComments(contentId, currentPage);
                        Log.d("Current select", currentPage + " - ");
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Stores the three values under the keys that onCreateView reads back.
     */
    public static CommentFragment newInstance(String id, String rate, String rateCount) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("rate", rate);
        args.putString("rateNum", rateCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts to the URL passed as the first execute argument on a worker thread, then reports the
     * outcome in onPostExecute using the response field rather than the returned value.
     */
    public class SendComment extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            URL url;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                // A malformed URL becomes an unchecked exception thrown out of doInBackground.
                throw new IllegalArgumentException("invalid url: " + params[0]);
            }

            // The builder gets no content, so the body is zero bytes long.
            StringBuilder bodyBuilder = new StringBuilder();
            String body = bodyBuilder.toString();
            Log.v("post", "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();

            HttpURLConnection conn = null;
            try {

                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length streaming requires exactly bytes.length bytes to be written, which
                // the write below matches.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                // handle the response
                int status = conn.getResponseCode();
                // For status codes of 400 and above, getInputStream throws an IOException, so
                // response stays null and showResult reports failure.
                InputStream is = conn.getInputStream();
                int size = 0;
                StringBuffer buffer = new StringBuffer();
                // Reads one byte at a time and appends each as a char until read returns -1 at the
                // end of the stream.
                while ((size = is.read()) != -1) {
                    buffer.append((char) size);
                }

                Log.d("response 11 ", buffer.toString() + " - " + status);
                response = buffer.toString();

                // If response is not success
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }

            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is disconnected on success and failure alike; conn is null only
                // if openConnection was never reached.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        protected void updateProgress(String... progress) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the reply of an earlier send, so a failed request is not judged by an old
            // body.
            response = null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Forwards to the empty updateProgress hook.
            updateProgress(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void showResult(String result) {

            // A missing body or a body equal to "0" counts as failure; any other text, for example
            // "15", counts as success and clears the input box.
            if (response == null || response.compareTo("0") == 0) {
                Toast.makeText(getActivity(), "نظر شما  ارسال نشد , لطفا دوباره تلاش کنید.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "نظر شما با موفقیت ارسال شد "
                                + ", پس از بررسی منتشر خواهد شد.",
                        Toast.LENGTH_SHORT).show();
                commentText.setText("");
            }
        }
    }
}
