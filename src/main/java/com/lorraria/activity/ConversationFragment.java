/*
 * Builds a two-column lesson grid from a folder on external storage named after the "file"
 * argument. onCreateView does all the work in order: it reads the arguments, sets up the toolbar
 * and a review button, stores the screen size in static fields, then fills the path and title
 * lists from the folder's tiny and pics image directories and its title.txt JSON. It then attaches
 * ConAdapter and a touch listener. Tapping card n opens NewSingleLesson with the n-th full picture
 * and subtitle, so the numerically sorted image lists and the JSON entries must line up by index.
 */
package com.lorraria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.ConAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends Fragment {
	private Toolbar toolbar;
	public int[] mPics ;
	public int[] mThumbPics;
	public String[] mThumbIds;
	public String[] mThumbTitle ;
	private RecyclerView recyclerView;
	private ConAdapter lessonAdapter;
	private Typeface fatype;
	/**
	 * Lists filled once in onCreateView: tinyPaths holds the thumbnail files, picPaths the full
	 * pictures in the same order, and titles and subTitles come from the entries in title.txt.
	 */
	ArrayList<String> tinyPaths = new ArrayList<>();
	ArrayList<String> picPaths =  new ArrayList<>();
	ArrayList<String> titles = new ArrayList<>();
	ArrayList<String> subTitles = new ArrayList<>();
	public String[] tumbNewpics;
	/**
	 * Static, so the last measured display size stays readable without an instance; it is
	 * overwritten each time the view is created.
	 */
	public static int screenWidth;
	public String[] filee;
	public static int screenHeight;
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	/**
	 * Same tap detector as in Conversation: taps are reported through ClickListener, and the touch
	 * is never intercepted, so scrolling keeps working.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recycler, final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					View child = recycler.findChildViewUnder(e.getX(), e.getY());
					if (child != null && clickListener != null) {
						clickListener.onLongClick(child, recycler.getChildPosition(child));
					}
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildPosition(child));
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
	}
	private String mainid;
	private int book;
	private String filename;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_conversation, container, false);

		Bundle args = getArguments();
		// getArguments must be non-null and hold a "file" string; book falls back to 1 when
		// absent.
		book = args.getInt("book",1);
		filename=args.getString("file");
		// The split takes a regex, so the dot is escaped; filee[0] is the text before the first
		// dot and is used as the folder name, e.g. "unit3.zip" gives "unit3". A name without a dot
		// is used whole.
		filee = filename.split("\\.");
		mainid = args.getString("mainid");


		((AppCompatActivity)getActivity()).setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		RelativeLayout moroorButton = (RelativeLayout)toolbar.findViewById(R.id.moroor);
		// The review button passes the full file name, extension included, whereas a lesson tap
		// passes only filee[0].
		moroorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ReviewMedia.class);
				intent.putExtra("book", book);
				intent.putExtra("file", filename);
				intent.putExtra("mainid",mainid);
				intent.putExtra("bookname", "");
				startActivity(intent);
			}
		});

		toolbar.setTitle("");
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/raleway.ttf");
		fatype = Typeface.createFromAsset(getActivity().getAssets(), "fonts/isans.ttf");
		toolbarTitle.setTypeface(font);
		// Title per book index; any other index leaves the title text unchanged.
		if(book==0){
			toolbarTitle.setText("Interchange Intro");
		}else
		if(book==1){
			toolbarTitle.setText("Interchange 1");
		}else if(book==2){
			toolbarTitle.setText("Interchange 2");
		}
		else if(book==3){
			toolbarTitle.setText("Interchange 3");
		}

		// Matching uses endsWith, so it is case-sensitive: "a.png" passes and "a.PNG" does not.
		final String[] extensions = { "gif",  "png", "jpg"};

		Log.d("filename",filee[0]+" -");
		File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+filee[0]+"/tiny");
		FilenameFilter picFilter = new FilenameFilter() {
			//only take the extensions in the array
			public boolean accept(File dir, String name) {
				for (final String ext : extensions) {
					if (name.endsWith("." + ext)) {
						return (true);
					}
				}
				return (false);
			}
		};
		// If the folder is missing, tinyPaths stays empty and the grid shows no thumbnails.
		if(file.isDirectory())
		{
			File listFile[] = file.listFiles(picFilter);
			// Sorting by the number in each name keeps thumbnails in the same order as the full
			// pictures and the titles.
			sortByNumber(listFile);

			//get the total number of images
			int numberOfThumbs = listFile.length ;
			for(int i = 0; i < numberOfThumbs; i++)
			{
				tinyPaths.add(listFile[i].getAbsolutePath());
			}
		}

		file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+filee[0]+"/pics");
		if(file.isDirectory())
		{
			File listFile[] = file.listFiles(picFilter);
			sortByNumber(listFile);
			//get the total number of images
			int numberOfThumbs = listFile.length;
			for(int i = 0; i < numberOfThumbs; i++)
			{
				picPaths.add(listFile[i].getAbsolutePath());
			}
		}

		// The lines are joined with no separator, so title.txt must hold one JSON array of objects
		// with "title" and "sub_title" keys.
		file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+filee[0]+"/title.txt");
		BufferedReader reader = null;

		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(sb.toString());
			for(int i=0;i<jsonArray.length(); i++){
				// An entry without either key is skipped on its own, which shifts every later
				// title down by one relative to the pictures.
				try {
					JSONObject e = jsonArray.getJSONObject(i);
					String title = e.getString("title");
					String subTitle = e.getString("sub_title");
					titles.add(title);
					subTitles.add(subTitle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		lessonAdapter = new ConAdapter(getActivity(),titles, subTitles, tinyPaths,book);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.cardList2);
		recyclerView.setHasFixedSize(true);

		//use a two-column grid layout manager
		int numberOfColumns = 2;
		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(),numberOfColumns);
		recyclerView.setLayoutManager(mLayoutManager);

		//set adapter
		recyclerView.setAdapter(lessonAdapter);

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				Intent i;
				i = new Intent(view.getContext(), NewSingleLesson.class);
				// picPaths must hold an entry at every tapped thumbnail position, or get throws.
				i.putExtra("img", picPaths.get(position));
				i.putExtra("title", subTitles.get(position));
				i.putExtra("file", filee[0]);
				i.putExtra("position", position);
				i.putExtra("mainid",mainid);
				startActivity(i);
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));


		return rootView;
	}
	/**
	 * Sorts in place by the integer between the first underscore and the last dot. For example,
	 * "pic_2.jpg" gives 2 and "pic_10.jpg" gives 10, so 2 comes first, unlike plain name order.
	 * With no underscore, indexOf returns -1 and parsing starts at the beginning, so "7.png" gives
	 * 7. A name that does not parse gets 0.
	 */
	public void sortByNumber(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			private int extractNumber(String name){
				try {
					int i = name.indexOf('_');
					int j = name.lastIndexOf('.');
					return Integer.parseInt(name.substring(i+1, j));
				} catch(Exception e) {
					return 0;//if filename does not match the format
					// then default to 0
				}
			}
			@Override
			public int compare(File file1, File file2) {
				String filename1, filename2;
				filename1 = file1.getName();
				filename2 = file2.getName();
				// Subtracting the two keys gives a negative, zero or positive order; files with
				// equal keys keep their relative order, since Arrays.sort on objects is stable.
				return extractNumber(filename1) - extractNumber(filename2);
			}
		});
	}
}
