/*
 * Holds another user's public profile fields read by Gson, with getters only; field names are the
 * JSON keys, so looking_For and photos_url must match the server exactly.
 */
package com.sellelin.slambook.home.profile_details;

/**
 * A user's public profile. photos_url is one file name, shown under the user_profile_image
 * setting.
 */
public class ProfileModel {
    /**
     * id and user_id arrive as separate keys and both are strings, while ChatResponse reads its id
     * as an int.
     */
    private String id;
    private String user_id;
    private String name;
    private String bio;
    private String city;
    private String looking_For;
    private String profession;
    private String email;
    private String website;
    private String youtube;
    private String facebook;
    private String instagram;
    private String tiktok;
    /**
     * Unlike User, where photos_url is a list, here it is a single string.
     */
    private String photos_url;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public String getCity() {
        return city;
    }

    public String getLooking_For() {
        return looking_For;
    }

    public String getProfession() {
        return profession;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTiktok() {
        return tiktok;
    }

    public String getPhotos_url() {
        return photos_url;
    }
}
