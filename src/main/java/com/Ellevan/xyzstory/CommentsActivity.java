/*
 * Lists the comments of one story and posts new ones to it, using the story id from the intent's
 * "id" extra. The comments load once after the views are set up, and the button checks both fields
 * before handing their texts to proceedToComment. A successful reply shows the progress bar and
 * fetches the list again through loadAllComments, while a failed reply or an error returns the
 * texts and the button through showCommentAgain. Requests run on the io scheduler, deliver results
 * on the main thread and are added to one CompositeDisposable.
 */
package com.Ellevan.xyzstory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Adapter.CommentsAdapter;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Model.CommentModel;
import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommentsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private int id; //id of story
    private EditText edt_name,edt_comment;
    private Button btn_comment;

    private final CompositeDisposable compositeDisposable=new CompositeDisposable();
    private IMyStoriesAppAPI storiesAppAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        init();
    }

    private void init() {
        // A missing extra gives 0, which is then used as the story id for both loading and
        // posting.
        id=getIntent().getIntExtra("id",0);
        toolbar=findViewById(R.id.toolbar);
        progressBar=findViewById(R.id.progress_bar);
        recyclerView=findViewById(R.id.recycler_comments);
        edt_comment=findViewById(R.id.edt_comment);
        edt_name=findViewById(R.id.edt_name);
        btn_comment=findViewById(R.id.btn_comment);

        storiesAppAPI=Common.getAPI();
        initView();
    }

    private void initView() {
        toolbar.setTitle("Comments");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        recyclerView.setHasFixedSize(true);
        // The true flag reverses the layout, so the first comment of the response is drawn at the
        // bottom and later ones above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true));

        //event
        btn_comment.setOnClickListener(v -> {
            // TextUtils.isEmpty is true for null or zero-length text, so a field of spaces passes;
            // the name is checked first, so at most one error shows per tap.
            if(TextUtils.isEmpty(edt_name.getText()))
            {
                edt_name.setError("Please fill in the field");
                return;
            }
            else if(TextUtils.isEmpty(edt_comment.getText())){
                edt_comment.setError("Please fill in the field");
                return;
            }
            else
            {
                // The texts are copied to Strings before the fields are cleared below. The button
                // is then hidden, which allows one post per visit to this screen unless it fails.
                proceedToComment(edt_name.getText().toString(),edt_comment.getText().toString());
                btn_comment.setVisibility(View.GONE);
                edt_name.getText().clear();
                edt_comment.getText().clear();
            }
        });

        loadAllComments();
    }

    private void loadAllComments() {
        // Called on creation and after each successful post; each non-empty result builds a fresh
        // adapter in showDataInRecyclerView.
        compositeDisposable.add(storiesAppAPI.getAllComments(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commentModels -> {
                    // An empty result only hides the progress bar and leaves the list unchanged.
                    if(commentModels.size()>0){
                        showDataInRecyclerView(commentModels);
                    }
                    else progressBar.setVisibility(View.GONE);
                }, throwable -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    private void showDataInRecyclerView(List<CommentModel> commentModels) {

        progressBar.setVisibility(View.GONE);
        CommentsAdapter commentsAdapter=new CommentsAdapter(this,commentModels);
        recyclerView.setAdapter(commentsAdapter);
    }

    private void proceedToComment(String name, String message) {
        // A period is added unless the text already ends with one; "Nice story" is sent as "Nice
        // story." and "Wow!" as "Wow!.".
        if(!message.endsWith("."))
        {
            message+=".";
        }
        // Copied into an effectively final local so a failure can put the comment back.
        String finalMessage = message;
        compositeDisposable.add(storiesAppAPI.comment(id,name,message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestModel -> {
                    // On success the progress bar shows until loadAllComments hides it in either
                    // of its callbacks.
                    if(requestModel.isSuccess())
                    {
                    progressBar.setVisibility(View.VISIBLE);
                    loadAllComments();
                    }
                    else showCommentAgain(name,finalMessage);
                }, throwable -> {
                    showCommentAgain(name,finalMessage);
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Shows the button and the texts of a comment that was not posted, so it can be sent again.
     */
    private void showCommentAgain(String name, String message) {
        // The message restored is the one sent, so a typed "Nice story" returns as "Nice story.";
        // a later retry sees the period and adds none.
        btn_comment.setVisibility(View.VISIBLE);
        edt_name.setText(name);
        edt_comment.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // The superclass is called for every item, including after finish for the up arrow.
        return super.onOptionsItemSelected(item);
    }
}
