/*
 * Drives CategoryStoryActivity against the backend that AppTestBase starts with its default data.
 * Every test opens the All Stories list with category id -1. The tests cover paging with the next,
 * previous, start and end controls, and the toasts shown at either end. They also cover a row's
 * like and dislike, with the id lists kept in Paper and the counts on the backend, and rolling a
 * vote back when the backend is down. Last, they cover opening a story or its comments from a row.
 * API replies arrive asynchronously, so each check waits with await, which idles the main looper
 * until the expected value shows.
 */
package com.Ellevan.xyzstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import io.paperdb.Paper;

public class CategoryStoryActivityTest extends AppTestBase {

    /**
     * Uses -1, the same category id that the home screen's Read all link sends (see
     * MainActivityTest).
     */
    private CategoryStoryActivity allStories() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryStoryActivity.class);
        intent.putExtra(Common.CATEGORY_REF, -1);
        intent.putExtra(Common.CATEGORY_NAME_REF, "All Stories");
        return start(CategoryStoryActivity.class, intent);
    }

    @Test
    public void pagesThroughAllStories() {
        CategoryStoryActivity activity = allStories();
        RecyclerView list = activity.findViewById(R.id.recycler_stories);
        assertEquals("All Stories", activity.getSupportActionBar().getTitle());
        // With the default data the first page holds 10 rows and its label reads 1-12.
        await("1-12", () -> text(activity, R.id.txt_page_count));
        assertEquals(10, count(list));

        // Next shows the remaining 2 rows under the label 11-12. A second next on that page only
        // toasts, and the list stays visible.
        activity.findViewById(R.id.fab_next).performClick();
        await("11-12", () -> text(activity, R.id.txt_page_count));
        assertEquals("Desert Compass", text(row(list, 0), R.id.txt_story_item_title));
        assertEquals(2, count(list));
        activity.findViewById(R.id.fab_next).performClick();
        awaitToast("Already on last page");
        assertEquals(View.VISIBLE, list.getVisibility());

        // The end control gives the label 3-12. Previous from there returns to 1-12, and previous
        // on that page toasts instead of moving.
        activity.findViewById(R.id.card_view_end).performClick();
        await("3-12", () -> text(activity, R.id.txt_page_count));
        assertEquals("River of Stars", text(row(list, 0), R.id.txt_story_item_title));
        activity.findViewById(R.id.fab_previous).performClick();
        await("1-12", () -> text(activity, R.id.txt_page_count));
        activity.findViewById(R.id.fab_previous).performClick();
        awaitToast("Already on first page");

        activity.findViewById(R.id.card_view_end).performClick();
        await("3-12", () -> text(activity, R.id.txt_page_count));
        // The start control returns to the first page, with the first story of the data on top.
        activity.findViewById(R.id.card_view_start).performClick();
        await("1-12", () -> text(activity, R.id.txt_page_count));
        assertEquals("The Lantern Keeper", text(row(list, 0), R.id.txt_story_item_title));
    }

    @Test
    public void likesAndDislikesARow() {
        CategoryStoryActivity activity = allStories();
        // Row 0 is story 1, which starts with 5 likes and 1 dislike.
        View row = row(activity.findViewById(R.id.recycler_stories), 0);
        assertEquals("5", text(row, R.id.txt_story_item_like));

        row.findViewById(R.id.layout_story_item_like).performClick();
        await("6", () -> text(row, R.id.txt_story_item_like));
        assertTrue(shows(row, R.id.img_story_item_like, R.drawable.ic_baseline_thumb_up_blue_24));
        // LIKE_REF holds the ids of the liked stories, here only story 1.
        assertEquals(Collections.singletonList(1), Paper.book().read(Common.LIKE_REF));

        // A dislike takes the like off.
        row.findViewById(R.id.layout_story_item_dislike).performClick();
        await("2", () -> text(row, R.id.txt_story_item_dislike));
        await("5", () -> text(row, R.id.txt_story_item_like));
        assertTrue(shows(row, R.id.img_story_item_like, R.drawable.ic_baseline_thumb_up_24));
        assertTrue(shows(row, R.id.img_story_item_dislike, R.drawable.ic_baseline_thumb_down_red_24));
        assertEquals(Collections.emptyList(), Paper.book().read(Common.LIKE_REF));
        assertEquals(Collections.singletonList(1), Paper.book().read(Common.DIS_LIKE_REF));

        // And a like takes the dislike off.
        row.findViewById(R.id.layout_story_item_like).performClick();
        await("6", () -> text(row, R.id.txt_story_item_like));
        await("1", () -> text(row, R.id.txt_story_item_dislike));
        assertTrue(shows(row, R.id.img_story_item_dislike, R.drawable.ic_baseline_thumb_down_24));
        assertEquals(Collections.emptyList(), Paper.book().read(Common.DIS_LIKE_REF));
        // Traced on the backend: like gives 6/1, dislike gives 5/2, and like again gives 6/1. So
        // each switch both takes back the old vote and adds the new one.
        assertEquals(Arrays.asList(6, 1), Arrays.asList(backendStory(1).getLike_count(), backendStory(1).getDislike_count()));
    }

    @Test
    public void takesBackALikeOrDislikeThatFails() throws IOException {
        View row = row(allStories().findViewById(R.id.recycler_stories), 0);
        // With the backend stopped the like request fails. The row shows a toast, and the click
        // leaves nothing that blocks a later like.
        stopBackend();
        row.findViewById(R.id.layout_story_item_like).performClick();
        await(1, ShadowToast::shownToastCount);
        // After a restart the same click succeeds, so the failed like was not kept as liked.
        runBackend();
        row.findViewById(R.id.layout_story_item_like).performClick();
        await("6", () -> text(row, R.id.txt_story_item_like));

        stopBackend();
        row.findViewById(R.id.layout_story_item_dislike).performClick();
        // shownToastCount counts every toast in the test, so the failed dislike on a liked row
        // adds two toasts to the earlier one.
        await(3, ShadowToast::shownToastCount);
        runBackend();
        row.findViewById(R.id.layout_story_item_dislike).performClick();
        await("2", () -> text(row, R.id.txt_story_item_dislike));
        await("5", () -> text(row, R.id.txt_story_item_like));
        // Once it recovers, only story 1 is in the dislike list and the like count is back to 5.
        assertEquals(Collections.singletonList(1), Paper.book().read(Common.DIS_LIKE_REF));
    }

    @Test
    public void opensAStoryFromARow() {
        View row = row(allStories().findViewById(R.id.recycler_stories), 0);
        row.performClick();
        // Robolectric records the started intent without launching it, so started() takes the
        // intent and start() runs StoryActivity with it.
        StoryActivity story = start(StoryActivity.class, started(StoryActivity.class));

        await("Every night Oren climbed the hill to light the lantern.", () -> text(story, R.id.txt_story_detail).trim());
        // The label and the header counts come from the row's data: 3 pages, 5 likes and 2
        // comments for story 1.
        assertEquals("1-3", text(story, R.id.txt_page_count));
        assertEquals("The Lantern Keeper", story.getSupportActionBar().getTitle());
        assertEquals("3", text(story, R.id.txt_story_item_page_count));
        assertEquals("5", text(story, R.id.txt_story_item_like));
        assertEquals("2", text(story, R.id.txt_story_item_comment));
        // Opening the story records a view on the backend, which takes story 1's view count to
        // 121.
        await(121, () -> backendStory(1).getView_count());
    }

    @Test
    public void opensCommentsFromARow() {
        // Row 1 holds story 2, and its comment control passes that id as ID_REF.
        row(allStories().findViewById(R.id.recycler_stories), 1).findViewById(R.id.layout_story_item_comment).performClick();
        assertEquals(2, started(CommentsActivity.class).getIntExtra(Common.ID_REF, 0));
    }
}
