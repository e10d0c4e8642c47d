// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members this app calls. No ad is ever served, so every screen opens directly.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** There is nothing to set up: the listener hears at once that initialization is complete. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is called before initialize returns, whereas the library reports completion
        // later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
