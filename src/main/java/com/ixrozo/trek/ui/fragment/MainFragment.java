/*
 * Runs the job search screen: the user types a description, the submit button sends it to
 * NetworkIntentService, and the form is swapped for a progress view. A local broadcast from the
 * service then either reports an error in a snackbar or hands the found jobs to
 * SearchResultsActivity, and the form comes back in both cases. A second receiver watches system
 * connectivity changes and swaps the form for an error view while offline. Both receivers exist
 * only between onResume and onPause, and the last submitted text survives recreation through saved
 * state.
 */
package com.ixrozo.trek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrozo.trek.R;
import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.service.NetworkIntentService;
import com.ixrozo.trek.ui.activity.MainActivity;
import com.ixrozo.trek.ui.activity.SearchResultsActivity;
import com.ixrozo.trek.util.LogUtil;
import com.ixrozo.trek.util.NetworkUtil;

import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String logTag = LogUtil.makeLogTag(MainFragment.class);

    /**
     * The host activity, kept for its root layout, which every snackbar here is attached to.
     */
    private MainActivity mainActivity;
    private View rootView;
    private View contentContainer;
    private View errorContainer;
    private View progressContainer;
    private EditText searchEditText;
    private ImageView errorImageView;
    private TextView errorTextView;
    private Button submitButton;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver positionsReceiver;
    private BroadcastReceiver connectivityReceiver;

    /**
     * Text of the last submitted search; it is null until the first submit and is the only thing
     * this fragment saves.
     */
    private String searchDescription;
    /**
     * Last connectivity state applied to the views; only updateNetworkState() changes it.
     */
    private boolean hasConnection = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gather views
        rootView = view.findViewById(R.id.root);
        contentContainer = view.findViewById(R.id.content_container);
        errorContainer = view.findViewById(R.id.error_container);
        progressContainer = view.findViewById(R.id.progress_container);
        searchEditText = (EditText) view.findViewById(R.id.search_et);
        errorImageView = (ImageView) view.findViewById(R.id.error_iv);
        errorTextView = (TextView) view.findViewById(R.id.error_tv);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // restore any previous state
        if (savedInstanceState != null) {
            // Restores the last submitted search text under the same key that onSaveInstanceState() writes.
            if (savedInstanceState.containsKey("state_description")) {
                searchDescription = savedInstanceState.getString("state_description");
                // Fills the box with the text that was searched, so edits made after submitting
                // are not brought back.
                searchEditText.setText(searchDescription);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairing this with onPause means the fragment reacts to results and connectivity changes
        // only while it is resumed.
        registerReceivers();
    }

    private void registerReceivers() {
        // Local broadcasts stay inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // A new receiver object is created on every resume, and the fields keep the current pair
        // so onPause unregisters exactly these instances.
        positionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) { return; }
                String action = intent.getAction();
                if (action == null) { return; }

                if (action.equals("com.ixrozo.trek.service.NetworkIntentService.broadcast.get_positions")) {
                    Bundle bundle = intent.getExtras();
                    // Bundle.getInt returns 0 for a missing key, so a result with no such extra
                    // takes the job-list branch.
                    int result = bundle.getInt("com.ixrozo.trek.service.NetworkIntentService.extra.result");

                    // When result is 1, the message extra is a string shown in a snackbar and the
                    // form comes back. Otherwise the same key carries the job list.
                    if (result == 1) {
                        contentContainer.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.GONE);
                        String msg = bundle.getString("com.ixrozo.trek.service.NetworkIntentService.extra.message");
                        Snackbar.make(mainActivity.getRootLayout(), msg, Snackbar.LENGTH_SHORT).show();
                    } else {
                        ArrayList<Job> jobs = bundle.getParcelableArrayList("com.ixrozo.trek.service.NetworkIntentService.extra.message");
                        Intent searchIntent = new Intent(getActivity(), SearchResultsActivity.class);
                        // The job list goes to SearchResultsActivity as an extra under a key named
                        // for that activity.
                        searchIntent.putExtra("com.ixrozo.trek.ui.activity.SearchResultsActivity.extra.data", jobs);
                        contentContainer.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.GONE);
                        // The views are reset before leaving, so the form rather than the spinner
                        // shows when the user returns to this screen.
                        startActivity(searchIntent);
                    }

                }
            }
        };

        // Connectivity changes arrive as a system broadcast, so this receiver is registered on getActivity()
        // rather than on the local manager.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) { return; }
                String action = intent.getAction();
                if (action == null) { return; }
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    updateNetworkState();
                }
            }
        };

        IntentFilter positionsFilter = new IntentFilter("com.ixrozo.trek.service.NetworkIntentService.broadcast.get_positions");
        broadcastManager.registerReceiver(positionsReceiver, positionsFilter);

        IntentFilter connectionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, connectionFilter);
    }

    /**
     * Each receiver must be removed from where it was registered: the local manager for positions
     * and getActivity() for connectivity.
     */
    private void unregisterReceivers() {
        broadcastManager.unregisterReceiver(positionsReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (searchDescription != null) {
            outState.putString("state_description", searchDescription);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            startPositionsSearch();
        }
    }

    private void startPositionsSearch() {
        // Stored at submit time, so onSaveInstanceState() saves the text that was actually searched and not later
        // edits.
        searchDescription = searchEditText.getText().toString();
        // Explicit intent to NetworkIntentService, and its action names the positions search.
        Intent intent = new Intent(getActivity(), NetworkIntentService.class);
        intent.setAction("com.ixrozo.trek.service.NetworkIntentService.action.get_positions");
        Bundle bundle = new Bundle();
        // An empty or null box adds no description extra, so the service then gets an empty
        // bundle.
        if (!TextUtils.isEmpty(searchDescription)) {
            bundle.putString("com.ixrozo.trek.service.NetworkIntentService.extra.description", searchDescription);
        }
        intent.putExtras(bundle);
        // startService returns at once, and the outcome arrives later through positionsReceiver.
        getActivity().startService(intent);

        // show the progress indicator while the search runs
        contentContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void updateNetworkState() {
        // NetworkUtil decides the connectivity state; the broadcast only triggers this check.
        boolean connection = NetworkUtil.hasNetworkConnectivity(getActivity());
        // Acts only when the state differs from the last known one. hasConnection starts true, as
        // the form does, so a first broadcast with no connection shows the error view.
        if (hasConnection != connection) {
            hasConnection = connection;
            if (hasConnection) {
                // Regaining a connection also hides the progress view, so a search still in flight
                // shows as the plain form again.
                contentContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
            } else {
                contentContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
                // Runs only on the change to offline, so repeated offline broadcasts do not stack
                // snackbars.
                Snackbar.make(mainActivity.getRootLayout(), getString(R.string.error_network_required), Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
