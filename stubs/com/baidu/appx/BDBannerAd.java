package com.baidu.appx;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: an empty view that loads and shows no ad and calls no
 * listener. Only the members ToucherActivity uses.
 */
public class BDBannerAd extends View {

    public interface BannerAdListener {
        void onAdvertisementDataDidLoadSuccess();

        void onAdvertisementDataDidLoadFailure();

        void onAdvertisementViewDidClick();

        void onAdvertisementViewDidShow();

        void onAdvertisementViewWillStartNewIntent();
    }

    /**
     * Both ids are ignored here; the real SDK uses them to request ads.
     */
    public BDBannerAd(Activity activity, String appId, String placeId) {
        super(activity);
    }

    public void setAdListener(BannerAdListener listener) {
    }
}
