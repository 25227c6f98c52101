/*
 * Launches the home screen with the backend started by AppTestBase and prints what it shows. It
 * waits until the stories, the slider images and the drawer categories have all loaded. It then
 * prints the toolbar title, the slider count, each story with its view count, and every drawer
 * title.
 */
package com.Ellevan.xyzstory;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's run command: with the stand-in backend started by AppTestBase, launches MainActivity under
 * Robolectric, the app's host here, and prints what the home screen shows.
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView stories = activity.findViewById(R.id.recycler_stories);
        ViewGroup slider = activity.findViewById(R.id.imageSlider);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // All three must be loaded before printing. The drawer needs more than one item because
        // categories are added to a menu that already holds nav_send.
        await(true, () -> count(stories) > 0 && slider.getChildCount() > 0 && drawer.size() > 1);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Slider items: " + slider.getChildCount());
        for (int i = 0; i < count(stories); i++) {
            // row() scrolls to each position first, so rows below the screen are laid out before
            // their text is read.
            View row = row(stories, i);
            System.out.println("Story: " + text(row, R.id.txt_story_item_title) + " (" + text(row, R.id.txt_story_item_views) + " views)");
        }
        for (int i = 0; i < drawer.size(); i++)
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
    }
}
