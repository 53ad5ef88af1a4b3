/*
 * Drives SearchResultsActivity and JobDetailActivity under Robolectric with real intents, using
 * jobs that Gson parses from the same positions.json file that PositionsServer serves. Helpers
 * launch each activity and bind single rows by hand through the adapter. They check that a row or
 * screen shows a job's title, company and location, plus a posted date. Clicks are verified by
 * reading the next intent Robolectric recorded, since no second activity is actually started.
 */
package com.ixrozo.trek;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.ui.activity.JobDetailActivity;
import com.ixrozo.trek.ui.activity.SearchResultsActivity;
import com.ixrozo.trek.ui.adapter.SearchResultsPhoneAdapter;
import com.ixrozo.trek.ui.adapter.SearchResultsTabletAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The results list on phones and tablets and the detail screen, started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /**
     * The extra key that JobDetailActivity.getJob reads; it must match that literal exactly.
     */
    private static final String DETAIL_JOB = "com.ixrozo.trek.ui.activity.JobDetailActivity.extra.data";

    @Test
    public void phoneRowsBindAndOpenOrShareTheirJob() throws IOException {
        ArrayList<Job> jobs = jobs();
        RecyclerView list = results(jobs);
        assertTrue(list.getAdapter() instanceof SearchResultsPhoneAdapter);
        // Phone rows at positions 0 and 4 must show the ad view, while row 1 must hide it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.adView).getVisibility());
        View row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.adView).getVisibility());
        assertShows(row, jobs.get(1));
        assertOpensDetail(row, jobs.get(1));
        row.findViewById(R.id.share_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click is paired with
        // exactly one read.
        Intent share = shadowOf((SearchResultsActivity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(jobs.get(1).getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The sw600dp qualifier sets smallestScreenWidthDp to 600, the exact threshold at which the
     * tablet adapter is chosen.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletRowsBindAndOpenTheirJob() throws IOException {
        ArrayList<Job> jobs = jobs();
        RecyclerView list = results(jobs);
        assertTrue(list.getAdapter() instanceof SearchResultsTabletAdapter);
        View row = row(list, 2);
        assertShows(row, jobs.get(2));
        assertOpensDetail(row, jobs.get(2));
    }

    @Test
    public void detailShowsTheJobAndActsOnIt() throws IOException {
        Job job = jobs().get(0);
        JobDetailActivity activity = detail(job);
        assertShows(activity.getWindow().getDecorView(), job);
        // Compared after trim, so the test only tolerates differences in leading or trailing
        // whitespace.
        assertEquals("Build our mobile apps.", text(activity.getWindow().getDecorView(), R.id.description_tv).trim());

        activity.findViewById(R.id.more_info_btn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(job.getUrl(), view.getDataString());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(job.getUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // android.R.id.home is the item id of the up arrow, and clicking it must finish the detail
        // activity as back would.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailLeavesAnUnreadableDateEmpty() {
        // Only title, description and created_at are given, so company, location and url stay
        // null. A created_at that is not a date must leave the posted text empty rather than crash
        // the screen.
        Job job = new Gson().fromJson("{\"title\": \"Cook\", \"description\": \"<p>Soup</p>\", \"created_at\": \"yesterday\"}", Job.class);
        View screen = detail(job).getWindow().getDecorView();
        assertEquals("Cook", text(screen, R.id.title_tv));
        assertEquals("", text(screen, R.id.created_at_tv));
    }

    /** The stand-in's positions, parsed as the search service parses them. */
    private static ArrayList<Job> jobs() throws IOException {
        // The path is relative to the working directory, so these tests must run from the project
        // folder.
        String json = Files.readString(Path.of("stubs/positions/positions.json"));
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Job[].class)));
    }

    /** The results screen's list, for jobs as the search broadcast hands them on. */
    private static RecyclerView results(ArrayList<Job> jobs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("com.ixrozo.trek.ui.activity.SearchResultsActivity.extra.data", jobs);
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // The RecyclerView is the only child that setContentView placed under
        // android.R.id.content.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JobDetailActivity detail(Job job) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra(DETAIL_JOB, job);
        return Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
    }

    /**
     * Creates and binds a holder directly for that position's view type, with no layout pass, so
     * any row can be checked. The raw Adapter type is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertShows(View screen, Job job) {
        assertEquals(job.getTitle(), text(screen, R.id.title_tv));
        assertEquals(job.getCompany(), text(screen, R.id.company_tv));
        assertEquals(job.getLocation(), text(screen, R.id.location_tv));
        String posted = text(screen, R.id.created_at_tv);
        // Only the "Posted " prefix and the year 2015 are checked, so the date format can change
        // freely as long as every job in the data file dates from 2015.
        assertTrue(posted, posted.startsWith("Posted ") && posted.contains("2015"));
    }

    private static void assertOpensDetail(View row, Job job) {
        row.performClick();
        // The row's context is the SearchResultsActivity, whose shadow records the detail intent
        // instead of starting it.
        Intent detail = shadowOf((SearchResultsActivity) row.getContext()).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Compares titles only, because Job defines no equals.
        assertEquals(job.getTitle(), ((Job) detail.getParcelableExtra(DETAIL_JOB)).getTitle());
    }
}
