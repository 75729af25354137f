/*
 * Holds one house ad as AdManager.loadAds parsed it; the fields are set once in the constructor
 * and have no setters.
 */
package com.selnevia.Grow_height.ads;

/**
 * One house ad from the app's config. Every value is text, including active and showInDialog.
 */
public class cls_varAds {

    private String title, description, image, link, active, showInDialog;

    public cls_varAds(String title, String description, String image, String link, String active, String showInDialog) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.link = link;
        this.active = active;
        this.showInDialog = showInDialog;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /**
     * Kept as text. AdRepository.isAdsEnabled treats only the exact string "true" as on, so "True"
     * or "1" count as off.
     */
    public String getActive() {
        return active;
    }

    public String getShowInDialog() {
        return showInDialog;
    }
}
