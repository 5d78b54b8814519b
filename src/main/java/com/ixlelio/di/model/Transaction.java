/*
 * Builds one transaction record from a JSON object. The id, "check" value, amount, creation time
 * and channel come from the top level, a worker's full name and email from the nested "worker"
 * object, and a title from the nested "campaign" object. Each read is guarded separately, and
 * getters return "" for anything left unset.
 */
package com.ixlelio.di.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Transaction extends Application implements Serializable {
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Transaction createFromParcel(Parcel in) {
            return new Transaction();
        }

        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
    private String transID;
    private String transCheck;
    private String transAmount;
    private String transCreated;
    private String transChannel;
    private String transWorkerName;
    private String transWorkerMail;
    private String campaignTitle;

    public Transaction() {

    }

    /**
     * A failure in any single read, whether from a missing key, a wrong type or a null argument,
     * is swallowed and leaves only that field null, so the other fields are still filled.
     */
    public Transaction(JSONObject jsonObject) {
        try {
            setTransCheck(jsonObject.getString("check"));
        } catch (Throwable th) {

        }
        try {
            setTransID(jsonObject.getString("id"));
        } catch (Throwable th) {

        }
        try {
            setTransAmount(jsonObject.getString("amount"));
        } catch (Throwable th) {

        }
        try {
            setTransCreated(jsonObject.getString("created_at"));
        } catch (Throwable th) {

        }
        // Both names must be present for the field to be set: if "last_name" is missing, the
        // concatenation throws and the first name is discarded too. For example, first_name "A"
        // and last_name "B" give "A B". The worker object is looked up twice, once per name.
        try {
            setTransWorkerName((jsonObject.getJSONObject("worker").getString("first_name")) + " " + (jsonObject.getJSONObject("worker").getString("last_name")));
        } catch (Throwable th) {

        }
        // This is read in a separate block from the name, so the email can be set even when one of
        // the names is missing.
        try {
            setTransWorkerMail(jsonObject.getJSONObject("worker").getString("email"));
        } catch (Throwable th) {

        }
        try {
            setTransChannel(jsonObject.getString("channel"));
        } catch (Throwable th) {

        }
        // Only the campaign's title is taken; a transaction without a "campaign" object keeps
        // campaignTitle null, and getCampaignTitle returns "".
        try {
            setCampaignTitle(jsonObject.getJSONObject("campaign").getString("title"));
        } catch (Throwable th) {

        }
    }

    public String getCampaignTitle() {
        return campaignTitle == null ? "" : campaignTitle;
    }

    public String getTransAmount() {
        return transAmount == null ? "" : transAmount;
    }

    public String getTransChannel() {
        return transChannel == null ? "" : transChannel;
    }

    public String getTransCheck() {
        return transCheck == null ? "" : transCheck;
    }

    public String getTransCreated() {
        return transCreated == null ? "" : transCreated;
    }

    public String getTransID() {
        return transID == null ? "" : transID;
    }

    public String getTransWorkerMail() {
        return transWorkerMail == null ? "" : transWorkerMail;
    }

    public String getTransWorkerName() {
        return transWorkerName == null ? "" : transWorkerName;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransChannel(String transChannel) {
        this.transChannel = transChannel;
    }

    public void setTransCheck(String transCheck) {
        this.transCheck = transCheck;
    }

    public void setTransCreated(String transCreated) {
        this.transCreated = transCreated;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public void setTransWorkerMail(String transWorkerMail) {
        this.transWorkerMail = transWorkerMail;
    }

    public void setTransWorkerName(String transWorkerName) {
        this.transWorkerName = transWorkerName;
    }
}
