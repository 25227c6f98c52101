/*
 * Builds the home screen and fills its navigation drawer with categories fetched from the API.
 * onCreate sets the toolbar as the action bar, wires the drawer toggle and registers this activity
 * as the drawer's item listener, then calls loadCategories. loadCategories adds one menu item per
 * category, using the category id as the item id. onNavigationItemSelected then opens Send for the
 * nav_send item. For any other item it opens CategoryStoryActivity, with the item's id and title
 * as the category extras. The category request's subscription is held in compositeDisposable.
 */
package com.Ellevan.xyzstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.CategoryModel;
import com.google.android.material.navigation.NavigationView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Hosts the home screen, with a drawer that lists the categories and Send.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept so onNavigationItemSelected can close the drawer after any selection.
     */
    private DrawerLayout drawer;
    /**
     * Read inside the loadCategories callback, so it must be assigned before loadCategories runs.
     */
    private NavigationView navigationView;
    /**
     * Gathers the Rx subscription that loadCategories starts.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs last, after navigationView is set, because the reply callback adds items to its
        // menu.
        loadCategories();
    }

    /**
     * Adds each category to the drawer's menu, with the category's id as the item's id.
     */
    private void loadCategories() {
        // The request runs on the io scheduler and its reply comes back on the main thread, where
        // the menu may be changed. On failure the throwable's message is toasted, and the drawer
        // keeps only the items it already had.
        compositeDisposable.add(Common.getAPI().getListOfCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryModels -> {
                    // Uses group NONE and order NONE, so items follow in reply order; the item id
                    // is the category id, which onNavigationItemSelected later passes on as
                    // CATEGORY_REF.
                    for (CategoryModel category : categoryModels)
                        navigationView.getMenu().add(Menu.NONE, category.getId(), Menu.NONE, category.getName());
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // HomeFragment wires the search box of this menu.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // nav_send is the only fixed id checked. Every other item, including each added category,
        // falls through to CategoryStoryActivity.
        if (item.getItemId() == R.id.nav_send)
            startActivity(new Intent(this, Send.class));
        else {
            Intent intent = new Intent(this, CategoryStoryActivity.class);
            intent.putExtra(Common.CATEGORY_REF, item.getItemId());
            // The title is the category name given to menu.add, so the next screen can show it
            // without a second request.
            intent.putExtra(Common.CATEGORY_NAME_REF, item.getTitle().toString());
            startActivity(intent);
        }
        // Closes the drawer for both branches; returning true marks the item as handled.
        drawer.closeDrawers();
        return true;
    }
}
