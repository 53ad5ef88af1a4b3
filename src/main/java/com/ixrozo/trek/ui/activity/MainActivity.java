package com.ixrozo.trek.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixrozo.trek.ui.fragment.MainFragment;

/**
 * The launcher screen: hosts the search form.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // The fragment goes straight into android.R.id.content, with no layout of its own.
            // getRootLayout returns that same container.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }

    /**
     * The view that MainFragment's snackbars attach to.
     */
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }
}
