/*
 * Stand-in for the AdView ad service's banner layout: the ad service is not rebuilt here. It is a
 * plain, empty layout built from the activity and the SDK key, and it shows no ad.
 */
package com.adview;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {

    public AdViewLayout(Activity activity, String key) {
        super(activity);
    }
}
