/*
 * Holds one user's name, push token, profile image and phone number as Gson reads them; the
 * SerializedName keys map the server's snake-case names onto camel-case fields, while id keeps its
 * own name.
 */
package com.sellelin.slambook.home.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A chat partner's details as getUsersFcmTokens answers them.
 */
public class ChatResponse {
    private int id;
    private String name;
    @SerializedName("fcm_token")
    private String fcmToken;
    @SerializedName("profile_image")
    private String profileImage;
    @SerializedName("phone_number")
    private String phoneNumber;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
