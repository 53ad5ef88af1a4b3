// Stand-in for the Google Mobile Ads banner view, which this build can't get: a plain empty
// view that the phone row inflates. Ads are a service that is not rebuilt, so it shows none.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View in this stub, while the real AdView is a ViewGroup that holds the ad.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fetches nothing. */
    public void loadAd(AdRequest request) {
    }
}
