/*
 * Shows EnvSettingsFragment as the whole content of this activity.
 */
package com.galdetix.env;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import envsettings.EnvSettingsFragment;

/**
 * Host of the environment switcher screen.
 */
public class EnvSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EnvSettingsFragment())
                    .commit();
        }
    }
}
