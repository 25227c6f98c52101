/*
 * Shows the home screen: a slider of images and a list of stories, each fetched by its own request
 * when the view is created, plus a search box in the options menu that queries the backend on
 * every text change. onAttach stores the Context, which init later uses for Paper, the adapters
 * and toasts. The loaded story list is kept in a field so an emptied search box can bring it back.
 * Every request is added to one CompositeDisposable, which onDestroyView clears.
 */
package com.Ellevan.xyzstory.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Adapter.SliderAdapter;
import com.Ellevan.xyzstory.Adapter.StoriesAdapter;
import com.Ellevan.xyzstory.CategoryStoryActivity;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.StoriesModel;
import com.Ellevan.xyzstory.R;
import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;
import com.smarteist.autoimageslider.SliderView;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Cleared rather than disposed when the view goes, so the same container can take requests
     * again after the view is recreated.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IMyStoriesAppAPI storiesAppAPI;
    private TextView txt_read_all;
    private RecyclerView recyclerView;
    private CardView card_view_slider;
    private SliderView sliderView;
    private ProgressBar progressBar;
    private LinearLayout layout_recycler_view;
    /**
     * Starts empty and is replaced only when the stories request returns a non-empty list.
     */
    private List<StoriesModel> storiesModels = new ArrayList<>();

    /**
     * Set in onAttach, which runs before onCreateView calls init, so the views and requests always
     * have a context.
     */
    private Context context ;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this the fragment is never asked to add to the menu, and the search box below is
        // never wired.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        init(view);

        return view;
    }

    private void init(View view) {

        // Must run before loadAllImages writes the slider list into Paper's book.
        Paper.init(context) ;
        storiesAppAPI = Common.getAPI() ;

        recyclerView = view.findViewById(R.id.recycler_stories);
        sliderView = view.findViewById(R.id.imageSlider);
        card_view_slider = view.findViewById(R.id.card_view_slider);
        layout_recycler_view = view.findViewById(R.id.layout_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);

        txt_read_all = view.findViewById(R.id.txt_read_all);

        initView();
    }

    private void initView() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        txt_read_all.setOnClickListener(v -> {
            Intent intent = new Intent(context, CategoryStoryActivity.class) ;
            intent.putExtra(Common.CATEGORY_REF,-1);
            intent.putExtra(Common.CATEGORY_NAME_REF,"All Stories") ;
            startActivity(intent);
        });

        // The two requests run side by side with no set order; the slider card is made visible
        // only in loadDataIntoRecyclerView, so the slider shows only after stories load.
        loadAllImages();

        loadAllStories();
    }

    private void loadAllImages() {

        // The network call runs on an IO thread and the result is handled on the main thread,
        // where views may be touched.
        compositeDisposable.add(storiesAppAPI.getListOfImages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sliderItemList -> {
                    // An empty list leaves both the cache and the slider as they were, so any list
                    // Paper held from before is kept.
                    if (sliderItemList.size()>0)
                    {
                        Paper.book().write(Common.SLIDER_REF,sliderItemList);
                        SliderAdapter sliderAdapter = new SliderAdapter(context,sliderItemList) ;
                        sliderView.setSliderAdapter(sliderAdapter);
                    }
                },throwable -> {
                    // A failed image request only shows a toast; the story list still loads on its
                    // own.
                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                })
        );
    }

    private void loadAllStories() {

        compositeDisposable.add(storiesAppAPI.getListOfStories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storiesModels -> {
                    // An empty result only hides the progress bar; the list stays hidden.
                    if (storiesModels.size()>0)
                    {
                       loadDataIntoRecyclerView(storiesModels);
                    }
                    else progressBar.setVisibility(View.GONE);
                },throwable -> {

                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                })
        );
    }

    private void loadDataIntoRecyclerView(List<StoriesModel> storiesModels) {

        this.storiesModels = storiesModels;

        // The slider card appears here even if the image request failed or came back empty.
        card_view_slider.setVisibility(View.VISIBLE);
        layout_recycler_view.setVisibility(View.VISIBLE);

        recyclerView.setAdapter(new StoriesAdapter(context,storiesModels));
        progressBar.setVisibility(View.GONE);

    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Only looks up the search item; this method inflates nothing, so the item must already be
        // in the menu.
        MenuItem menuItem = menu.findItem(R.id.search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint("Search");
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting just drops focus; the search itself runs as the text changes.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query restores the full list, which is empty if stories never loaded.
                if (newText.equals(""))
                {
                    recyclerView.setAdapter(new StoriesAdapter(context,storiesModels));
                    layout_recycler_view.setVisibility(View.VISIBLE);

                    recyclerView.setAdapter(new StoriesAdapter(context,storiesModels));
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // Each keystroke starts a new search; responses can arrive out of order, and
                    // only the one for the query now in the box is shown.
                    progressBar.setVisibility(View.VISIBLE);
                    layout_recycler_view.setVisibility(View.GONE);

                    compositeDisposable.add(storiesAppAPI.searchStories(newText)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(storiesModels -> {
                                // Example: after typing "ca" then "cat", a reply for "ca" that
                                // comes in last is dropped, because the box now holds "cat".
                                if (!newText.equals(searchView.getQuery().toString()))
                                    return;
                                // With no matches the progress bar hides and the previous results
                                // stay hidden.
                                if (storiesModels.size()>0)
                                {
                                    recyclerView.setAdapter(new StoriesAdapter(context,storiesModels));
                                    layout_recycler_view.setVisibility(View.VISIBLE);

                                    progressBar.setVisibility(View.GONE);
                                }
                                else progressBar.setVisibility(View.GONE);

                            },throwable -> {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            })
                    );
                }
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        // Pending requests would otherwise update the destroyed views; onCreateView loads again.
        compositeDisposable.clear();
        super.onDestroyView();
    }
}
