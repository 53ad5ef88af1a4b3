package com.ixrozo.trek.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixrozo.trek.entities.Job;
import com.ixrozo.trek.util.LogUtil;

import java.util.ArrayList;

public class SearchResultsTabletAdapter extends RecyclerView.Adapter<SearchResultsTabletAdapter.SearchResultsTabletViewHolder> {
    private static final String logTag = LogUtil.makeLogTag(SearchResultsPhoneAdapter.class);
    private ArrayList<Job> jobs;

    @Override
    public SearchResultsTabletAdapter.SearchResultsTabletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return null;
    }

    @Override
    public void onBindViewHolder(SearchResultsTabletViewHolder holder, int position) {
    }

    /**
     * While jobs is null this reports zero rows, so a RecyclerView using this adapter requests no
     * holders.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (jobs != null) {
            count = jobs.size();
        }
        return count;
    }

    public static class SearchResultsTabletViewHolder extends RecyclerView.ViewHolder {
        protected SearchResultsTabletViewHolder() {
            super(null);
        }
    }
}
