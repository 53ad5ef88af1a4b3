/*
 * Fetches the positions JSON on the IntentService worker thread and answers each accepted request
 * with one local broadcast. On success it carries result code 0 and the parsed jobs as a
 * parcelable list; on failure it carries result code 1 and an error string, under the same message
 * extra. A null intent, or one with any other action, is dropped and no broadcast is sent. The
 * optional description extra becomes the description query parameter.
 */
package com.ixrozo.trek.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixrozo.trek.R;
import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.util.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches the positions feed off the main thread and answers with a local broadcast, which
 * MainFragment reads.
 */
public class NetworkIntentService extends IntentService {
    private static final String logTag = LogUtil.makeLogTag(NetworkIntentService.class);
    private static final String PREFIX = "com.ixrozo.trek.service.NetworkIntentService.";

    public NetworkIntentService() {
        super(logTag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !(PREFIX + "action.get_positions").equals(intent.getAction())) { return; }
        Intent result = new Intent(PREFIX + "broadcast.get_positions");
        try {
            Uri.Builder uri = Uri.parse(getString(R.string.positions_url)).buildUpon();
            // An empty search asks for every position.
            String description = intent.getStringExtra(PREFIX + "extra.description");
            if (description != null) {
                uri.appendQueryParameter("description", description);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                // Any failure from here on, whether connecting, reading or parsing, is caught
                // below and reported as result 1.
                Job[] jobs = new Gson().fromJson(reader, Job[].class);
                result.putExtra(PREFIX + "extra.result", 0);
                result.putParcelableArrayListExtra(PREFIX + "extra.message", new ArrayList<>(Arrays.asList(jobs)));
            } finally {
                // Runs after try-with-resources has already closed the reader, and it also runs
                // when reading or parsing throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.LOGD(logTag, e.toString());
            result.putExtra(PREFIX + "extra.result", 1);
            // Formats R.string.error_positions with the exception message, for example "Could not
            // get positions: Connection refused" when nothing listens on the port.
            result.putExtra(PREFIX + "extra.message", getString(R.string.error_positions, e.getMessage()));
        }
        // Sent from the worker thread in both outcomes. LocalBroadcastManager delivers it to
        // receivers on the main thread.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
