/*
 * Shows one comment above a list of the replies to it. The comment and the content id come in as
 * intent extras. One Volley request for the first page of replies fills the answers list, and the
 * adapter holds that same list. That is why notifyDataSetChanged after the parse loop is what
 * makes the new rows appear. The progress bar hides on both outcomes; the empty text shows when no
 * reply was parsed or, with the network error message, when the request fails.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.SingleCommentRecyclerAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Comment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One comment of a book (extra "comment") with its answers below it. The answers are the comments
 * of the same shop content whose parent is this comment: getShopContentComments with commentId.
 */
public class SingleComment extends AppCompatActivity {

    /**
     * The adapter is given this same list, so it must be changed in place and never replaced. Only
     * the response listener adds to it, on the main thread.
     */
    private final ArrayList<Comment> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlecomment);

        // Precondition: the caller must supply a "comment" extra, since getCommentRate is called
        // on it right away. The "contentId" extra goes into the reply query as it is.
        Comment comment = (Comment) getIntent().getSerializableExtra("comment");
        String contentId = getIntent().getStringExtra("contentId");
        // Only the first page of comments carries commentRate; the header needs a number.
        if (comment.getCommentRate() == null) {
            comment.setCommentRate("0");
        }

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the answers list while it is still empty; rows show up only through the
        // notifyDataSetChanged call in the response listener.
        final SingleCommentRecyclerAdapter adapter = new SingleCommentRecyclerAdapter(this, answers, comment);
        recyclerView.setAdapter(adapter);

        final View progressBar = findViewById(R.id.progressBar);
        final TextView emptyText = (TextView) findViewById(R.id.text);
        // Only page 1 is requested, so replies beyond the first page are not loaded here. With
        // contentId 12 and comment id 7 the query ends
        // getShopContentComments&shopContentId=12&commentId=7&commentPage=1.
        String url = ServerUrls.URL + "getShopContentComments&shopContentId=" + contentId
                + "&commentId=" + comment.getCmid() + "&commentPage=1";
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Entries that are not objects, or that lack an ID, are skipped instead of failing
                // the whole list. Other absent fields fall back to the empty string that optString
                // returns.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.optJSONObject(i);
                    if (obj == null || !obj.has("ID")) {
                        continue;
                    }
                    Comment answer = new Comment();
                    answer.setCmid(obj.optString("ID"));
                    answer.setComment(obj.optString("comment"));
                    answer.setDate(obj.optString("date"));
                    answer.setUserId(obj.optString("userId"));
                    answer.setUserRealName(obj.optString("userRealName"));
                    answer.setUserDescription(obj.optString("userDescription"));
                    answer.setUserPictureUrl(obj.optString("userPictureUrl"));
                    answer.setUserScore(obj.optString("userScore"));
                    answers.add(answer);
                }
                // Checked after the loop, so a reply whose entries all lack an ID still shows the
                // empty text.
                emptyText.setVisibility(answers.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays as it was, and the empty text shows the network error
                // message instead.
                Log.d("SingleComment", "answers: " + error);
                progressBar.setVisibility(View.GONE);
                emptyText.setText(R.string.neterror);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
        // The request runs through the app-wide Volley queue, which delivers both listeners on the
        // main thread, so they may touch views directly.
        AppController.getInstance().addToRequestQueue(req);
    }
}
