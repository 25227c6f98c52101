/*
 * Exercises StoryActivity on story 1, opened with the same extras a list row sends. The tests
 * cover turning pages with next, previous, the start and end controls, and a page-number search.
 * They also cover the toasts at either end, recovery after the first page fails to load, liking
 * and disliking the story, and opening its comments. lanternKeeper returns once the progress bar
 * is hidden, whether the load worked or not.
 */
package com.Ellevan.xyzstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import io.paperdb.Paper;

public class StoryActivityTest extends AppTestBase {

    /** The first story, of three pages, started as a list row starts it, once its first page has loaded or failed. */
    private StoryActivity lanternKeeper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class);
        intent.putExtra("title", "The Lantern Keeper");
        intent.putExtra("story", 1);
        intent.putExtra("page", 3);
        StoryActivity activity = start(StoryActivity.class, intent);
        // The progress bar is hidden after the first page either loads or fails, so tests with the
        // backend down also get past this wait.
        await(View.GONE, () -> activity.findViewById(R.id.progress_bar).getVisibility());
        return activity;
    }

    @Test
    public void turnsThePages() {
        StoryActivity activity = lanternKeeper();
        View next = activity.findViewById(R.id.fab_next), previous = activity.findViewById(R.id.fab_previous);
        RecyclerView images = activity.findViewById(R.id.recycler_images);
        // Page 1 has no images, so the image list is hidden. Page 2 has one image and shows it.
        assertEquals(View.GONE, images.getVisibility());

        next.performClick();
        await("2-3", () -> text(activity, R.id.txt_page_count));
        assertEquals("One night the lantern would not burn.", text(activity, R.id.txt_story_detail).trim());
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(1, count(images));

        previous.performClick();
        await("1-3", () -> text(activity, R.id.txt_page_count));
        // Previous on page 1 stays put and toasts.
        previous.performClick();
        awaitToast("Reached at start");

        activity.findViewById(R.id.card_view_end).performClick();
        await("3-3", () -> text(activity, R.id.txt_page_count));
        // Next on the last page toasts and leaves the label at 3-3.
        next.performClick();
        awaitToast("Story Completed");
        assertEquals("3-3", text(activity, R.id.txt_page_count));

        SearchView search = search(activity);
        // Submit is true, so the query is taken as a page number and jumps to page 2. Asking for
        // the page already shown only toasts.
        search.setQuery("2", true);
        await("2-3", () -> text(activity, R.id.txt_page_count));
        search.setQuery("2", true);
        awaitToast("Already on page 2");

        activity.findViewById(R.id.card_view_start).performClick();
        await("1-3", () -> text(activity, R.id.txt_page_count));
    }

    @Test
    public void comesBackFromAFailedPageLoad() throws IOException {
        // Stopped before the start, so the first page fails to load. The comment button is still
        // shown.
        stopBackend();
        StoryActivity activity = lanternKeeper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_comment).getVisibility());
        // With no page loaded, a page search and next do nothing.
        search(activity).setQuery("2", true);
        activity.findViewById(R.id.fab_next).performClick();

        runBackend();
        // Once the backend is back, the start control loads page 1 again.
        activity.findViewById(R.id.card_view_start).performClick();
        await("Every night Oren climbed the hill to light the lantern.", () -> text(activity, R.id.txt_story_detail).trim());
    }

    @Test
    public void likesAndDislikesTheStory() {
        StoryActivity activity = lanternKeeper();
        activity.findViewById(R.id.layout_story_item_like).performClick();
        await("6", () -> text(activity, R.id.txt_story_item_like));
        assertTrue(shows(activity.getWindow().getDecorView(), R.id.img_story_item_like, R.drawable.ic_baseline_thumb_up_blue_24));
        assertEquals(Collections.singletonList(1), Paper.book().read(Common.LIKE_REF));

        // A dislike on a liked story takes back the like: likes go 6 to 5 and dislikes 1 to 2,
        // both on screen and on the backend.
        activity.findViewById(R.id.layout_story_item_dislike).performClick();
        await("2", () -> text(activity, R.id.txt_story_item_dislike));
        await("5", () -> text(activity, R.id.txt_story_item_like));
        assertTrue(shows(activity.getWindow().getDecorView(), R.id.img_story_item_dislike, R.drawable.ic_baseline_thumb_down_red_24));
        assertEquals(Collections.singletonList(1), Paper.book().read(Common.DIS_LIKE_REF));
        assertEquals(Collections.emptyList(), Paper.book().read(Common.LIKE_REF));
        assertEquals(5, backendStory(1).getLike_count());
        assertEquals(2, backendStory(1).getDislike_count());
    }

    @Test
    public void opensItsComments() {
        // The comment button passes the story id 1 to CommentsActivity as ID_REF.
        lanternKeeper().findViewById(R.id.btn_add_comment).performClick();
        assertEquals(1, started(CommentsActivity.class).getIntExtra(Common.ID_REF, 0));
    }
}
