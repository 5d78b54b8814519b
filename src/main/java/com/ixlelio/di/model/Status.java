/*
 * Reads two strings from a JSON object, the "update" value and the "latest_version" value, each in
 * its own try block so that one missing key does not block the other. Getters return "" for
 * anything not read, so an absent response field looks the same as an empty value.
 */
package com.ixlelio.di.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Status extends Application implements Serializable {
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Status createFromParcel(Parcel in) {
            return new Status();
        }

        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    private String statusUpdate;
    private String statusVersion;
    public Status(){

    }
    public Status(JSONObject jsonObject) {
        try {
            setStatusUpdate(jsonObject.getString("update"));
        } catch (Throwable th) {

        }
        try {
            setStatusVersion(jsonObject.getString("latest_version"));
        } catch (Throwable th) {

        }
    }

    public String getStatusUpdate() {
        return statusUpdate == null ? "" : statusUpdate;
    }

    /**
     * The version is not compared or parsed in this class; it is returned exactly as the JSON gave
     * it.
     */
    public String getStatusVersion() {
        return statusVersion == null ? "" : statusVersion;
    }

    public void setStatusUpdate(String statusUpdate) {
        this.statusUpdate = statusUpdate;
    }

    public void setStatusVersion(String statusVersion) {
        this.statusVersion = statusVersion;
    }
}
