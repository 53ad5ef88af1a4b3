/*
 * Builds a RecyclerView in code, uses it as the whole content view, and fills it with the jobs
 * from the launching intent. It chooses the tablet adapter when the smallest screen width is at
 * least 600dp and the phone adapter otherwise.
 */
package com.ixrozo.trek.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.ui.adapter.SearchResultsPhoneAdapter;
import com.ixrozo.trek.ui.adapter.SearchResultsTabletAdapter;

import java.util.ArrayList;

/**
 * Lists the jobs that a search found, with tablet rows from a smallest width of 600dp.
 */
public class SearchResultsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Job> jobs = getIntent().getParcelableArrayListExtra("com.ixrozo.trek.ui.activity.SearchResultsActivity.extra.data");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The bound is inclusive: a 600dp device gets tablet rows, while a 599dp device gets phone
        // rows.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            list.setAdapter(new SearchResultsTabletAdapter(this, jobs));
        } else {
            list.setAdapter(new SearchResultsPhoneAdapter(this, jobs));
        }
        setContentView(list);
    }
}
