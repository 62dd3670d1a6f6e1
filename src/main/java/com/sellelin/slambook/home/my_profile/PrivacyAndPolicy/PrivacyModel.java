package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

/**
 * One row of the privacy and settings lists: a drawable resource id and a label.
 */
public class PrivacyModel {
    private int image;
    private String name;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
