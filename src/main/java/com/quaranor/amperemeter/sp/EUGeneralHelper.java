package com.quaranor.amperemeter.sp;

/**
 * Asset paths, ad unit ids and the flags that the screens hand to each other.
 */
public class EUGeneralHelper {

    public static final String roboto_font_path = "fonts/Roboto-Bold.ttf";

    // Google's published test ad units.
    public static final String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";

    public static boolean is_show_open_ad = true;
    public static boolean is_from_charging_screen = false;
    public static boolean is_from_forget_pin = false;
}
