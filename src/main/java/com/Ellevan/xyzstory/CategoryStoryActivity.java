/*
 * Shows stories page by page, either all of them or one category, as chosen by the launching
 * intent's "category" extra. A from/to window starting at 0-10 is sent with each request. The page
 * buttons and the first and end cards move or reset that window and call loadAllStories again. A
 * non-empty response replaces the list's adapter and sets total_count from its first item, which
 * the next and end controls then read. Requests are added to one CompositeDisposable that
 * onDestroy clears.
 */
package com.Ellevan.xyzstory;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Adapter.StoriesAdapter;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.StoriesModel;
import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoryStoryActivity extends AppCompatActivity implements View.OnClickListener{

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Holds the "category" intent extra; -1 selects the all-stories request, and any other value
     * is sent as a category id.
     */
    private int category;
    private FloatingActionButton fab_next,fab_prev;
    private TextView txt_page_count;
    private CardView card_first,card_end;
    private final CompositeDisposable compositeDisposable=new CompositeDisposable();
    private IMyStoriesAppAPI storiesAppAPI;
    /**
     * from and to bound the current window and are passed as the request's paging arguments;
     * total_count is the total from the latest non-empty page and stays 0 until one arrives.
     */
    private int from=0,to=10,total_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_story);
        init();
    }

    private void init() {
        storiesAppAPI= Common.getAPI();

        recyclerView=findViewById(R.id.recycler_stories);
        progressBar=findViewById(R.id.progress_bar);
        toolbar=findViewById(R.id.toolbar);
        txt_page_count=findViewById(R.id.txt_page_count);
        card_end=findViewById(R.id.card_view_end);
        card_first=findViewById(R.id.card_view_start);
        fab_next=findViewById(R.id.fab_next);
        fab_prev=findViewById(R.id.fab_previous);

        // A missing extra gives 0, which takes the category branch in loadAllStories rather than
        // the all-stories one.
        category=getIntent().getIntExtra("category",0);
        initView();
    }

    private void initView() {
        toolbar.setTitle(getIntent().getStringExtra("category_name"));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView.setHasFixedSize(true);
        // Vertical and not reversed, so the first story of a page is at the top.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);



        //event
        card_first.setOnClickListener(this);
        card_end.setOnClickListener(this);
        fab_prev.setOnClickListener(this);
        fab_next.setOnClickListener(this);

        // Runs the first request with the initial 0-10 window.
        loadAllStories();
    }

    /**
     * Hides the list and shows the progress bar before the request. Results are observed on the
     * main thread because the callback touches views. An empty result or an error leaves the
     * current adapter in place and only hides the progress bar.
     */
    private void loadAllStories() {
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden if the page comes back empty or fails, because only
        // loadDataIntoRecyclerView makes it visible again.
        recyclerView.setVisibility(View.GONE);

        if(category==-1) //all stories
        {
            compositeDisposable.add(storiesAppAPI.getAllStories(from,to)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(storiesModels -> {
                        if(storiesModels.size()>0){
                            loadDataIntoRecyclerView(storiesModels);
                        }
                        else progressBar.setVisibility(View.GONE);
                    }, throwable -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }));
        }
        else //category
        {
            // Reads the same "category" extra again instead of the field; both hold the same id.
            compositeDisposable.add(storiesAppAPI.getListOfStoriesByCategory(getIntent().getIntExtra("category",0),from,to)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(storiesModels -> {
                        if(storiesModels.size()>0){
                            loadDataIntoRecyclerView(storiesModels);
                        }
                        else progressBar.setVisibility(View.GONE);
                    }, throwable -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }));
        }
    }

    private void loadDataIntoRecyclerView(List<StoriesModel> storiesModels) {

        // Taken from the first item only; both callers pass only non-empty lists, so get(0) always
        // has an item.
        total_count=storiesModels.get(0).getTotal_stories();

        // The label pairs the window start, counted from 1, with the total; from=10 and a total of
        // 37 show "11-37".
        txt_page_count.setText(new StringBuilder().append(from+1).append("-").append(storiesModels.get(0).getTotal_stories()));

        // Each page gets a new adapter, which replaces the previous page's items in the list.
        recyclerView.setAdapter(new StoriesAdapter(this,storiesModels));

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pending page requests would otherwise update this finished screen's views.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Before any non-empty page has loaded, total_count is 0, so next always reports the last
        // page and the end card sets the window to 0-0.
        if(v.getId()==R.id.fab_next)
        {
            // The window that reaches the total is the last page.
            if(to>=total_count)
            {
                Toast.makeText(this, "Already on last page", Toast.LENGTH_SHORT).show();
                return;
            }
            from+=10;
            // Both bounds move together so the window keeps its width of 10; 0-10 becomes 10-20.
            to+=10;
            loadAllStories();
        }
        else if(v.getId()==R.id.fab_previous){
            // The first page is any window that starts at 0.
            if(from==0)
                Toast.makeText(this, "Already on first page", Toast.LENGTH_SHORT).show();
            else
            {
                // A window after the last-page clamp may start below 10; it steps back to 0-10.
                from=Math.max(from-10,0);
                to=from+10;

                loadAllStories();
            }
        }
        else if(v.getId()==R.id.card_view_start)
        {
            // Returns to the first window and reloads even when that window is already shown.
            from=0;
            to=10;
            loadAllStories();
        }
        else if(v.getId()==R.id.card_view_end)
        {
            // The last window ends at the total. For example, a total of 37 gives 27-37, and a
            // total of 6 gives 0-6 after the clamp. Previous then steps back 10 from that window,
            // so 27-37 becomes 17-27, and 2-12 becomes 0-10.
            to=total_count;
            from=to-10;
            if(from <0) //if stories is lower than 10, set from is default =0
                from=0;

            loadAllStories();
        }
    }
}
