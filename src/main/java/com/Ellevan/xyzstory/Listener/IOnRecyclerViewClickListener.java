/*
 * Callback for a click on a list row, with the clicked view and its position.
 */
package com.Ellevan.xyzstory.Listener;

import android.view.View;

public interface IOnRecyclerViewClickListener {
    void onClick(View view,int position);
}
