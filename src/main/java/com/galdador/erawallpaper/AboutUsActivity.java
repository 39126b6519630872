/*
 * Inflates the about screen's layout, then makes the layout's toolbar the action bar.
 */
package com.galdador.erawallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Says what the app is. Up returns to MainActivity, its parent in the manifest.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because the line above has just set one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
