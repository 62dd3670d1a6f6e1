package com.sellelin.slambook.home.chat.block;

/**
 * Answer of getResponceBlock. success is null when the other user has not blocked the caller.
 */
public class GetStatusResponse {
    private Success success;

    public Success getSuccess() {
        return success;
    }
}
