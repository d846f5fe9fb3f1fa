/*
 * Shows the profile tab. onCreateView inflates the layout, keeps the header views and adds one
 * tappable row per user screen. Each time the fragment resumes, onResume fills the header from the
 * stored preferences. When the preferences say a user is logged in, the picture, score,
 * description and e-mail are shown and the login button is hidden. Otherwise only the guest name
 * and the login button are shown. Each row simply starts its own activity.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.LoginDialog;

/**
 * Profile tab: the logged-in user's picture, name, score, description and e-mail, or a login
 * button when nobody is logged in; under them the entries to the user's own screens.
 */
public class ProfileFragment extends Fragment {

    private CircularNetworkImageView userImage;
    private TextView nameText, scoreText, descText, emailText;
    private Button loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        userImage = (CircularNetworkImageView) v.findViewById(R.id.profile_image);
        nameText = (TextView) v.findViewById(R.id.profile_name);
        scoreText = (TextView) v.findViewById(R.id.profile_score);
        descText = (TextView) v.findViewById(R.id.profile_desc);
        emailText = (TextView) v.findViewById(R.id.profile_email);
        loginButton = (Button) v.findViewById(R.id.profile_login);

        // The button is visible only while nobody is logged in; showUser switches it on and off.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the dialog recreates MainActivity, which stays on this tab.
                new LoginDialog(getActivity(), false).show();
            }
        });

        // Rows appear top to bottom in the order of these calls, so adding a screen means adding
        // one more addEntry line at the place it should appear.
        LinearLayout entries = (LinearLayout) v.findViewById(R.id.profile_entries);
        addEntry(inflater, entries, R.string.main_profile_mycontents, UserContents.class);
        addEntry(inflater, entries, R.string.main_profile_mybooks, SeeAllBooks.class);
        addEntry(inflater, entries, R.string.main_profile_downloadedbooks, MyBooksActivity.class);
        addEntry(inflater, entries, R.string.main_profile_downloads, Downloads.class);
        addEntry(inflater, entries, R.string.bookmarks, Bookmarks.class);
        addEntry(inflater, entries, R.string.main_profile_conversations, SelectConversation.class);
        addEntry(inflater, entries, R.string.main_profile_reviews, SelectReview.class);
        addEntry(inflater, entries, R.string.main_profile_messages, MessagesWeb.class);
        addEntry(inflater, entries, R.string.main_profile_store, StoreActivity.class);
        addEntry(inflater, entries, R.string.transaction, TarakoneshActivity.class);
        addEntry(inflater, entries, R.string.main_profile_settings, Setting.class);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, rather than in onCreateView, means a login, logout or profile change
        // made on another screen shows up as soon as this tab comes back.
        showUser();
    }

    private void addEntry(LayoutInflater inflater, LinearLayout entries, int title, final Class<?> screen) {
        // Inflating against the container without attaching gives the row the LinearLayout's
        // layout params; addView below then attaches it.
        TextView entry = (TextView) inflater.inflate(R.layout.profile_entry, entries, false);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // screen is final so the anonymous listener can capture it; each tap starts a new
                // instance of that row's activity.
                startActivity(new Intent(getActivity(), screen));
            }
        });
        entries.addView(entry);
    }

    private void showUser() {
        PrefManager prefs = AppController.getInstance().getPrefManger();
        boolean isLogin = prefs.getLogin();

        // nameText is the only header view that is never hidden: it shows the user name when
        // logged in and the guest label otherwise.
        loginButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        userImage.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        scoreText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        descText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        emailText.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        if (isLogin) {
            // The picture is loaded from the stored URL through the app's shared image loader.
            userImage.setImageUrl(prefs.getPicture(), AppController.getInstance().getImageLoader());
            nameText.setText(prefs.getUserName());
            // The score is passed as a format argument into the main_profile_score string.
            scoreText.setText(getString(R.string.main_profile_score, prefs.getScore()));
            descText.setText(prefs.getDescription());
            emailText.setText(prefs.getEmail());
        } else {
            nameText.setText(R.string.main_profile_guest);
        }
    }
}
