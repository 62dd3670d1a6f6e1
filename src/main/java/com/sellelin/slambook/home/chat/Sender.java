package com.sellelin.slambook.home.chat;

/**
 * Body of the push service's send call: the data payload and the receiver's token.
 */
public class Sender {
    private Data data;
    private String to;

    public Sender(Data data, String to) {
        this.data = data;
        this.to = to;
    }
}
