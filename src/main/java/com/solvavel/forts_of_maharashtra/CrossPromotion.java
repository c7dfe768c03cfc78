package com.solvavel.forts_of_maharashtra;

/**
 * One cross-promotion entry from Firebase: app name, store link, image url and the preference
 * number ("0" for the list, others ordered in the top grid).
 */
public class CrossPromotion {
    public String name;
    public String link;
    public String img;
    public String preferenceNo;

    public CrossPromotion(String name, String link, String img, String preferenceNo) {
        this.name = name;
        this.link = link;
        this.img = img;
        this.preferenceNo = preferenceNo;
    }

    public String getPreferenceNo() {
        return preferenceNo;
    }
}
