/*
 * Checks the home screen, MainActivity, against the default backend data. The tests cover the
 * first 10 stories and the three-image slider, with its list cached in Paper. They also cover the
 * Read all link, searching the stories from the toolbar, and clearing a search before any story
 * has loaded. Others cover the drawer's category items and its Send item. The last test draws a
 * SlantView into a bitmap and checks which pixels it clears.
 */
package com.Ellevan.xyzstory;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Common.SlantView;
import com.Ellevan.xyzstory.Model.SliderItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.List;

import io.paperdb.Paper;

public class MainActivityTest extends AppTestBase {

    /**
     * setupActivity takes the activity through create, start and resume. The wait for 10 rows
     * means the first story page has arrived.
     */
    private MainActivity home() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        await(10, () -> count(activity.findViewById(R.id.recycler_stories)));
        return activity;
    }

    @Test
    public void showsTheHomeScreen() {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.recycler_stories);
        assertEquals("The Lantern Keeper", text(row(list, 0), R.id.txt_story_item_title));
        // The slider holds one child per image once its adapter is set. The same image list is
        // cached in Paper under SLIDER_REF.
        await(3, () -> ((ViewGroup) activity.findViewById(R.id.imageSlider)).getChildCount());
        List<SliderItem> slider = Paper.book().read(Common.SLIDER_REF);
        assertEquals("slide2.png", slider.get(1).getImage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view_slider).getVisibility());

        activity.findViewById(R.id.txt_read_all).performClick();
        // Read all opens the category screen with id -1, the same id CategoryStoryActivityTest
        // uses for all stories.
        assertEquals(-1, started(CategoryStoryActivity.class).getIntExtra(Common.CATEGORY_REF, 0));
    }

    @Test
    public void searchesTheStories() {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.recycler_stories);
        SearchView search = search(activity);
        // Submit is false, so the query is handled as it is typed: "bell" matches two titles, in
        // the order asserted below.
        search.setQuery("bell", false);
        await(2, () -> count(list));
        assertEquals("Island of Bells", text(row(list, 0), R.id.txt_story_item_title));
        assertEquals("The Crow and the Bell", text(row(list, 1), R.id.txt_story_item_title));
        search.setQuery("zzz", false);
        // A query with no match is only required to end with the progress bar hidden.
        await(View.GONE, () -> activity.findViewById(R.id.progress_bar).getVisibility());
        search.setQuery("", false);
        // An empty query brings back the full first page of 10 stories.
        await(10, () -> count(list));
    }

    @Test
    public void clearsASearchBeforeTheStoriesLoad() throws IOException {
        // With the backend stopped no stories load. Typing and then clearing a query must leave
        // the list with no rows.
        stopBackend();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SearchView search = search(activity);
        search.setQuery("bell", false);
        search.setQuery("", false);
        assertEquals(0, count(activity.findViewById(R.id.recycler_stories)));
        // Restarted so that the @After stopBackend has a running backend to stop.
        runBackend();
    }

    @Test
    public void opensACategoryFromTheDrawer() {
        NavigationView drawer = home().findViewById(R.id.nav_view);
        // Category items arrive asynchronously, so findItem(2) is null until then. In the default
        // data id 2 is Adventure.
        await("Adventure", () -> drawer.getMenu().findItem(2) == null ? null : drawer.getMenu().findItem(2).getTitle().toString());
        // performIdentifierAction goes through onNavigationItemSelected, which starts
        // CategoryStoryActivity with the item's id and title.
        drawer.getMenu().performIdentifierAction(2, 0);
        CategoryStoryActivity category = start(CategoryStoryActivity.class, started(CategoryStoryActivity.class));

        assertEquals("Adventure", category.getSupportActionBar().getTitle());
        // The Adventure category's first page reads 1-4.
        await("1-4", () -> text(category, R.id.txt_page_count));
        assertEquals("River of Stars", text(row(category.findViewById(R.id.recycler_stories), 0), R.id.txt_story_item_title));
    }

    @Test
    public void opensSendFromTheDrawer() {
        ((NavigationView) home().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_send, 0);
        // The check is only that Send starts from the recorded intent without throwing.
        start(Send.class, started(Send.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slantViewClearsTheTriangleAtItsBottom() {
        SlantView slant = new SlantView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setBackgroundColor(Color.RED);
        slant.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slant.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The view is 200 wide and 300 tall and filled by a red child. The pixels at (195,295) and
        // (100,290) near the bottom are cleared. The bottom-left (5,290) and the right edge higher
        // up (195,190) stay red.
        slant.layout(0, 0, 200, 300);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        slant.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.RED, bitmap.getPixel(5, 290));
        assertEquals(Color.RED, bitmap.getPixel(195, 190));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(195, 295));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 290));
    }
}
