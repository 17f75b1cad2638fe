// Stand-in for com.google.android.gms.ads (not served by any registry), written for this app:
// the error reported when an ad fails to load (here, always).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
