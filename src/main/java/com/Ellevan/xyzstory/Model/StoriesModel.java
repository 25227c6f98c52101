package com.Ellevan.xyzstory.Model;

import java.util.List;

/**
 * A story as the backend lists it, or one page of it: in a page reply, description is the page's
 * text, images are the page's image files and page_no is its number.
 */
public class StoriesModel {
    private int id,like_count,dislike_count,comment_count,page_count,view_count,total_stories,page_no;
    private String title,description;
    private List<String> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getDislike_count() {
        return dislike_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getView_count() {
        return view_count;
    }

    public int getTotal_stories() {
        return total_stories;
    }

    public int getPage_no() {
        return page_no;
    }

    public List<String> getImages() {
        return images;
    }
}
