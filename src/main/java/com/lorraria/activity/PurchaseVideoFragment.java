/*
 * Shows the shop request text stored in the app preferences, rendered as HTML, and sends an
 * Answers content-view event each time the fragment becomes visible to the user. The text is read
 * again every time the view is created, so it reflects the current preference value.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.lorraria.R;
import com.lorraria.adapter.CommentRecyclerAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Comment;

import java.io.File;
import java.util.ArrayList;

public class PurchaseVideoFragment extends Fragment {
    TextView descriptionText;
    public static Typeface myTypeface;
    public ViewPager viewPager;
    public File file;
    public String filename;
    private ProgressDialog pDialog;
    private String response;
    Boolean isHintShown = false;
    private View footerView;
    private CommentRecyclerAdapter adapter;
    boolean isLoaded = false;
    private ArrayList<Comment> commentItems;

    private int currentPage = 1;
    boolean isRefreshing = false;

    private EditText cmName;
    private SQLiteHandler db;
    private boolean isLogin;
    private String encodeCm;


    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        descriptionText = (TextView) view.findViewById(R.id.mohtava);
        // The preference value is treated as HTML, so markup in it shows as formatted text rather
        // than as literal tags.
        descriptionText.setText(Html.fromHtml(AppController.getInstance().getPrefManger().gettextRequestShopData()));
        return view;
    }




    // logs a content view whenever the fragment becomes visible to the user
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The event always has the same name, type and id "2", so each time the fragment
            // becomes visible again, a further identical event is logged.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Adding Purchase Video")
                    .putContentType("Add Content")
                    .putContentId("2"));

        }
    }

    private long mLastClickTime = 0;

}
