// Stand-in for com.google.ads.mediation.admob (not served by any registry), written for this app:
// an empty class used only as the key for network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
