/*
 * Exercises MainActivity's search form under Robolectric from start to finish. Submitting the form
 * queues NetworkIntentService, which the test then runs by hand against a local PositionsServer.
 * The resulting broadcast must either open SearchResultsActivity or show a snackbar. Each test
 * launches a fresh activity, and any server a test starts is stopped after it. Screen state is
 * checked through the visibility of the form, error and progress containers.
 */
package com.ixrozo.trek;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.service.NetworkIntentService;
import com.ixrozo.trek.ui.activity.MainActivity;
import com.ixrozo.trek.ui.activity.SearchResultsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import feed.PositionsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search form, through MainActivity as the app starts it, against the positions stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The prefix of the service's action, broadcast and extra keys; it must match the PREFIX in
     * NetworkIntentService.
     */
    private static final String SERVICE = "com.ixrozo.trek.service.NetworkIntentService.";
    private MainActivity activity;
    private HttpServer server;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        if (server != null) {
            // stop(0) closes the server at once, so the fixed port is free for the next test.
            server.stop(0);
        }
    }

    @Test
    public void startsOnSearchForm() {
        assertVisibility(View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void wordSearchOpensMatchingPositions() throws IOException {
        server = PositionsServer.start(PositionsServer.PORT, Path.of("stubs/positions/positions.json"));
        Intent service = submit("android");
        // Right after submit only progress shows, because the service is only recorded, not run.
        assertVisibility(View.GONE, View.GONE, View.VISIBLE);
        assertEquals("android", service.getStringExtra(SERVICE + "extra.description"));
        // the company "Android Works" is not searched: only titles and descriptions are
        assertEquals(Arrays.asList("Android Developer", "Backend Engineer"), titles(runSearch(service)));
        // Once the broadcast has been handled, the form shows again.
        assertVisibility(View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void emptySearchOpensEveryPosition() throws IOException {
        server = PositionsServer.start(PositionsServer.PORT, Path.of("stubs/positions/positions.json"));
        Intent service = submit("");
        // An empty box sends no description extra, so the server answers with all five positions
        // in the data file.
        assertFalse(service.hasExtra(SERVICE + "extra.description"));
        assertEquals(5, titles(runSearch(service)).size());
    }

    @Test
    public void failedSearchShowsItsMessage() {
        // No server is started, so the connection is refused. runSearch returns null because no
        // results screen was opened.
        assertNull(runSearch(submit("java")));
        assertVisibility(View.VISIBLE, View.GONE, View.GONE);
        assertEquals("Could not get positions: Connection refused", snackbarText());
    }

    @Test
    public void lostConnectionShowsErrorUntilItIsBack() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Kept so that connectivity can be restored at the end of the test.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        connectivityChanged();
        // With no active network, hasNetworkConnectivity reports offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        connectivityChanged();
        assertVisibility(View.GONE, View.VISIBLE, View.GONE);
        assertEquals(activity.getString(R.string.error_network_required), snackbarText());
        shadowOf(manager).setActiveNetworkInfo(connected);
        connectivityChanged();
        assertVisibility(View.VISIBLE, View.GONE, View.GONE);
    }

    private Intent submit(String text) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
        // The click only queues the service intent in the shadow application; this returns that
        // intent without running the service.
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Runs the service that the form started and hands back what the results screen got. */
    private List<Job> runSearch(Intent service) {
        // The service runs synchronously here. Idling the main looper then delivers its local
        // broadcast, which lets the form react and start the results screen.
        Robolectric.buildIntentService(NetworkIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent results = shadowOf(activity).getNextStartedActivity();
        // A null intent means the form opened no results screen, as happens when a search fails.
        if (results == null) {
            return null;
        }
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        return results.getParcelableArrayListExtra("com.ixrozo.trek.ui.activity.SearchResultsActivity.extra.data");
    }

    private static List<String> titles(List<Job> jobs) {
        List<String> titles = new ArrayList<>();
        for (Job job : jobs) {
            titles.add(job.getTitle());
        }
        return titles;
    }

    private void connectivityChanged() {
        // Simulates the system's connectivity broadcast, and idling delivers it to the registered
        // receivers.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String snackbarText() {
        // Idles first so that pending main-thread work, including showing the snackbar, has run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Checks the three containers in the order form, error, progress. For example, (VISIBLE, GONE,
     * GONE) is the plain search form.
     */
    private void assertVisibility(int form, int error, int progress) {
        assertEquals(form, activity.findViewById(R.id.content_container).getVisibility());
        assertEquals(error, activity.findViewById(R.id.error_container).getVisibility());
        assertEquals(progress, activity.findViewById(R.id.progress_container).getVisibility());
    }
}
