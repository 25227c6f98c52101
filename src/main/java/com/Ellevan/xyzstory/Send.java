/*
 * Shows the activity_send layout and adds no behaviour of its own.
 */
package com.Ellevan.xyzstory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Send extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
    }
}
