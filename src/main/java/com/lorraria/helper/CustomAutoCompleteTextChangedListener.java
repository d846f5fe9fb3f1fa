/*
 * Drives the dictionary screen's search box. On every text change it casts its context to Dict,
 * reloads matching words from the database, installs a new suggestion adapter and rebinds the
 * click listeners. Picking a suggestion looks up the word and its meaning, shows them, hides the
 * keyboard, and sets the add/remove button by whether the lowercase word is already stored. That
 * button then toggles the word in storage. The listeners share the checked, meaning and db fields
 * across calls. The inner dialog offers an upgrade to the premium screen.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.activity.Dict;
import com.lorraria.activity.Premium;
import com.lorraria.model.Word;

//this class serves for autocompletetextview

public class CustomAutoCompleteTextChangedListener implements TextWatcher {

    public static final String TAG = "CustomAutoCompleteText";
    /**
     * Must be a Dict instance; anything else throws ClassCastException on the first keystroke.
     */
    Context context;
    Dict dict;
    private String meaning;
    /**
     * Tells the add/remove button whether the shown word is currently stored. The item-pick,
     * button and field-click listeners all write to it.
     */
    private boolean checked = false;
    private SQLiteHandler db;
    private TextToSpeech textToSpeech;


    public CustomAutoCompleteTextChangedListener(Context context){
        this.context=context;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * Runs on every keystroke and replaces the adapter and all three listeners each time.
     */
    @Override
    public void onTextChanged(final CharSequence userInput, int arg1, int arg2, int arg3) {
        // if you want to see in the logcat what the user types
        Log.e(TAG, "User input: " + userInput);

        dict = ((Dict) context);
        // item is an array that the item-click listener indexes by the dropdown position of the
        // picked suggestion.
        dict.item= dict.getItemsFromDb(userInput.toString());
        dict.myAdapter.notifyDataSetChanged();
        // update the adapater
        dict.myAdapter = new ArrayAdapter<String>(dict, android.R.layout.simple_dropdown_item_1line, dict.item);
        dict.myAutoComplete.setAdapter(dict.myAdapter);

        dict.myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void  onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                // A new handler is made on each pick and kept in the field, so the add/remove
                // button uses the handler from the latest pick.
                db = new SQLiteHandler(arg1.getContext());
                // Looks up the picked suggestion.
                String selectedTv = String.valueOf(dict.item[arg2]);
                String[] splited;
                Word word = db.getWord(selectedTv, Dict.lang);

                // The stored meaning can hold parts separated by "@@@@@". Only the first two are
                // shown, on separate lines. For example, "a@@@@@b@@@@@c" gives "a\nb", and the
                // third part is dropped.
                splited = word.getMean().split("@@@@@");

                if (splited.length > 1)
                    meaning = splited[0] + "\n" + splited[1];
                else
                    meaning = splited[0];
                Dict.searchword.setVisibility(View.VISIBLE);
                Dict.word.setText(word.getWord());
                Dict.mean.setText(meaning);
                InputMethodManager inputManager = (InputMethodManager) arg1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the result panel's window token, since that panel
                // was just made visible.
                inputManager.hideSoftInputFromWindow(Dict.searchword.getWindowToken(), 0);
                // checked is reset for each picked word and set to true here only when the lowercase
                // word is already stored. The add/delete toggle and the field's click handler also change it.
                checked = false;
                Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                String s = db.getSingleWord(word.getWord().toLowerCase());
                if (s != null) {
                    // The stored form must equal the lowercased word exactly before the button
                    // switches to remove.
                    if (s.compareTo(word.getWord().toLowerCase()) == 0) {
                        Dict.addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        checked = true;
                        Log.d("single", s + " - ");
                    }
                }
                Dict.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Speaks the word picked in this call. QUEUE_FLUSH drops any speech still
                        // queued.
                        Dict.myTTS.speak(word.getWord().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                });


                Dict.addTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checked) {
                            Toast.makeText(v.getContext(), "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                            Dict.addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                            // Adding stores the shown word along with the meaning built above;
                            // deleting removes it by the same word. Either way the icon and
                            // checked flip, so the next tap does the opposite.
                            db.addWord(word.getWord(), meaning, "2", "false");
                            checked = true;
                        } else {
                            db.deleteWord(word.getWord());
                            Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                            Toast.makeText(v.getContext(), "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
                            checked = false;
                        }
                    }
                });
                // Calling setText fires this watcher again with empty input, which reloads
                // suggestions for "" and rebinds the listeners.
                dict.myAutoComplete.setText("");
            }
        });

        // Tapping the field hides the result panel and resets the button to "add", so a fresh
        // search starts from a clean state.
        dict.myAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                Dict.searchword.setVisibility(View.GONE);
                checked = false;
            }
        });
    }
    /**
     * A dialog with no title built from the custom_upgrade layout. The buy button opens the
     * premium screen and then finishes the Dict set by the last text change; any other click
     * closes the dialog.
     */
    public class Custom2 extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        Button buyButton, cancelButton;
        TextView wordText;

        public Custom2(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy:
                    Intent intent = new Intent(v.getContext(), Premium.class);
                    v.getContext().startActivity(intent);
                    dict.finish();
                    break;
                default:
                    dismiss();
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade);
            dialog = new Dialog(getContext());
            buyButton = (Button) findViewById(R.id.buy);
            cancelButton = (Button) findViewById(R.id.cancel);
            wordText = (TextView) findViewById(R.id.word);
            // The font comes from the outer listener's context and is loaded again each time the
            // dialog is created.
            Typeface face = Typeface.createFromAsset(context.getAssets(),
                    "fonts/isans.ttf");
            wordText.setTypeface(face);
            buyButton.setTypeface(face);
            cancelButton.setTypeface(face);
            buyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }
}
