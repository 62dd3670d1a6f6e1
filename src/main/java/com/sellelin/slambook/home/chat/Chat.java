/*
 * Holds one message as read from the database: sender, text, time and counte, all plain strings
 * with getters only.
 */
package com.sellelin.slambook.home.chat;

/**
 * One message under "chats/<chat node>".
 */
public class Chat {
    private String sender;
    private String massage;
    private String time;
    private String counte;

    public String getSender() {
        return sender;
    }

    public String getMassage() {
        return massage;
    }

    public String getTime() {
        return time;
    }

    public String getCounte() {
        return counte;
    }
}
