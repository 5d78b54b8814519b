/*
 * Turns one campaign JSON object into ten fields: nine strings (id, title, type, discount,
 * remaining, quota, start and end dates, description) and a Boolean status. Parsing is lenient
 * field by field. Getters replace anything still unset with "" or, for the status, false, so a
 * caller cannot tell a missing key from an empty or false one. The parcel creator and the
 * no-argument constructor produce an instance with every field unset.
 */
package com.ixlelio.di.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Campaign extends Application implements Serializable {
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Campaign createFromParcel(Parcel in) {
            return new Campaign();
        }

        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };
    private String campaignID;
    private String campaignTitle;
    private String campaignType;
    private String campaignDiscount;
    private String campaignRemaining;
    private String canpaignQutoa;
    /**
     * Boxed so that "not read" (null) differs from false inside the object; only the getter
     * collapses the two.
     */
    private Boolean campaignStatus;
    private String campaignStartDate;
    private String campaignEndDate;
    private String campaignDescription;

    public Campaign() {

    }

    /**
     * Every key sits in its own try block catching Throwable, so an absent key or a wrong type
     * leaves only that field null. A null argument makes every read throw and yields a fully unset
     * campaign rather than an exception.
     */
    public Campaign(JSONObject jsonObject) {
        try {
            setCampaignID(jsonObject.getString("id"));
        } catch (Throwable th) {

        }
        try {
            setCampaignTitle(jsonObject.getString("title"));
        } catch (Throwable th) {

        }
        try {
            setCampaignType(jsonObject.getString("campaign_type"));
        } catch (Throwable th) {

        }
        try {
            setCampaignDiscount(jsonObject.getString("discount"));
        } catch (Throwable th) {

        }
        try {
            setCampaignRemaining(jsonObject.getString("remaining"));
        } catch (Throwable th) {

        }
        // The JSON key is "quota"; the field and its accessors keep the spelling canpaignQutoa, so
        // code looking it up must use that name.
        try {
            setCanpaignQutoa(jsonObject.getString("quota"));
        } catch (Throwable th) {

        }
        // getBoolean is used here instead of getString, so this is the one field that keeps a
        // non-string type.
        try {
            setCampaignStatus(jsonObject.getBoolean("status"));
        } catch (Throwable th) {

        }
        try {
            // Dates are kept as the raw strings from the JSON; no parsing or time zone handling
            // happens in this class.
            setCampaignStartDate(jsonObject.getString("start_date"));
        } catch (Throwable th) {

        }
        try {
            setCampaignEndDate(jsonObject.getString("end_date"));
        } catch (Throwable th) {

        }
        try {
            setCampaignDescription(jsonObject.getString("description"));
        } catch (Throwable th) {

        }


    }

    public String getCampaignDescription() {
        return campaignDescription == null ? "" : campaignDescription;
    }

    public String getCampaignDiscount() {
        return campaignDiscount == null ? "" : campaignDiscount;
    }

    public String getCampaignEndDate() {
        return campaignEndDate == null ? "" : campaignEndDate;
    }

    public String getCampaignID() {
        return campaignID == null ? "" : campaignID;
    }

    public String getCampaignRemaining() {
        return campaignRemaining == null ? "" : campaignRemaining;
    }

    public String getCampaignStartDate() {
        return campaignStartDate == null ? "" : campaignStartDate;
    }

    /**
     * Example: JSON without "status" leaves campaignStatus null and this returns false; with
     * "status": true it returns true.
     */
    public Boolean getCampaignStatus() {
        return campaignStatus == null ? false : campaignStatus;
    }

    public String getCampaignTitle() {
        return campaignTitle == null ? "" : campaignTitle;
    }

    public String getCampaignType() {
        return campaignType == null ? "" : campaignType;
    }

    public String getCanpaignQutoa() {
        return canpaignQutoa == null ? "" : canpaignQutoa;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public void setCampaignDiscount(String campaignDiscount) {
        this.campaignDiscount = campaignDiscount;
    }

    public void setCampaignEndDate(String campaignEndDate) {
        this.campaignEndDate = campaignEndDate;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public void setCampaignRemaining(String campaignRemaining) {
        this.campaignRemaining = campaignRemaining;
    }

    public void setCampaignStartDate(String campaignStartDate) {
        this.campaignStartDate = campaignStartDate;
    }

    public void setCampaignStatus(Boolean campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    public void setCanpaignQutoa(String canpaignQutoa) {
        this.canpaignQutoa = canpaignQutoa;
    }
}
