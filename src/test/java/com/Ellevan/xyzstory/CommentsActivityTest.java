/*
 * Exercises CommentsActivity for story 1, which has two comments in the default data. The tests
 * check the list order and when the admin reply block is shown, and the field errors that stop an
 * empty post. They also check that a post adds the comment to the list and the backend count, and
 * that typed text is kept when the backend is down. Each test starts from the loaded list that
 * comments() waits for.
 */
package com.Ellevan.xyzstory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class CommentsActivityTest extends AppTestBase {

    /**
     * Waits for both comments to load, so every test starts from a filled list.
     */
    private CommentsActivity comments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra(Common.ID_REF, 1);
        CommentsActivity activity = start(CommentsActivity.class, intent);
        await(2, () -> count(activity.findViewById(R.id.recycler_comments)));
        return activity;
    }

    @Test
    public void listsTheCommentsNewestFirstWithTheAdminReply() {
        RecyclerView list = comments().findViewById(R.id.recycler_comments);
        // Newest first: row 0 is the later comment, which has no reply, so its admin block is
        // GONE.
        assertEquals("Tom", text(row(list, 0), R.id.txt_item_user_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout_admin_reply).getVisibility());
        assertEquals("Lovely ending.", text(row(list, 1), R.id.txt_item_user_comment));
        // Row 1 carries a reply, so its admin block is shown with the reply text.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.layout_admin_reply).getVisibility());
        assertEquals("Thank you, Mira!", text(row(list, 1), R.id.txt_item_admin_comment_reply));
    }

    @Test
    public void postsNothingWithAnEmptyField() {
        CommentsActivity activity = comments();
        EditText name = activity.findViewById(R.id.edt_name), comment = activity.findViewById(R.id.edt_comment);
        comment.setText("Nice story");
        // With the name empty, the click sets an error on that field and posts nothing.
        activity.findViewById(R.id.btn_comment).performClick();
        assertEquals("Please fill in the field", name.getError().toString());

        name.setText("Ann");
        comment.setText("");
        activity.findViewById(R.id.btn_comment).performClick();
        assertEquals("Please fill in the field", comment.getError().toString());
        // The comment button stays visible and the backend still counts 2 comments, so neither
        // empty-field click posted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_comment).getVisibility());
        assertEquals(2, backendStory(1).getComment_count());
    }

    @Test
    public void postsACommentWithItsClosingPeriod() {
        CommentsActivity activity = comments();
        RecyclerView list = activity.findViewById(R.id.recycler_comments);
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Ann");
        ((EditText) activity.findViewById(R.id.edt_comment)).setText("Nice story");
        // The posted text gains a closing period ("Nice story" becomes "Nice story."). It goes on
        // top of the list, the backend count goes from 2 to 3, and the button is hidden
        // afterwards.
        activity.findViewById(R.id.btn_comment).performClick();

        await(3, () -> count(list));
        assertEquals("Ann", text(row(list, 0), R.id.txt_item_user_name));
        assertEquals("Nice story.", text(row(list, 0), R.id.txt_item_user_comment));
        assertEquals(3, backendStory(1).getComment_count());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_comment).getVisibility());
    }

    @Test
    public void keepsACommentThatFailsToPost() throws IOException {
        CommentsActivity activity = comments();
        EditText name = activity.findViewById(R.id.edt_name), comment = activity.findViewById(R.id.edt_comment);
        name.setText("Ann");
        comment.setText("Nice story");
        // The post fails with the backend stopped. The button comes back visible and the name
        // field keeps its text, so a second click can post again.
        stopBackend();
        activity.findViewById(R.id.btn_comment).performClick();
        await(View.VISIBLE, () -> activity.findViewById(R.id.btn_comment).getVisibility());
        assertEquals("Ann", name.getText().toString());

        runBackend();
        activity.findViewById(R.id.btn_comment).performClick();
        // The retry posts the kept text, and it shows on top with its period.
        await(3, () -> count(activity.findViewById(R.id.recycler_comments)));
        assertEquals("Nice story.", text(row(activity.findViewById(R.id.recycler_comments), 0), R.id.txt_item_user_comment));
    }
}
