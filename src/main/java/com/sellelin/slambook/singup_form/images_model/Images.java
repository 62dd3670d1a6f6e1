/*
 * Holds photo URL strings that Gson reads from the JSON key photos_url, and prints them in
 * toString.
 */
package com.sellelin.slambook.singup_form.images_model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Images {
    @SerializedName("photos_url")
    private List<String> photos_url;

    public List<String> getPhotos_url() {
        return photos_url;
    }

    /**
     * Accepts only an ArrayList, though the field and getter use the wider List type.
     */
    public void setPhotos_url(ArrayList<String> photos_url) {
        this.photos_url = photos_url;
    }

    @Override
    public String toString() {
        return "ClassPojo [photos_url = " + photos_url + "]";
    }
}
