/*
 * Holds an id, title, address and a latitude and longitude pair, read as strings from the "id",
 * "title", "address", "lat" and "lon" keys of a JSON object, and returns "" for any that were
 * missing. Inside this package the simple name Map means this class rather than java.util.Map,
 * unless java.util.Map is imported explicitly.
 */
package com.ixlelio.di.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Map extends Application implements Serializable {
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public Map createFromParcel(Parcel in) {
            return new Map();
        }

        public Map[] newArray(int size) {
            return new Map[size];
        }
    };
    private String id;
    private String title;
    private String address;
    private String lat;
    private String lon;

    public Map() {

    }

    public Map(JSONObject jsonObject) {
        try {
            setId(jsonObject.getString("id"));
        } catch (Throwable th) {

        }
        try {
            setTitle(jsonObject.getString("title"));
        } catch (Throwable th) {

        }
        try {
            setAddress(jsonObject.getString("address"));
        } catch (Throwable th) {

        }
        // Coordinates stay strings, so a caller needing numbers must parse them itself. An empty
        // string from getLat or getLon signals a missing key and should be checked before
        // Double.parseDouble, which throws on "".
        try {
            setLat(jsonObject.getString("lat"));
        } catch (Throwable th) {

        }
        try {
            setLon(jsonObject.getString("lon"));
        } catch (Throwable th) {

        }

    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getLat() {
        return lat == null ? "" : lat;
    }

    public String getLon() {
        return lon == null ? "" : lon;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
