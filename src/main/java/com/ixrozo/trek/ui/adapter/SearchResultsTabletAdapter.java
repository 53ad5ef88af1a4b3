/*
 * Turns each Job in a list fixed at construction into a tablet row. onCreateViewHolder inflates
 * the tablet layout, and the holder looks up its five views once. onBindViewHolder writes the
 * title, company, location, post date and logo, then makes the row open the detail screen for that
 * job. jobs is assigned only in the constructor, and a null list counts as zero items.
 */
package com.ixrozo.trek.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixrozo.trek.R;
import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.ui.activity.JobDetailActivity;
import com.ixrozo.trek.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds each Job to a tablet list row: the phone row without its share button and ads.
 */
public class SearchResultsTabletAdapter extends RecyclerView.Adapter<SearchResultsTabletAdapter.SearchResultsTabletViewHolder> {
    private static final String logTag = LogUtil.makeLogTag(SearchResultsTabletAdapter.class);
    private ArrayList<Job> jobs;
    /**
     * One Glide manager, built from the constructor's context, loads every row's logo.
     */
    private RequestManager requestManager;

    public SearchResultsTabletAdapter(Context context, ArrayList<Job> jobs) {
        this.jobs = jobs;
        requestManager = Glide.with(context);
    }

    @Override
    public SearchResultsTabletAdapter.SearchResultsTabletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new SearchResultsTabletViewHolder(inflater.inflate(R.layout.list_item_search_result_tablet, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultsTabletViewHolder holder, int position) {
        // Read once and captured by the click listener, so a tap opens the job that was bound to
        // this row when it was bound.
        final Job job = jobs.get(position);
        holder.titleView.setText(job.getTitle());
        holder.companyView.setText(job.getCompany());
        holder.locationView.setText(job.getLocation());
        // Same pattern and display as the phone rows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM d HH:mm:ss zzz yyyy", Locale.US);
        final Context context = holder.itemView.getContext();
        try {
            // Parsing and reformatting are chained into one expression, so a ParseException skips
            // the setText below and goes straight to the catch.
            String date = DateFormat.getDateTimeInstance().format(dateFormat.parse(job.getCreated_at()));
            holder.createdAtView.setText(String.format(context.getString(R.string.posted_date), date));
        } catch (ParseException e) {
            holder.createdAtView.setText(null);
            LogUtil.LOGD(logTag, e.toString());
        }
        // into() on a recycled view replaces whatever logo load was still pending there.
        requestManager.load(job.getCompany_logo()).into(holder.companyLogoView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, JobDetailActivity.class);
                // The same extra key the phone rows use, again carrying the whole Job.
                detailIntent.putExtra("com.ixrozo.trek.ui.activity.JobDetailActivity.extra.data", job);
                context.startActivity(detailIntent);
            }
        });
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
     * Holds the five views that binding fills; itemView from the superclass stands in for a root
     * field and supplies the Context for the click intent.
     */
    public static class SearchResultsTabletViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView companyView;
        private TextView createdAtView;
        private TextView locationView;
        private ImageView companyLogoView;

        protected SearchResultsTabletViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            companyView = (TextView) itemView.findViewById(R.id.company_tv);
            createdAtView = (TextView) itemView.findViewById(R.id.created_at_tv);
            locationView = (TextView) itemView.findViewById(R.id.location_tv);
            companyLogoView = (ImageView) itemView.findViewById(R.id.company_iv);
        }
    }
}
