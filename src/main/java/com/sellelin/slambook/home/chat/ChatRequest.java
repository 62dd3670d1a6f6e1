package com.sellelin.slambook.home.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of getUsersFcmTokens: the ids of the users to look up.
 */
public class ChatRequest {
    @SerializedName("user_ids")
    private List<String> userIds;

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
