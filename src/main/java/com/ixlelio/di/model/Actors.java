/*
 * Copies nine string values out of a JSON object into fields, one of them from the nested
 * "customer_identity" object, and hands them back through getters that turn any unset value into
 * an empty string. The JSON constructor and the setters are the only writers. The no-argument
 * constructor and the parcel creator leave every field null, so all getters of such an instance
 * return "".
 */
package com.ixlelio.di.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Actors extends Application implements Serializable {
    /**
     * createFromParcel reads nothing from the parcel; it returns an instance from the no-argument
     * constructor, so every getter on it yields an empty string.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Actors createFromParcel(Parcel in) {
            return new Actors();
        }

        public Actors[] newArray(int size) {
            return new Actors[size];
        }
    };
    private String actorQR;

    private String actorImage;
    private String actorID;
    private String actorName;
    private String actorSurname;
    private String actorMail;
    private String actorBalance;
    private String actorFbuild;
    private String actorIdentity;

    /**
     * Each key is read in its own try block, so a missing key, a value of the wrong type or even a
     * null jsonObject leaves only that one field null, and the remaining reads still run.
     */
    public Actors(JSONObject jsonObject) {
        try {
            setActorQR(jsonObject.getString("qr"));
        } catch (Throwable th) {

        }
        try {
            setActorImage(jsonObject.getString("avatar"));
        } catch (Throwable th) {

        }
        try {
            setActorID(jsonObject.getString("id"));
        } catch (Throwable th) {

        }
        try {
            setActorName(jsonObject.getString("first_name"));
        } catch (Throwable th) {

        }
        try {
            setActorSurname(jsonObject.getString("last_name"));
        } catch (Throwable th) {

        }
        try {
            setActorMail(jsonObject.getString("email"));
        } catch (Throwable th) {

        }
        try {
            setActorBalance(jsonObject.getString("balance"));
        } catch (Throwable th) {

        }
        try {
            setActorFbuild(jsonObject.getString("fbuid"));
        } catch (Throwable th) {

        }

        // This is a two-level read: if "customer_identity" is absent or is not an object,
        // getJSONObject throws before "user_id" is looked at, and actorIdentity stays null.
        try {
            setActorIdentity(jsonObject.getJSONObject("customer_identity").getString("user_id"));
        } catch (Throwable th) {

        }
    }
    public Actors() {

    }
    /**
     * Every getter maps null to "", so callers can use the result without a null check; an empty
     * string therefore means either unset or truly empty in the JSON.
     */
    public String getActorBalance() {
        return actorBalance == null ? "" : actorBalance;
    }
    public String getActorFbuild() {
        return actorFbuild == null ? "" : actorFbuild;
    }

    public String getActorID() {
        return actorID == null ? "" : actorID;
    }
    public String getActorIdentity() {
        return actorIdentity == null ? "" : actorIdentity;
    }

    public String getActorImage() {
        return actorImage == null ? "" : actorImage;
    }

    public String getActorMail() {
        return actorMail == null ? "" : actorMail;
    }

    public String getActorName() {
        return actorName == null ? "" : actorName;
    }

    public String getActorQR() {
        return actorQR == null ? "" : actorQR;
    }

    public String getActorSurname() {
        return actorSurname == null ? "" : actorSurname;
    }

    /**
     * Setters store the value as given, null included; a later getter call turns null back into
     * "".
     */
    public void setActorBalance(String actorBalance) {
        this.actorBalance = actorBalance;
    }
    public void setActorFbuild(String actorFbuild) {
        this.actorFbuild = actorFbuild;
    }

    public void setActorID(String actorID) {
        this.actorID = actorID;
    }

    public void setActorIdentity(String actorIdentity) {
        this.actorIdentity = actorIdentity;
    }

    public void setActorImage(String actorImage) {
        this.actorImage = actorImage;
    }

    public void setActorMail(String actorMail) {
        this.actorMail = actorMail;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public void setActorQR(String actorQR) {
        this.actorQR = actorQR;
    }

    public void setActorSurname(String actorSurname) {
        this.actorSurname = actorSurname;
    }
}
