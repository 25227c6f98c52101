package com.Ellevan.xyzstory.Model;

/**
 * One image of the home slider, a file name relative to the upload base URL.
 */
public class SliderItem {
    private String image;

    public String getImage() {
        return image;
    }
}
