// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members this app calls. No ad is ever served, so every screen opens directly.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner place that the layouts hold as adView; loadAd serves nothing, so it stays empty. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The stored unit id and size are never read and no request goes out, whereas the library
     * fetches a banner here.
     */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
    }
}
