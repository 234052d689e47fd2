// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad is ever loaded or shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    /**
     * Does nothing, unlike the SDK, which requests a banner.
     */
    public void loadAd() {
    }
}
