package com.sellelin.slambook.home.chat;

/**
 * Answer of the push service's send call. Its caller reads no fields.
 */
public class MyResponse {
}
