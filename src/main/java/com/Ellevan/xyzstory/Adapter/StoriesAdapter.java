/*
 * Lists stories with their counts and lets the user like, dislike, comment on or open each one.
 * Like and dislike state is kept on the device as two lists of story ids, read from Paper storage
 * at construction and written back after the server accepts a change. A tap goes from the holder's
 * OnClickListener to a listener set at bind time, which uses the clicked view's id to choose
 * between toggling a vote, opening CommentsActivity or opening StoryActivity. Vote requests run
 * with RxJava on the io scheduler, and their results are handled on the main thread, where icons
 * and counts are updated.
 */
package com.Ellevan.xyzstory.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.CommentsActivity;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.Listener.IOnRecyclerViewClickListener;
import com.Ellevan.xyzstory.Model.StoriesModel;
import com.Ellevan.xyzstory.R;
import com.Ellevan.xyzstory.Retrofit.IMyStoriesAppAPI;
import com.Ellevan.xyzstory.StoryActivity;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.MyViewHolder>{
     private Context context;
     /**
      * Holds every like and dislike request started by this adapter's rows.
      */
     private CompositeDisposable compositeDisposable = new CompositeDisposable();
     private IMyStoriesAppAPI storiesAppAPI;
     /**
      * These lists hold the ids of stories the user has liked or disliked on this device. They are
      * read once here and shared by all rows, and the icons of every bound row are chosen from
      * them.
      */
     List<Integer> likeList,disLikeList;

    private List<StoriesModel> storiesModels;

    public StoriesAdapter(Context context, List<StoriesModel> storiesModels) {
        this.context = context;
        this.storiesModels = storiesModels;
        storiesAppAPI = Common.getAPI();

        // Paper must be initialised with a context before Paper.book() is used. If a key is
        // missing, the read returns a new empty list.
        Paper.init(context);
        likeList = Paper.book().read("like", new ArrayList<>());
        disLikeList = Paper.book().read("disLike", new ArrayList<>());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_stories_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txt_title.setText(storiesModels.get(position).getTitle());
        // A closing paragraph tag is appended to the description before it is parsed as HTML for
        // display.
        holder.txt_short_desc.setText(Html.fromHtml(storiesModels.get(position).getDescription().concat("</p>")));
        holder.txt_like_count.setText(String.valueOf(storiesModels.get(position).getLike_count()));
        holder.txt_dislike_count.setText(String.valueOf(storiesModels.get(position).getDislike_count()));
        holder.txt_comments_count.setText(String.valueOf(storiesModels.get(position).getComment_count()));
        holder.txt_page_count.setText(String.valueOf(storiesModels.get(position).getPage_count()));
        holder.txt_view_count.setText(String.valueOf(storiesModels.get(position).getView_count()));

        // Both icons are set on every bind because a recycled holder may still show the state of
        // another story.
        if (likeList.contains(storiesModels.get(position).getId()))
            holder.img_like.setImageResource(R.drawable.ic_baseline_thumb_up_blue_24);
        else
            holder.img_like.setImageResource(R.drawable.ic_baseline_thumb_up_24);

        if (disLikeList.contains(storiesModels.get(position).getId()))
            holder.img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_red_24);
        else
            holder.img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_24);

        // The listener is replaced on each bind and receives the position read at click time, so
        // it acts on the story the row shows at that moment rather than on the bind-time position.
        holder.setListener((view, adapterPosition) -> {
            if (view.getId() == R.id.layout_story_item_like) {
                // Voting is exclusive. Liking a story that is disliked first sends a dislike
                // toggle that removes the dislike, then sends the like. For example, story 7 in
                // disLikeList leads to disLike(7, -1) followed by like(7, 1), as two separate
                // requests.
                if (disLikeList.contains(storiesModels.get(adapterPosition).getId()))
                    dislikeStory(adapterPosition, holder);
                likeStory(adapterPosition, holder);

            }
            else if (view.getId() == R.id.layout_story_item_dislike) {
                // The same rule applies the other way: an existing like is removed with like(id,
                // -1) before the dislike is sent.
                if (likeList.contains(storiesModels.get(adapterPosition).getId()))
                    likeStory(adapterPosition, holder);
                dislikeStory(adapterPosition, holder);
            }
            else if (view.getId() == R.id.layout_story_item_comment) {
                openCommentSection(adapterPosition);
            }
            else {
                // Any other tap, on the row itself, opens the story and passes its id, title and
                // current counts as extras.
                Intent intent = new Intent(context, StoryActivity.class);
                intent.putExtra("title", storiesModels.get(adapterPosition).getTitle());
                intent.putExtra("story", storiesModels.get(adapterPosition).getId());
                intent.putExtra("page", storiesModels.get(adapterPosition).getPage_count());
                intent.putExtra("like", storiesModels.get(adapterPosition).getLike_count());
                intent.putExtra("dislike", storiesModels.get(adapterPosition).getDislike_count());
                intent.putExtra("view", storiesModels.get(adapterPosition).getView_count());
                intent.putExtra("comment", storiesModels.get(adapterPosition).getComment_count());
                context.startActivity(intent);
            }

        });
    }

    private void openCommentSection(int adapterPosition) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("id",storiesModels.get(adapterPosition).getId());
        context.startActivity(intent);
    }

    /**
     * Toggles the dislike for the story at this position. The id is removed from or added to
     * disLikeList at once, and the signed step, -1 or 1, is sent to the server and later added to
     * the shown count.
     */
    private void dislikeStory(int adapterPosition, MyViewHolder holder) {
        int dislike ;
        if (disLikeList.contains(storiesModels.get(adapterPosition).getId())) {
            // Integer.valueOf makes remove drop the matching id; with a plain int, List.remove
            // would remove by index instead.
            disLikeList.remove(Integer.valueOf(storiesModels.get(adapterPosition).getId()));
            dislike = -1;
        }
        else {
            disLikeList.add(storiesModels.get(adapterPosition).getId());
            dislike = 1;
        }
        compositeDisposable.add(storiesAppAPI.disLike(storiesModels.get(adapterPosition).getId(), dislike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestModel -> {
                    if (requestModel.isSuccess())
                    {
                        if (dislike == 1)
                            holder.img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_red_24);
                        else
                            holder.img_dislike.setImageResource(R.drawable.ic_baseline_thumb_down_24);

                        // The count is read back from the TextView and the step is added to it, so
                        // "4" with a new dislike becomes "5". The icon is red only when the step
                        // was 1.
                        holder.txt_dislike_count.setText(String.valueOf(Integer.parseInt(holder.txt_dislike_count.getText().toString())+dislike));
                        // The list is persisted only after the server reports success; on a failure the
                        // in-memory list, already changed, is changed back.
                        Paper.book().write("disLike", disLikeList);
                       }
                    else
                        Common.undoToggle(disLikeList, storiesModels.get(adapterPosition).getId(), dislike);

                },thr -> {
                    Common.undoToggle(disLikeList, storiesModels.get(adapterPosition).getId(), dislike);
                    Toast.makeText(context, thr.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Mirrors dislikeStory for likes. Story 7, not yet in likeList, is added and sent as like(7,
     * 1); on success the thumb turns blue and "12" becomes "13". A second tap removes the id and
     * sends -1.
     */
    private void likeStory(int adapterPosition, MyViewHolder holder) {
        int like ;
        if (likeList.contains(storiesModels.get(adapterPosition).getId())) {
            likeList.remove(Integer.valueOf(storiesModels.get(adapterPosition).getId()));
            like = -1 ;
        }
        else {
            likeList.add(storiesModels.get(adapterPosition).getId());
            like = 1 ;
        }
        compositeDisposable.add(storiesAppAPI.like(storiesModels.get(adapterPosition).getId(), like)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestModel -> {
                    // When the reply does not report success, or when the request fails,
                    // undoToggle is called with the list, the id and the step. On failure, the
                    // error's message is also shown as a toast.
                    if (requestModel.isSuccess())
                    {
                        if (like == 1)
                        holder.img_like.setImageResource(R.drawable.ic_baseline_thumb_up_blue_24);
                        else
                            holder.img_like.setImageResource(R.drawable.ic_baseline_thumb_up_24);

                        holder.txt_like_count.setText(String.valueOf(Integer.parseInt(holder.txt_like_count.getText().toString())+like));
                        Paper.book().write("like", likeList);
                    }
                    else
                        Common.undoToggle(likeList, storiesModels.get(adapterPosition).getId(), like);

                },thr -> {
                    Common.undoToggle(likeList, storiesModels.get(adapterPosition).getId(), like);
                    Toast.makeText(context, thr.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public int getItemCount() {
        return storiesModels.size();
    }

     /**
      * Holds the row's views and forwards taps on the row and on its like, dislike and comment
      * areas to one listener. The area layouts are looked up here only to attach this click
      * handler.
      */
     public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_title;
        private TextView txt_short_desc;
        private TextView txt_like_count;
        private TextView txt_dislike_count;
        private TextView txt_comments_count;
        private TextView txt_view_count;
        private TextView txt_page_count;
        private ImageView img_like;
        private ImageView img_dislike;
        private IOnRecyclerViewClickListener listener;

        public void setListener(IOnRecyclerViewClickListener listener) {
            this.listener = listener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_story_item_title);
            txt_short_desc = itemView.findViewById(R.id.txt_story_item_desc);
            txt_like_count = itemView.findViewById(R.id.txt_story_item_like);
            txt_dislike_count = itemView.findViewById(R.id.txt_story_item_dislike);
            txt_comments_count = itemView.findViewById(R.id.txt_story_item_comment);
            txt_view_count = itemView.findViewById(R.id.txt_story_item_views);
            txt_page_count = itemView.findViewById(R.id.txt_story_item_page_count);
            img_like = itemView.findViewById(R.id.img_story_item_like);
            img_dislike = itemView.findViewById(R.id.img_story_item_dislike);
            LinearLayout layout_story_item_like = itemView.findViewById(R.id.layout_story_item_like);
            LinearLayout layout_story_item_dislike = itemView.findViewById(R.id.layout_story_item_dislike);
            LinearLayout layout_story_item_comment = itemView.findViewById(R.id.layout_story_item_comment);

            itemView.setOnClickListener(this);
            layout_story_item_like.setOnClickListener(this);
            layout_story_item_dislike.setOnClickListener(this);
            layout_story_item_comment.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must have been set by onBindViewHolder before any tap.
            // getAdapterPosition gives the row's current position in the adapter.
            listener.onClick(view, getAdapterPosition());
        }
    }

}
