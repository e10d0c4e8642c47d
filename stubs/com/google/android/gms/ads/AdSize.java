// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members this app calls. No ad is ever served, so every screen opens directly.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, its height a share of the width between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is ignored and the height is a share of the width, whereas the library
        // derives the height from the device's screen.
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }
}
