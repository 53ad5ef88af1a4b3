/*
 * Holds one job posting as seven strings that Gson fills from the positions JSON by field name,
 * and carries it between screens as a Parcelable. The field names must match the JSON keys
 * exactly, and writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.ixrozo.trek.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One position of the positions feed. Field names follow the feed's JSON keys, which Gson fills.
 */
public class Job implements Parcelable {
    private String title;
    private String company;
    private String company_logo;
    private String location;
    private String description;
    private String created_at;
    private String url;

    /**
     * Rebuilds a Job by reading the strings in exactly the order writeToParcel wrote them. Every
     * field is a String, so swapping two reads would silently swap their values, for example title
     * and company, without any error.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            Job job = new Job();
            job.title = in.readString();
            job.company = in.readString();
            job.company_logo = in.readString();
            job.location = in.readString();
            job.description = in.readString();
            job.created_at = in.readString();
            job.url = in.readString();
            return job;
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(company);
        out.writeString(company_logo);
        out.writeString(location);
        out.writeString(description);
        out.writeString(created_at);
        out.writeString(url);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUrl() {
        return url;
    }
}
