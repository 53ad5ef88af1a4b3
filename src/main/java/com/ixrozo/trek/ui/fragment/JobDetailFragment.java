/*
 * Shows every field of a single Job on the detail screen and offers sharing the job and opening
 * its URL. onAttach keeps the host, which must be a JobDetailActivity. onCreate picks the job,
 * from saved state or the host, and builds the Glide manager. onViewCreated then finds and fills
 * the views, so it depends on that order. onSaveInstanceState stores the job under the key
 * onCreate reads back, and the options menu and the more-info button both act on that same job.
 */
package com.ixrozo.trek.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.util.Date;
import java.util.Locale;

public class JobDetailFragment extends Fragment implements View.OnClickListener {
    private static final String logTag = LogUtil.makeLogTag(JobDetailFragment.class);
    private View rootView;
    private TextView titleView;
    private TextView companyView;
    private TextView createdAtView;
    private TextView locationView;
    private ImageView companyLogoView;
    private TextView descriptionView;
    private Button moreInfoButton;

    private JobDetailActivity activity;
    private Job job;
    private RequestManager requestManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (JobDetailActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are never called.
        setHasOptionsMenu(true);
        // A job saved under "data", the key onSaveInstanceState() writes, wins over activity.getJob(). With no
        // bundle or no such key, the activity supplies the job.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("data")) {
                job = savedInstanceState.getParcelable("data");
            } else {
                job = activity.getJob();
            }
        } else {
            job = activity.getJob();
        }
        // Tied to the host activity, so logo loads follow its lifecycle.
        requestManager = Glide.with(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jobdetail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view onCreateView returned, the same one passed in here as view.
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        companyView = (TextView) rootView.findViewById(R.id.company_tv);
        createdAtView = (TextView) rootView.findViewById(R.id.created_at_tv);
        locationView = (TextView) rootView.findViewById(R.id.location_tv);
        companyLogoView = (ImageView) rootView.findViewById(R.id.company_iv);
        descriptionView = (TextView) rootView.findViewById(R.id.description_tv);
        moreInfoButton = (Button) rootView.findViewById(R.id.more_info_btn);
        moreInfoButton.setOnClickListener(this);

        // job and requestManager must already be set by onCreate(), because neither is null-checked here.
        titleView.setText(job.getTitle());
        requestManager.load(job.getCompany_logo()).into(companyLogoView);
        locationView.setText(job.getLocation());
        companyView.setText(job.getCompany());
        // The description is parsed as HTML and shown as styled text rather than raw tags.
        descriptionView.setText(Html.fromHtml(job.getDescription()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM d HH:mm:ss zzz yyyy", Locale.US);
        String dateString = job.getCreated_at();
        try {
            Date date = dateFormat.parse(dateString);
            DateFormat outputFormat = DateFormat.getDateTimeInstance();
            // The date pattern and output style match the list rows, and posted_date is again
            // filled as a format string.
            String displayString = String.format(getActivity().getString(R.string.posted_date), outputFormat.format(date));
            createdAtView.setText(displayString);
        } catch (ParseException e) {
            // Unlike the list rows, nothing is cleared here on failure, so the view keeps whatever
            // text the layout gave it.
            LogUtil.LOGD(logTag, e.toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_jobdetail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so the share and home cases report the item as consumed; only the default
        // case defers to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, job.getUrl());
                startActivity(shareIntent);
                break;
            case android.R.id.home:
                // The toolbar's home arrow is handled as a back press on the host activity.
                getActivity().onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is stored when job is null, and onCreate then falls back to the activity on
        // restore.
        if (job != null) {
            outState.putParcelable("data", job);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Only the more-info button is routed here; clicks from any other view id are ignored.
        if (v.getId() == moreInfoButton.getId()) {
            openJobUrl();
        }
    }

    private void openJobUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Sends the job's URL as the intent data, so whichever app handles that URI opens it.
        intent.setData(Uri.parse(job.getUrl()));
        startActivity(intent);
    }
}
