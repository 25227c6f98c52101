/*
 * Shows a story one page at a time and lets the reader move between pages, jump to a page number,
 * like or dislike it and open its comments. onCreate runs init to bind views, read the liked and
 * disliked ids from Paper storage and take the story id and page count from the intent. initView
 * then wires the listeners, sets up the optional slider, records a view and loads the first page.
 * Each page request hides the content, calls the API on an io thread and passes a non-empty reply
 * to showData on the main thread, which fills the views and keeps the reply in storyModel. onClick
 * and the page search read the current id and page number from storyModel, and like and dislike
 * toggle ids in lists that are saved only once the server confirms.
 */
package com.Ellevan.xyzstory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Adapter.ImagesAdapter;
import com.Ellevan.xyzstory.Adapter.SliderAdapter;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.StoriesModel;
import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.smarteist.autoimageslider.SliderView;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the navigation buttons, the like and dislike areas and the comment button,
 * so each new clickable view needs both a listener in initView and a branch there.
 */
public class StoryActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView recycler_images;
    private IMyStoriesAppAPI storiesAppAPI;
    /**
     * Collects every subscription made by the request methods below.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private TextView txt_story,txt_page_no,txt_views,txt_page_count,txt_like,txt_dislike,txt_comment_count;
    private ProgressBar progressBar;
    private CardView cardView,card_view_start,card_view_end,card_view_slider;
    private FloatingActionButton fab_next,fab_previous;
    /**
     * id starts as the intent's story id (0 when the extra is missing) and is replaced by the id
     * of each page shown; count is the total page count from the intent and only feeds the labels.
     */
    private int id,count;
    /**
     * Null until the first non-empty reply arrives, and afterwards the list from the latest one;
     * only element 0 is ever read.
     */
    private List<StoriesModel> storyModel;
    private LinearLayout layout_story,layout_like,layout_dislike;
    private Button btn_add_comment;
    private Toolbar toolbar;
    private ImageView img_dislike,img_like;
    private SliderView sliderView;
    /**
     * Ids of stories marked liked or disliked on this device, loaded in init and written back to
     * Paper after a confirmed change.
     */
    private List<Integer> likeList,disLikeList;

    /**
     * init must run before initView, because initView uses the views, lists and API that init
     * assigns.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        init();
        initView();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        Paper.init(this);
        // read returns the given empty list when the key has never been written, so both lists are
        // non-null from here on.
        likeList = Paper.book().read("like",new ArrayList<>());
        disLikeList = Paper.book().read("disLike",new ArrayList<>());
        txt_story = findViewById(R.id.txt_story_detail);
        txt_page_no = findViewById(R.id.txt_page_count);
        txt_views = findViewById(R.id.txt_story_item_views);
        txt_page_count = findViewById(R.id.txt_story_item_page_count);
        txt_like = findViewById(R.id.txt_story_item_like);
        txt_dislike = findViewById(R.id.txt_story_item_dislike);
        txt_comment_count = findViewById(R.id.txt_story_item_comment);
        progressBar = findViewById(R.id.progress_bar);
        cardView = findViewById(R.id.card_view_story);
        layout_story = findViewById(R.id.layout_view_story);
        btn_add_comment = findViewById(R.id.btn_add_comment);
        fab_next = findViewById(R.id.fab_next);
        fab_previous = findViewById(R.id.fab_previous);
        card_view_start = findViewById(R.id.card_view_start);
        card_view_end = findViewById(R.id.card_view_end);
        card_view_slider = findViewById(R.id.card_view_slider);
        recycler_images = findViewById(R.id.recycler_images);
        img_dislike = findViewById(R.id.img_story_item_dislike);
        img_like = findViewById(R.id.img_story_item_like);
        layout_like = findViewById(R.id.layout_story_item_like);
        layout_dislike = findViewById(R.id.layout_story_item_dislike);
        sliderView = findViewById(R.id.imageSlider);
        id = getIntent().getIntExtra("story",0);
        count = getIntent().getIntExtra("page",0);

        //Init API
        storiesAppAPI = Common.getAPI();

    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is set only when a toolbar was
        // actually installed.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fab_next.setOnClickListener(this);
        fab_previous.setOnClickListener(this);
        card_view_start.setOnClickListener(this);
        card_view_end.setOnClickListener(this);
        txt_page_count.setText(String.valueOf(count));
        // A placeholder label such as "1-10" until showData writes the real page number from the
        // reply.
        txt_page_no.setText(1 +"-"+count);
        btn_add_comment.setOnClickListener(this);
        layout_like.setOnClickListener(this);
        layout_dislike.setOnClickListener(this);


        // The slider card is shown only if some list was saved under "slider"; otherwise the whole
        // card is removed from the layout.
        if (Paper.book().read("slider") != null){
            List images = Paper.book().read("slider");
            sliderView.setSliderAdapter(new SliderAdapter(this,images));
        }else {
            card_view_slider.setVisibility(View.GONE);
        }
        // Sends one view count per activity creation; the reply and any error are ignored, so a
        // failure here never affects page loading.
        addAView();
        // Page number 0 asks for the start of the story; the page that comes back is whatever the
        // server returns for that call.
        loadDescription(id,0);

    }

    private void addAView() {
        compositeDisposable.add(storiesAppAPI.addView(id)
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {

                },throwable -> {

                }));
    }

    /**
     * Used for the first page, the start card and the next button, each passing the page now
     * shown, or 0 at the start.
     */
    @SuppressLint("SetTextI18n")
    private void loadDescription(int id, int page_no){
        // Content and the comment button stay hidden while the request runs. Every path, the error
        // handler too, restores them.
        layout_story.setVisibility(View.GONE);
        btn_add_comment.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(storiesAppAPI.getDescription(id,page_no)
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storiesModels -> {
                        // An empty reply means there is no page to move to, so the current page is
                        // shown again unchanged with a toast instead of calling showData.
                        if (storiesModels.size() > 0){
                            showData(storiesModels);
                        }else {
                            layout_story.setVisibility(View.VISIBLE);
                            btn_add_comment.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(this, "Story Completed", Toast.LENGTH_SHORT).show();
                        }
                },throwable -> {
                    layout_story.setVisibility(View.VISIBLE);
                    btn_add_comment.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Same flow as loadDescription but calls the previous-page endpoint; an empty reply means the
     * reader is already at the first page.
     */
    @SuppressLint("SetTextI18n")
    private void previousPage(int id, int page_no){
        layout_story.setVisibility(View.GONE);
        btn_add_comment.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(storiesAppAPI.getPreviousPageDescription(id,page_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storiesModels -> {
                    if (storiesModels.size() > 0){
                        showData(storiesModels);
                    }else {
                        layout_story.setVisibility(View.VISIBLE);
                        btn_add_comment.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, "Reached at start", Toast.LENGTH_SHORT).show();
                    }
                },throwable -> {
                    layout_story.setVisibility(View.VISIBLE);
                    btn_add_comment.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Sends the current id and page to the end-page endpoint and shows whichever page the reply
     * holds.
     */
    @SuppressLint("SetTextI18n")
    private void goToEnd(int id, int page_no) {
        layout_story.setVisibility(View.GONE);
        btn_add_comment.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(storiesAppAPI.goToEndPage(id,page_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storiesModels -> {
                    if (storiesModels.size() > 0){
                        showData(storiesModels);
                    }else {
                        layout_story.setVisibility(View.VISIBLE);
                        btn_add_comment.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, "Story Completed", Toast.LENGTH_SHORT).show();
                    }
                },throwable -> {
                    layout_story.setVisibility(View.VISIBLE);
                    btn_add_comment.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Sends both the current page and the requested target page; an empty reply leaves the current
     * page in place.
     */
    @SuppressLint("SetTextI18n")
    private void goToPage(int id, int page_no, int page) {
        layout_story.setVisibility(View.GONE);
        btn_add_comment.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(storiesAppAPI.goToPage(id,page_no,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storiesModels -> {
                    if (storiesModels.size() > 0){
                        showData(storiesModels);
                    }else {
                        layout_story.setVisibility(View.VISIBLE);
                        btn_add_comment.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, "Story Completed", Toast.LENGTH_SHORT).show();
                    }
                },throwable -> {
                    layout_story.setVisibility(View.VISIBLE);
                    btn_add_comment.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }


    /**
     * Only the first element of the reply is displayed, and this method is what restores the
     * content and comment button after a successful request.
     */
    private void showData(List<StoriesModel> storiesModels) {
        storyModel = storiesModels;
       // A missing or empty description hides the whole text card rather than showing a blank one.
       if (storiesModels.get(0).getDescription() != null && !TextUtils.isEmpty(storiesModels.get(0).getDescription())){
           txt_story.setText(Html.fromHtml(storiesModels.get(0).getDescription()));
           cardView.setVisibility(View.VISIBLE);
       }else {
           cardView.setVisibility(View.GONE);
       }

        if (storiesModels.get(0).getImages().size() > 0){
            recycler_images.setVisibility(View.VISIBLE);
            recycler_images.setHasFixedSize(true);
            // The third argument reverses the layout, so the list is drawn from the bottom upward.
            recycler_images.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true));
            recycler_images.setAdapter(new ImagesAdapter(this,storiesModels.get(0).getImages()));
        }else {
            recycler_images.setVisibility(View.GONE);
        }


        layout_story.setVisibility(View.VISIBLE);
        btn_add_comment.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // id now follows the page shown, so the comment button opens comments for the id returned
        // with this page.
        id = storiesModels.get(0).getId();
        txt_comment_count.setText(String.valueOf(storiesModels.get(0).getComment_count()));
        txt_like.setText(String.valueOf(storiesModels.get(0).getLike_count()));
        txt_dislike.setText(String.valueOf(storiesModels.get(0).getDislike_count()));
        txt_views.setText(String.valueOf(storiesModels.get(0).getView_count()));
        // Icons come from the saved lists, so a story liked earlier shows the filled icon again on
        // every visit.
        img_like.setImageResource(likeList.contains(id) ? R.drawable.ic_baseline_thumb_up_blue_24 : R.drawable.ic_baseline_thumb_up_24);
        img_dislike.setImageResource(disLikeList.contains(id) ? R.drawable.ic_baseline_thumb_down_red_24 : R.drawable.ic_baseline_thumb_down_24);
        // For example page 3 of a story whose intent gave 10 shows "3-10".
        txt_page_no.setText(storiesModels.get(0).getPage_no()+ "-"+count);

    }

    private void dislikeStory() {
        // This works as a toggle. If the id is already in the list it is removed and -1 is sent,
        // otherwise it is added and +1 is sent. The list changes before the server replies, but it
        // is written to Paper storage only on success, and a failure changes it back.
        int change;
        if (disLikeList.contains(storyModel.get(0).getId())){
            disLikeList.remove(Integer.valueOf(storyModel.get(0).getId()));
            change = -1;
        }else {
            disLikeList.add(storyModel.get(0).getId());
            change = 1;
        }
        // The server receives the story id and the signed change, so it can both add and take back
        // a dislike.
        compositeDisposable.add(storiesAppAPI.disLike(storyModel.get(0).getId(),change)
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestModel -> {
                    if (requestModel.isSuccess()){
                        if (change == 1){
                            img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_red_24);
                        }else {
                            img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_24);
                        }
                        // The new count comes from the number currently shown, not from the
                        // server. For example, "12" with change -1 becomes "11".
                        txt_dislike.setText(String.valueOf(Integer.parseInt(txt_dislike.getText().toString()) + change));
                        Paper.book().write("disLike",disLikeList);
                    }else {
                        // An unsuccessful reply leaves the icon and count as they were and shows
                        // no message; only the list is restored.
                        Common.undoToggle(disLikeList,storyModel.get(0).getId(),change);
                    }
                },throwable -> {
                    Common.undoToggle(disLikeList,storyModel.get(0).getId(),change);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Mirror of dislikeStory for the like list, icon and count: a toggle whose list change is
     * saved only after a successful reply.
     */
    private void likeStory() {
        int change;
        if (likeList.contains(storyModel.get(0).getId())){
            likeList.remove(Integer.valueOf(storyModel.get(0).getId()));
            change = -1;
        }else {
            likeList.add(storyModel.get(0).getId());
            change = 1;
        }
        compositeDisposable.add(storiesAppAPI.like(storyModel.get(0).getId(),change)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestModel -> {
                    if (requestModel.isSuccess()){
                        if (change == 1){
                            img_like.setImageResource(R.drawable.ic_baseline_thumb_up_blue_24);
                        }else {
                            img_like.setImageResource(R.drawable.ic_baseline_thumb_up_24);
                        }
                        // Built from the shown number as well, so "4" with change 1 becomes "5".
                        txt_like.setText(String.valueOf(Integer.parseInt(txt_like.getText().toString()) + change));
                        Paper.book().write("like",likeList);
                    }else {
                        // On a failed reply the id is put back or taken out again, so the list
                        // matches what the server holds.
                        Common.undoToggle(likeList,storyModel.get(0).getId(),change);
                    }
                },throwable -> {
                    Common.undoToggle(likeList,storyModel.get(0).getId(),change);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Until a page has loaded there is none to move from, like or dislike; start loads page 1.
        if (storyModel == null && v.getId() != R.id.card_view_start && v.getId() != R.id.btn_add_comment)
            return;
        if (v.getId() == R.id.fab_next){
            // Next sends the id and page number of the page shown, leaving the server to pick the
            // following page.
            loadDescription(storyModel.get(0).getId(),storyModel.get(0).getPage_no());
        }else if (v.getId() == R.id.fab_previous){
            previousPage(storyModel.get(0).getId(),storyModel.get(0).getPage_no());
        }else if (v.getId() == R.id.card_view_start){
            // Uses the field id, which after any load is the id of the page shown, with page 0 to
            // start over.
            loadDescription(id,0);
        }else if (v.getId() == R.id.card_view_end){
            goToEnd(storyModel.get(0).getId(),storyModel.get(0).getPage_no());
        }else if (v.getId() == R.id.layout_story_item_like){
           // A story cannot stay both liked and disliked: an existing dislike is toggled off
           // first, which sends a second request right after without waiting for the first.
           if (disLikeList.contains(storyModel.get(0).getId())){
               dislikeStory();
           }
           likeStory();
        }else if (v.getId() == R.id.layout_story_item_dislike){
            // The same rule the other way round: an existing like is removed before the dislike is
            // sent.
            if (likeList.contains(storyModel.get(0).getId())){
                likeStory();
            }
            dislikeStory();
        }else if (v.getId() == R.id.btn_add_comment){
            Intent intent = new Intent(this,CommentsActivity.class);
            // The comments screen receives id under the key "id", which is the intent's id until a
            // page loads and the page's id afterwards.
            intent.putExtra("id",id);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home,menu);

        MenuItem searchItem = menu.findItem(R.id.search);

        // The search action is reused as a page-number box.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint("Page No");
        // Only digits can be typed, which is why the query needs no sign or decimal handling
        // below.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Nothing is searched before a page has loaded, nor a number too long to be a page.
                if (storyModel == null || !query.matches("\\d{1,9}"))
                    return false;
                // Asking for the page already shown sends no request and just tells the reader.
                if (Integer.parseInt(query) == storyModel.get(0).getPage_no()){
                    Toast.makeText(StoryActivity.this, "Already on page " + query , Toast.LENGTH_SHORT).show();
                }else {
                    // The current id and page go with the target page, for example page 2 and
                    // target 7 for a jump forward.
                    goToPage(storyModel.get(0).getId(),storyModel.get(0).getPage_no(),Integer.parseInt(query));
                }
                // Returning false leaves the SearchView free to run its own default submit
                // handling after this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }
}
