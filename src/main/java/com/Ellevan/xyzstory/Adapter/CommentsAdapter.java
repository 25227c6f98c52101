/*
 * Shows comments in a RecyclerView, one inflated row per CommentModel, with the commenter's name,
 * the comment text and, when the comment has at least one reply, a reply panel. Rows are created
 * once and then rebound as the list scrolls, so each bind sets every view from the model at that
 * position.
 */
package com.Ellevan.xyzstory.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Model.CommentModel;
import com.Ellevan.xyzstory.R;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder>{
    private Context context;
    private List<CommentModel> commentModels;

    public CommentsAdapter(Context context, List<CommentModel> commentModels) {
        this.context = context;
        this.commentModels = commentModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout parameters be resolved
        // against the RecyclerView, while leaving the RecyclerView to attach the row itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_comment_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
         holder.txt_name.setText(commentModels.get(position).getName());
        holder.txt_comment.setText(commentModels.get(position).getComments());
        // Only the first reply is shown. The panel's visibility is set in both branches because a
        // recycled holder may still show the panel from an earlier comment.
        if (!commentModels.get(position).getReply().isEmpty()) {
            holder.layout_admin_reply.setVisibility(View.VISIBLE);
            holder.txt_reply.setText(commentModels.get(position).getReply().get(0).getReply());
        }
        else {
            holder.layout_admin_reply.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return commentModels.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_comment;
        private TextView txt_name;
        private LinearLayout layout_admin_reply;
        private TextView txt_reply;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_comment = itemView.findViewById(R.id.txt_item_user_comment);
            txt_name = itemView.findViewById(R.id.txt_item_user_name);
            layout_admin_reply = itemView.findViewById(R.id.layout_admin_reply);
            txt_reply = itemView.findViewById(R.id.txt_item_admin_comment_reply);
        }
    }
}
