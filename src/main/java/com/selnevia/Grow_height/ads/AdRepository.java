package com.selnevia.Grow_height.ads;

import java.util.ArrayList;

/**
 * The house ads loaded by AdManager. The list is replaced whole, never set to null.
 */
public class AdRepository {

    public static ArrayList<cls_varAds> adList = new ArrayList<>();

    /**
     * True while AdDialog has at least one ad to pick (active and showInDialog both "true").
     */
    public static boolean isAdsEnabled() {
        for (cls_varAds ad : adList) {
            if ("true".equals(ad.getActive()) && "true".equals(ad.getShowInDialog()))
                return true;
        }
        return false;
    }
}
