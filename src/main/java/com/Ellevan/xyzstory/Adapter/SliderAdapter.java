/*
 * Supplies the auto image slider with one page per SliderItem. Each page loads the item's image
 * from the shared image base URL with Glide and scales it to fit, centred, inside the page.
 */
package com.Ellevan.xyzstory.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Ellevan.xyzstory.Model.SliderItem;
import com.Ellevan.xyzstory.Common.Common;
import com.Ellevan.xyzstory.R;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

 public class SliderAdapter extends SliderViewAdapter<SliderAdapter.MyViewHolder> {

    private Context context ;
    private List<SliderItem> mSliderItems;

    // Constructor
    public SliderAdapter(Context context, List<SliderItem> sliderItems) {
        this.context = context;
        mSliderItems = sliderItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        // The page is inflated with no parent, so layout attributes on the layout's root element
        // are not resolved against the slider container.
        View inflate = View.inflate(context, R.layout.image_slider_layout_item, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {

        SliderItem sliderItem = mSliderItems.get(position);

        Glide.with(context).load(Common.IMAGE_BASE_URL + sliderItem.getImage()).fitCenter().into(viewHolder.imageViewBackground);
    }


    /**
     * The slider library asks for the page count through getCount. The count comes straight from
     * the list reference given to the constructor, so changes to that list are seen on the next
     * call.
     */
    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    public static class MyViewHolder extends SliderViewAdapter.ViewHolder {

        private ImageView imageViewBackground;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }

}
