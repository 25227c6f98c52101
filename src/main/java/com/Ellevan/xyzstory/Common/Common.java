package com.Ellevan.xyzstory.Common;

import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;
import com.Ellevan.xyzstory.Retrofit.RetrofitClient;

import java.util.List;

public class Common {
    /**
     * Keys shared by intents and the Paper book; a sender and receiver must use the same constant
     * or the lookup finds nothing.
     */
    public static final String CATEGORY_REF = "category";
    public static final String SLIDER_REF = "slider";
    public static final String STORY_REF = "story";
    public static final String STORY_TITLE_REF = "title";
    public static final String CATEGORY_NAME_REF = "category_name";
    public static final String ID_REF = "id";
    public static final String LIKE_REF = "like";
    public static final String DIS_LIKE_REF = "disLike";
    /**
     * The backend's host; the system property xyzstory.host points the app at another one.
     */
    private static final String HOST = System.getProperty("xyzstory.host", "https://tales-host.example");
    public static final String IMAGE_BASE_URL = HOST + "/user/upload/";
    private static final String BASE_URL=HOST + "/android/stories/";

    /**
     * Builds a fresh API proxy on each call from the client returned for BASE_URL.
     */
    public static IMyStoriesAppAPI getAPI ( ) {
        return RetrofitClient.getInstance(BASE_URL).create(IMyStoriesAppAPI.class) ;
    }

    /**
     * Takes back a like or dislike toggle whose request failed: a change of 1 had added id to list, and -1 had
     * removed it.
     */
    public static void undoToggle(List<Integer> list, int id, int change) {
        if (change == 1)
            list.remove(Integer.valueOf(id));
        else
            list.add(id);
    }
}
