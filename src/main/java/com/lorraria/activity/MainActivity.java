package com.lorraria.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.lorraria.R;
import com.lorraria.adapter.BottomMenuItemAdapter;
import com.lorraria.adapter.BottomNavigationViewPager;
import com.lorraria.app.AppController;
import com.lorraria.helper.AudioService;

import java.util.Locale;

/**
 * The main screen: five tabs in a pager with swiping off, 0 profile, 1 Leitner box, 2 search,
 * 3 dictionary and 4 home, switched by the bottom bar. Home shows first. The extra "pageNum"
 * (0, 1 or 3) picks another tab, and "isShop" (a push's "shop" key) opens the store over it:
 * HomeFragment handles 0, 1 and isShop when it is created, and this activity handles 3.
 * The statics are read by other screens: the audio service, the text-to-speech engine, the app's
 * version code, the push registration id, the screen size and the subscription state.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int HOME_PAGE = 4;
    private static final int DICT_PAGE = 3;

    public static boolean isShop;
    public static int pageNum = HOME_PAGE;
    public static BottomNavigationViewPager mBottomNavigationViewPager;
    public static BottomMenuItemAdapter mBottomMenuItemAdapter;
    public static Fragment fragment;
    public static BottomBar bottomBar;
    public static int versioncode;
    public static boolean mIsPremium2;
    public static TextToSpeech textToSpeech;
    public static double screenInches;
    public static String regId;
    public static AudioService musicSrv;

    /**
     * Bound through the application context, so the service and musicSrv outlive this activity
     * (it is restarted after a login or a purchase) and the player is not released by an unbind.
     */
    private static final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AudioService.AudioBinder) {
                musicSrv = ((AudioService.AudioBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicSrv = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A recreated activity (after a login) keeps the tab it shows instead of applying the
        // extras again.
        isShop = false;
        pageNum = HOME_PAGE;
        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null) {
            isShop = extras.getBoolean("isShop");
            pageNum = extras.getInt("pageNum", HOME_PAGE);
        }

        try {
            versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double wi = (double) metrics.widthPixels / (double) metrics.densityDpi;
        double hi = (double) metrics.heightPixels / (double) metrics.densityDpi;
        screenInches = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));

        // One engine for the whole app, like the audio service below.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setLanguage(Locale.US);
                    }
                }
            });
        }

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d(TAG, "push ids " + userId + " -- " + registrationId);
                regId = registrationId;
            }
        });

        if (musicSrv == null) {
            Intent playIntent = new Intent(getApplicationContext(), AudioService.class);
            getApplicationContext().startService(playIntent);
            getApplicationContext().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        }

        mBottomNavigationViewPager = (BottomNavigationViewPager) findViewById(R.id.viewpager);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomMenuItemAdapter = new BottomMenuItemAdapter(getSupportFragmentManager());
        mBottomNavigationViewPager.setOffscreenPageLimit(mBottomMenuItemAdapter.getCount() - 1);
        mBottomNavigationViewPager.setAdapter(mBottomMenuItemAdapter);

        ColorStateList tabColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.grayColor)});
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            ((TextView) bottomBar.getChildAt(i)).setTextColor(tabColors);
        }

        // The bar and the pager follow each other; each side ignores a repeat of its own page.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                mBottomNavigationViewPager.setCurrentItem(position, false);
                fragment = mBottomMenuItemAdapter.getCurrentFragment();
            }
        });
        mBottomNavigationViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bottomBar.selectTabAtPosition(position);
            }
        });

        bottomBar.selectTabAtPosition(HOME_PAGE);
        if (pageNum == DICT_PAGE) {
            bottomBar.selectTabAtPosition(DICT_PAGE);
            pageNum = HOME_PAGE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPremium2 = hasSubscription();
    }

    /**
     * True while the subscription days that the server last sent are above zero.
     */
    private boolean hasSubscription() {
        try {
            return Integer.parseInt(AppController.getInstance().getPrefManger().getAccountDays().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
