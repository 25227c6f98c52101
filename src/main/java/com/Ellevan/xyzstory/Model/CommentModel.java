package com.Ellevan.xyzstory.Model;

import java.util.List;

/**
 * A reader's comment on a story, with the admin's replies to it.
 */
public class CommentModel {
    private String name,comments;
    private List<Reply> reply;

    public String getName() {
        return name;
    }

    public String getComments() {
        return comments;
    }

    public List<Reply> getReply() {
        return reply;
    }

    public static class Reply {
        private String reply;

        public String getReply() {
            return reply;
        }
    }
}
