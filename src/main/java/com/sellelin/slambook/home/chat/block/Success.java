package com.sellelin.slambook.home.chat.block;

/**
 * The block status that a user has set on the caller.
 */
public class Success {
    private String user_id;
    private String status;

    public String getUser_id() {
        return user_id;
    }

    public String getStatus() {
        return status;
    }
}
