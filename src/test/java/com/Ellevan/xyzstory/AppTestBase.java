package com.Ellevan.xyzstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.StoriesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import io.paperdb.Paper;
import storybackend.StoryBackend;

/**
 * Starts the stand-in backend of stubs/ with its default data for each test, at the address that the build
 * gives the app in xyzstory.host, and waits on the main looper for the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private StoryBackend backend;

    @Before
    public void startBackend() throws IOException {
        // Paper keeps its books across the tests of one sandbox: each test starts with none.
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        runBackend();
    }

    /** Starts the stand-in with its default data, also again after a test has stopped it. */
    void runBackend() throws IOException {
        backend = new StoryBackend(URI.create(System.getProperty("xyzstory.host")),
                Paths.get("stubs/backend/stories.json"), Paths.get("stubs/backend/upload"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until actual gives expected, for at most ten seconds. */
    static void await(Object expected, Supplier<Object> actual) {
        long end = System.currentTimeMillis() + 10_000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(expected, actual.get());
    }

    static void awaitToast(String text) {
        await(text, ShadowToast::getTextOfLatestToast);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shows(View root, int id, int drawable) {
        return ((ImageView) root.findViewById(id)).getDrawable().getConstantState()
                .equals(RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState());
    }

    static int count(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** The row at position, once the list has scrolled to it and laid it out. */
    static View row(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        await(true, () -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The search box in the activity's toolbar menu. */
    static SearchView search(Activity activity) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that the app started last, checked to be of the given class. */
    static Intent started(Class<? extends Activity> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The stand-in's story as the app's API lists it now. */
    static StoriesModel backendStory(int id) {
        return Common.getAPI().getAllStories(id - 1, id).blockingFirst().get(0);
    }
}
