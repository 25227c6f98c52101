package com.Ellevan.xyzstory.Model;

/**
 * The backend's answer to a view, like, dislike or comment.
 */
public class RequestModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
