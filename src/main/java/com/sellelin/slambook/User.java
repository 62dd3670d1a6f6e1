/*
 * Carries a user's profile fields as Gson reads them from the backend's JSON; each getter returns
 * its field unchanged and nothing here sets them, so the values come only from deserialization.
 */
package com.sellelin.slambook;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user as the backend answers it. The login answer also carries the bearer token and the
 * user's photos; PreferencesUtil stores the whole object as JSON.
 */
public class User {
    /**
     * Field names double as JSON keys, so date_Of_Birth, looking_For, profile_image and photos_url
     * must match the server's spelling exactly; renaming a field breaks parsing unless a
     * SerializedName keeps the key.
     */
    private String id;
    private String name;
    /**
     * Read from the snake-case key fcm_token while the Java name stays camel case.
     */
    @SerializedName("fcm_token")
    private String fcmToken;
    /**
     * Likes come back as a string, not a number.
     */
    private String likes;
    private String email;
    private String mobile;
    private String date_Of_Birth;
    private String gender;
    private String city;
    private String profession;
    private String looking_For;
    private String website;
    private String facebook;
    private String instagram;
    private String tiktok;
    private String youtube;
    private String bio;
    private String profile_image;
    private String token;
    /**
     * A null or empty list after login sends the user to ProfileImagesActivity; otherwise
     * ProfileFragment shows only the first entry.
     */
    private List<String> photos_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getLikes() {
        return likes;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate_Of_Birth() {
        return date_Of_Birth;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getProfession() {
        return profession;
    }

    public String getLooking_For() {
        return looking_For;
    }

    public String getWebsite() {
        return website;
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

    public String getYoutube() {
        return youtube;
    }

    public String getBio() {
        return bio;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getToken() {
        return token;
    }

    public List<String> getPhotos_url() {
        return photos_url;
    }
}
