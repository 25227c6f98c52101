/*
 * Stand-in for com.smarteist.autoimageslider (not served by any registry): only what the app calls.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Shows its adapter's items one at a time, turning to the next every few seconds.
 */
public class SliderView extends ViewFlipper {

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(4000);
    }

    public <VH extends SliderViewAdapter.ViewHolder> void setSliderAdapter(SliderViewAdapter<VH> adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            VH holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
        startFlipping();
    }
}
