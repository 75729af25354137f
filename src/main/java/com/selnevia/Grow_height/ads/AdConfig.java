package com.selnevia.Grow_height.ads;

/**
 * Flags from the app's config, kept as text; only the exact value "true" counts as on.
 */
public class AdConfig {

    public static String interstitialEnabled = "false";
    public static String showFlag = "false";
    public static String fallbackUrl = "";
}
