/*
 * Sets activity_main as the content view and keeps no state; the list, its loading and its ads
 * belong to the fragment in that layout.
 */
package com.galsavel.cars.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsavel.cars.R;

/**
 * The launcher: its layout hosts FragmentRecent.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
