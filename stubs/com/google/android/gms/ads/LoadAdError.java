// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members this app calls. No ad is ever served, so every screen opens directly.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // This gives only the message, whereas the library's toString also reports the error's
        // code and domain.
        return message;
    }
}
