/*
 * Lists the conversation lessons of one of four books in a two-column grid and opens the chosen
 * lesson in a book-specific lesson screen. onCreate reads the "book" extra, then uses that index
 * to pick the toolbar title and colours, the lesson id and title arrays, and the click handler.
 * RecyclerTouchListener turns raw touches on the grid into tap callbacks that carry the adapter
 * position. For book 0, taps on later lessons are gated on a premium flag, and the inner Custom
 * dialog offers the upgrade. Back and home both return to SelectConversation and close this
 * screen.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.LessonAdapter;

public class Conversation extends AppCompatActivity  {
	private Toolbar toolbar;
	/**
	 * mPics and mThumbPics end up as one shared array, sized to the lesson count, holding a
	 * drawable id for each grid position.
	 */
	public int[] mPics ;
	public int[] mThumbPics;
	/**
	 * mThumbIds and mThumbTitle are parallel: index n in each describes the same lesson. Their
	 * lengths must match, because the adapter is sized from the ids while clicks read mThumbTitle
	 * at the tapped position.
	 */
	public String[] mThumbIds;
	public String[] mThumbTitle ;
	private RecyclerView recyclerView;
	private LessonAdapter lessonAdapter;
	/**
	 * Loaded in onCreate and read later by Custom.onCreate; the dialog is only shown from a tap,
	 * so the font is already set by then.
	 */
	private Typeface fatype;

	/**
	 * Callback that receives the tapped or long-pressed card view together with its adapter
	 * position.
	 */
	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	/**
	 * Feeds every touch passing through the grid into a GestureDetector and reports taps and long
	 * presses on whichever card lies under the finger.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private ClickListener clickListener;

		public RecyclerTouchListener(Context context, final RecyclerView recycler, final ClickListener clickListener) {
			this.clickListener = clickListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true here makes gestureDetector.onTouchEvent return true for the
					// up event of a single tap, which is the signal onInterceptTouchEvent uses to
					// fire onClick.
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// The detector reports the long press on its own, so the card is looked up
					// again from the press point; it is null when the press lands in the gap
					// between cards.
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
			// Every event passes through the detector, but onClick fires only for the event that
			// completes a single tap over a card.
			if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
				clickListener.onClick(child, rv.getChildPosition(child));
			}
			// Returning false never claims the touch stream, so the RecyclerView keeps scrolling
			// and the cards still receive their own touches.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
	}
	/**
	 * Index of the book to show, 0 to 3; it stays 0 when the intent carries no extras.
	 */
	private int book;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow explicitly starts SelectConversation and finishes this screen, so up
		// always leads to the chooser whatever the back stack holds; super is still called
		// afterwards.
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; goto parent activity.
				startActivity(new Intent(getApplicationContext() , SelectConversation.class));
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Back does the same as the home arrow rather than just popping this activity.
	 */
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext() , SelectConversation.class));
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);

        // The extras must be read first, because every branch below depends on book.
        Bundle extras_book = getIntent().getExtras();
        if (extras_book != null) {
            book = extras_book.getInt("book");
        }

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		// Raleway is used for the toolbar title only; isans is kept in fatype for the upgrade
		// dialog.
		Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
		fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
		toolbarTitle.setTypeface(font);
		// Each book index gets its own title, toolbar colour and, on Lollipop and later, a darker
		// status bar. setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
		// set. Any other index leaves the toolbar without a title or colour.
		if(book==0){
			toolbarTitle.setText("Intro Book");
			toolbar.setBackgroundColor(getResources().getColor(R.color.colorIntro));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.colorIntrodark));
			}
		}else
		if(book==1){
			toolbarTitle.setText("First Book");
			toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook1));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.colorbook1dark));
			}
		}else if(book==2){
			toolbarTitle.setText("Second Book");
			toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook2));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.colorbook2dark));
			}
		}
		else if(book==3){
			toolbarTitle.setText("Third Book");
			toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook3));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.colorbook3dark));
			}
		}

		// Lesson tables: books 0 and 1 list several conversations per unit (32 and 33 entries,
		// book 1 having three in unit 1), while books 2 and 3 list one per unit (16 entries).
		if (book==0) {

			mThumbIds = new String[] { "U1C1", "U1C2", "U2C1", "U2C2", "U3C1", "U3C2", "U4C1", "U4C2", "U5C1", "U5C2",
					"U6C1", "U6C2", "U7C1", "U7C2", "U8C1", "U8C2", "U9C1", "U9C2", "U10C1", "U10C2", "U11C1",
					"U11C2", "U12C1", "U12C2", "U13C1", "U13C2",
					"U14C1", "U14C2", "U15C1", "U15C2", "U16C1", "U16C2" };

			mThumbTitle = new String[] { " I'm Jennifer Miller", "He's over there", "They're interesting",
					"Oh,no!", "Are you from Seol?", "He's cute", "It's a disaster",
					"It's very cold", "What time is there ?", "I'm really hungry", "Nice car!",
					"I get up at noon", "My new apartment","There aren't any chair",
					"He works in a hotel","That's exciting","How about some sandwich","Fish for breakfast",
					"I love sports","I can't sing","Happy birthday!","Have a good day","Fell home sick","Don't work too hard",
					"It's across from the park","It is far from there","Didn't study","Did you like it ?","Was born in Korea",
					"Where did you grow up ?","Was the shower","I'd love to"};


		}else if (book==1) {
			mThumbIds = new String[] { "U1C1", "U1C2", "U1C3", "U2C1", "U2C2", "U3C1", "U3C2", "U4C1", "U4C2",
					"U5C1", "U5C2", "U6C1", "U6C2", "U7C1", "U7C2", "U8C1", "U8C2", "U9C1", "U9C2",
					"U10C1", "U10C2", "U11C1", "U11C2", "U12C1", "U12C2", "U13C1", "U13C2",
					"U14C1", "U14C2", "U15C1", "U15C2", "U16C1","U16C2" };

			mThumbTitle = new String[] { "Where are you from?", "What's Seoul like?", "How's it going?", "Where do you work?", "I start work at five.", "They're perfect for you.",
					"Which one do you prefer?", "I really like pop music.", "An invitation",
					"Asking about families", "I come from a big family", "I hardly ever exercise", "I'm a real fitness freak.",
					"Did you do anything special?",
					"How was your vacation?", "I'm your new neighbor.","It's pretty safe.",
					"She's very tall.","Which one is she?","A visit to New Orleans.","Actually, I have.","It's a fairly big city.",
					"What should I see there?","Health problems","What do you suggest?","Going out for dinner","Ordering a meal","Which is larger?",
					"Distances and measurements","Making plans",
					"Can I take a message?", "Catching up","Planning your future"};

		}else if (book==2){
			mThumbIds = new String[] { "U1C", "U2C", "U3C", "U4C", "U5C",
					"U6C", "U7C", "U8C", "U9C", "U10C", "U11C",
					"U12C", "U13C", "U14C", "U15C", "U16C" };

			mThumbTitle = new String[] { "Where did you learn to skate?",
					"Could you tell me...?", "Making changes", "Have you ever...?",
					"What are you going to do?", "Turn down the TV!", "Can I borrow your phone?",
					"Wedding day", "This neighborhood has changed!", "I need a job!",
					"I need some information.", "What have you been doing?", "What's playing?",
					"Have you met Raj?", "If I found $750,000...", "Are you doing anything on Saturday?" };
		}else if (book==3){
            mThumbIds = new String[] { "U1C", "U2C", "U3C", "U4C", "U5C",
                    "U6C", "U7C", "U8C", "U9C", "U10C", "U11C",
                    "U12C", "U13C", "U14C", "U15C", "U16C" };

            mThumbTitle = new String[] { "I like guys who...",
                    "You get a great tan!", "Would you mind...?", "What happened?",
                    "What's the custom?", "It keeps burning!", "What can we do?",
                    "Maybe I should try that!", "I need a date!", "I'm good at history.",
                    "I was really immature.", "It's the newest “in” place.", "What happened?",
                    "Movies are hard work!", "It isn't cheap, is it?", "I've managed to get good grades..." };
        }

		// Both picture fields are bound to the same new array, and every slot is filled with the
		// same chat drawable, so every card shows one icon.
		mPics = mThumbPics = new int[mThumbIds.length];
		for (int n = 0; n < mPics.length; n++) mPics[n] = R.drawable.chat;
		lessonAdapter = new LessonAdapter(getApplicationContext(),mThumbIds, mThumbTitle, mThumbPics);
		recyclerView = (RecyclerView) findViewById(R.id.cardList);
		// The grid's own size does not depend on the adapter's contents, so RecyclerView can skip
		// re-measuring itself when items change.
		recyclerView.setHasFixedSize(true);

		//use a two-column grid layout manager
		int numberOfColumns = 2;
		GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(),numberOfColumns);
		recyclerView.setLayoutManager(mLayoutManager);

		//set adapter
		recyclerView.setAdapter(lessonAdapter);

		// Each book installs its own tap handler; the handlers differ in the lesson activity they
		// open, and book 0 alone adds the premium check.
		if (book==0){
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
				@Override
				public void onClick(View view, final int position) {
                    Intent i;
                    String singletitle;
                    if(position>10){
                        if (!MainActivity.mIsPremium2) {
                            Custom cdd = new Custom(Conversation.this);
                            cdd.show();
                        }else {
                            // Premium path: the extras are the same as on the free path, namely
                            // the drawable id, the lesson title and the grid position.
                            i = new Intent(view.getContext(), SingleLesson.class);
                            i.putExtra("img", mPics[position]);
                            singletitle=mThumbTitle[position];
                            i.putExtra("title", singletitle);
                            i.putExtra("position", position);
                            startActivity(i);
                        }

                    }else {
                        // Free path, for the first eleven lessons.
                        i = new Intent(view.getContext(), SingleLesson.class);
                        i.putExtra("img", mPics[position]);
                        singletitle=mThumbTitle[position];
                        i.putExtra("title", singletitle);
                        i.putExtra("position", position);
                        startActivity(i);
                    }

				}

				@Override
				public void onLongClick(View view, int position) {}
			}));
		}
        else if (book==1){
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
				@Override
				public void onClick(View view, final int position) {

					// Books 1 to 3 have no premium gate, so every tap opens the lesson directly.
					Intent i = new Intent(view.getContext(), SingleLesson1.class);
					i.putExtra("img", mPics[position]);
					i.putExtra("title", mThumbTitle[position]);
					i.putExtra("position", position);
					startActivity(i);
				}

				@Override
				public void onLongClick(View view, int position) {}
			}));
		}else if (book==2){
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
				@Override
				public void onClick(View view, final int position) {

					Intent i = new Intent(view.getContext(), SingleLesson2.class);
					i.putExtra("img", mPics[position]);
					i.putExtra("title", mThumbTitle[position]);
					i.putExtra("position", position);
					startActivity(i);
				}

				@Override
				public void onLongClick(View view, int position) {}
			}));
		}else if (book==3){
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
				@Override
				public void onClick(View view, final int position) {

					Intent i = new Intent(view.getContext(), SingleLesson3.class);
					i.putExtra("img", mPics[position]);
					i.putExtra("title", mThumbTitle[position]);
					i.putExtra("position", position);
					startActivity(i);
				}

				@Override
				public void onLongClick(View view, int position) {}
			}));
		}

	}

    /**
     * Upgrade prompt shown for gated lessons. As a non-static inner class it reaches the
     * activity's startActivity, finish and fatype.
     */
    public class Custom extends Dialog implements
            android.view.View.OnClickListener {
        public Activity activity;
        public Dialog dialog;
        Button buyButton,cancelButton;
        TextView wordText;

        public Custom(Activity a) {
            super(a);
            this.activity = a;
        }

        /**
         * The buy button opens Premium. Dialog has no finish(), so finish() here closes the
         * enclosing Conversation screen as well as the dialog. Any other id, such as the cancel
         * button, only dismisses the dialog.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy:
                    Intent i = new Intent(v.getContext(), Premium.class);
                    startActivity(i);
                    dismiss();
                    finish();
                    break;
                default:
                    dismiss();
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, or the window title cannot be
            // removed.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade);
            dialog = new Dialog(getContext());

            buyButton = (Button) findViewById(R.id.buy);
            cancelButton = (Button) findViewById(R.id.cancel);
            wordText = (TextView) findViewById(R.id.word);

            // The views exist only after setContentView, so the font is applied after the lookups.
            wordText.setTypeface(fatype);
            buyButton.setTypeface(fatype);
            cancelButton.setTypeface(fatype);

            buyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

        }

    }



}
