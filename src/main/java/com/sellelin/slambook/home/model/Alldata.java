package com.sellelin.slambook.home.model;

import java.util.List;

/**
 * One post of the feed: a user's photos with the like count (a numeric string) and whether the
 * signed-in user likes it.
 */
public class Alldata {
    private String id;
    private String user_id;
    private String name;
    private String bio;
    private List<String> photos_url;
    private String likes;
    private boolean selfLike;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public List<String> getPhotos_url() {
        return photos_url;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isSelfLike() {
        return selfLike;
    }

    public void setSelfLike(boolean selfLike) {
        this.selfLike = selfLike;
    }
}
