package com.ixrozo.trek.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.ui.fragment.JobDetailFragment;

/**
 * Shows the job that a results row hands on.
 */
public class JobDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JobDetailFragment handles the up arrow as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            // Only on a first start: a restore brings the fragment back, and a second add would
            // stack two.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JobDetailFragment()).commit();
        }
    }

    /**
     * Null when the intent lacks the extra.
     */
    public Job getJob() {
        return getIntent().getParcelableExtra("com.ixrozo.trek.ui.activity.JobDetailActivity.extra.data");
    }
}
