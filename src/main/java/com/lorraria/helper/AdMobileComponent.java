package com.lorraria.helper;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * One banner ad of a home section. Show type 2 asks for a large banner and falls back to the small
 * one when it fails, as SingleNoti does; any other type asks for the small banner. When no banner
 * loads the component hides itself.
 */
public class AdMobileComponent extends LinearLayout {

    private static final int SHOW_TYPE_LARGE = 2;

    public AdMobileComponent(Context context) {
        super(context);
    }

    /**
     * adsenseMainAccount is the ad account's app id and adsenseUnit the banner's unit id.
     */
    public void setAd(int showType, String adsenseMainAccount, final String adsenseUnit) {
        MobileAds.initialize(getContext(), adsenseMainAccount);
        loadBanner(adsenseUnit, showType == SHOW_TYPE_LARGE ? AdSize.LARGE_BANNER : AdSize.BANNER);
    }

    private void loadBanner(final String adsenseUnit, final AdSize adSize) {
        final AdView adView = new AdView(getContext());
        adView.setAdUnitId(adsenseUnit);
        adView.setAdSize(adSize);
        addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "failed " + errorCode);
                adView.setVisibility(GONE);
                if (AdSize.LARGE_BANNER.equals(adSize)) {
                    loadBanner(adsenseUnit, AdSize.BANNER);
                } else {
                    setVisibility(GONE);
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
