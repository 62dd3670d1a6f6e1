package com.sellelin.slambook.home.chat;

/**
 * Data payload of a chat notice. FirebaseMassage reads the same keys on the receiving side.
 */
public class Data {
    private String body;
    private String title;
    private String notificationToken;
    private String user_id;
    private String user_name;

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
