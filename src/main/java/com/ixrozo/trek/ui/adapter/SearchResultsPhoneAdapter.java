/*
 * Fills each phone list row from the Job at its position and wires the row and its share button to
 * outgoing intents. onCreateViewHolder inflates a row whose holder looks up its child views once.
 * onBindViewHolder then sets the text and the post date, loads the logo through a Glide
 * RequestManager built in the constructor, attaches two click listeners and shows or hides the ad
 * banner. setJobs swaps in a new list and rebinds all rows, and getItemCount treats a null list as
 * empty.
 */
package com.ixrozo.trek.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrozo.trek.R;
import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.ui.activity.JobDetailActivity;
import com.ixrozo.trek.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchResultsPhoneAdapter extends RecyclerView.Adapter<SearchResultsPhoneAdapter.SearchResultPhoneViewHolder> {
    private static final String logTag = LogUtil.makeLogTag(SearchResultsPhoneAdapter.class);
    /**
     * Held by reference as passed to the constructor or setJobs; the adapter never copies it.
     */
    private ArrayList<Job> jobs;
    private RequestManager requestManager;

    public SearchResultsPhoneAdapter(Context context, ArrayList<Job> jobs) {
        this.jobs = jobs;
        // Glide.with(context) ties image loads to that context's lifecycle, and this one manager
        // serves every row.
        requestManager = Glide.with(context);
    }

    @Override
    public SearchResultsPhoneAdapter.SearchResultPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row, while the
        // parent's layout params still apply.
        View itemView = inflater.inflate(R.layout.list_item_search_result_phone, parent, false);
        return new SearchResultPhoneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchResultPhoneViewHolder viewHolder, final int position) {
        viewHolder.titleView.setText(jobs.get(position).getTitle());
        viewHolder.locationView.setText(jobs.get(position).getLocation());
        viewHolder.companyView.setText(jobs.get(position).getCompany());

        // Reads created_at as a short weekday, month name, day, 24-hour time, time zone name and
        // year; Locale.US keeps those names English whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM d HH:mm:ss zzz yyyy", Locale.US);
        String dateString = jobs.get(position).getCreated_at();
        try {
            Date date = dateFormat.parse(dateString);
            // A parsed date is shown in the device's default date-time style. A value that fails
            // to parse is logged and clears the recycled row's date.
            DateFormat outputFormat = DateFormat.getDateTimeInstance();
            // The posted_date resource is used as a format string that receives the localized date
            // as its argument.
            String displayString = String.format(viewHolder.rootView.getContext().getString(R.string.posted_date), outputFormat.format(date));
            viewHolder.createdAtView.setText(displayString);
        } catch (ParseException e) {
            viewHolder.createdAtView.setText(null);
            LogUtil.LOGD(logTag, e.toString());
        }

        // into() on a recycled view replaces any logo load still pending on that view, so a row
        // never ends up with the previous job's logo.
        requestManager.load(jobs.get(position).getCompany_logo()).into(viewHolder.companyLogoView);
        final Context context = viewHolder.rootView.getContext();
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Intent detailIntent = new Intent(context, JobDetailActivity.class);
                    // Passes the whole Job as an extra, under a key named for JobDetailActivity,
                    // so the detail screen gets every field without a lookup.
                    detailIntent.putExtra("com.ixrozo.trek.ui.activity.JobDetailActivity.extra.data",
                            jobs.get(position));
                    context.startActivity(detailIntent);
                }
            }
        });

        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Only the job's URL is shared, as plain text.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, jobs.get(position).getUrl());
                    context.startActivity(shareIntent);
                }
            }
        });

        // With two items per row the divisor is 4, so positions 0, 4, 8 and so on show a banner
        // and load a new ad, while positions 1, 2 and 3 hide theirs.
        int numItemsInRow = 2;
        // show an ad for every nth row
        if (position % (numItemsInRow * 2) == 0) {
            viewHolder.adView.setVisibility(View.VISIBLE);
            AdRequest.Builder builder = new AdRequest.Builder();
            viewHolder.adView.loadAd(builder.build());
        } else {
            // GONE removes the banner's space entirely, and resetting it on every bind keeps a
            // recycled holder from carrying a banner to a position that should have none.
            viewHolder.adView.setVisibility(View.GONE);
        }
    }

    public void setJobs(ArrayList<Job> jobs) {
        this.jobs = jobs;
        // Invalidates every row, since the adapter does not track which items changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (jobs != null) {
            count = jobs.size();
        }
        return count;
    }

    /**
     * Caches each child view of a row at creation, so binding never repeats findViewById.
     */
    public static class SearchResultPhoneViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView companyView;
        private TextView createdAtView;
        private TextView locationView;
        private ImageView companyLogoView;
        private ImageButton shareButton;
        private AdView adView;

        public SearchResultPhoneViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            companyView = (TextView) rootView.findViewById(R.id.company_tv);
            createdAtView = (TextView) rootView.findViewById(R.id.created_at_tv);
            locationView = (TextView) rootView.findViewById(R.id.location_tv);
            companyLogoView = (ImageView) rootView.findViewById(R.id.company_iv);
            adView = (AdView) rootView.findViewById(R.id.adView);
            shareButton = (ImageButton) rootView.findViewById(R.id.share_btn);
        }
    }
}
