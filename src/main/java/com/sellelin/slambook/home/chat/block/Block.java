package com.sellelin.slambook.home.chat.block;

/**
 * Answer of getStatus: "success" once the block or unblock is stored.
 */
public class Block {
    private String success;

    public String getSuccess() {
        return success;
    }
}
