/*
 * Shows the personal information layout and adds no logic of its own beyond setting the content
 * view.
 */
package com.welvivik.serviceexpert.modules;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvivik.serviceexpert.R;

public class MyInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
    }
}
