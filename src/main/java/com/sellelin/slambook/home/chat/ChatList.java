package com.sellelin.slambook.home.chat;

/**
 * One entry of "Chatlist/<user id>": a chat partner with the last message, its time and the
 * unread count. Name, token, photo and number are filled in from the backend.
 */
public class ChatList {
    private String id;
    private String name;
    private String last;
    private String time;
    private Long counte;
    private String profile_photo;
    private String fcm_Token;
    private String phone_number;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast() {
        return last;
    }

    public String getTime() {
        return time;
    }

    public Long getCounte() {
        return counte;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getFcm_Token() {
        return fcm_Token;
    }

    public void setFcm_Token(String fcm_Token) {
        this.fcm_Token = fcm_Token;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
