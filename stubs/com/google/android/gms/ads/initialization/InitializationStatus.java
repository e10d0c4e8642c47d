// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members this app calls. No ad is ever served, so every screen opens directly.
package com.google.android.gms.ads.initialization;

/** What MobileAds.initialize reports; this stand-in has no ad networks to report on. */
public interface InitializationStatus {
}
