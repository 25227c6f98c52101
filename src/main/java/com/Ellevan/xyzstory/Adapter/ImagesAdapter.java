/*
 * Feeds image paths into a RecyclerView, loading each one with Glide into the single ImageView of
 * its row, from an address formed by the shared image base URL followed by the path.
 */
package com.Ellevan.xyzstory.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder>{

    private Context context;
    /**
     * Each entry is appended to Common.IMAGE_BASE_URL to form the address that is loaded.
     */
    private List<String> images ;

    public ImagesAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Glide is tied to the adapter's context. Because a new load into the same ImageView
        // replaces the one started for the row's previous position, a recycled row shows the image
        // of the position it is now bound to.
        Glide.with(context)
                .load(Common.IMAGE_BASE_URL + images.get(position))
                .into(holder.img_item);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
         private ImageView img_item;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item = itemView.findViewById(R.id.img_story_item);
        }
    }
}
