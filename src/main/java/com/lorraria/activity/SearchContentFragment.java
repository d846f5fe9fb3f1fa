/*
 * A fragment that inflates a search-results layout and looks up its progress bar and recycler
 * view. It also builds a connection detector and a progress dialog with a preset message. Nothing
 * in it starts a request or fills the list. The only value it is given from outside is the int
 * passed to its one-argument constructor, which is stored in isImage and logged.
 */
package com.lorraria.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorraria.R;
import com.lorraria.adapter.HorizontalNewAdapter;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.model.Content;

import java.util.ArrayList;

 public class SearchContentFragment extends Fragment {


    /**
     * Declared for a content list and adapter but not assigned anywhere in this class.
     */
    private ArrayList<Content> contentList;
    private HorizontalNewAdapter horizontalAdapter;
    ConnectionDetector connectionDetector;
    private ProgressDialog pDialog;


    private boolean isLogin;

    RecyclerView recyclerView;
    private ListView listview;
    private ProgressBar progressBar;
    int isImage;

    public SearchContentFragment() {

    }

    /**
     * Android recreates fragments through the no-argument constructor, so isImage set here reverts
     * to 0 after such a recreation; the annotation only silences the lint check about this.
     */
    @SuppressLint("ValidFragment")
    public SearchContentFragment(int search) {
        isImage = search;
        Log.d("isimagee", isImage + " --");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_searchcontent, container, false);

        connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The dialog is only built and given its message here; nothing in this class shows it.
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
