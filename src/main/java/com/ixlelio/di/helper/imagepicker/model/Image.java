/*
 * Holds an image's MediaStore id, display name, file path and a selected flag, and turns them into
 * a Parcel and back through CREATOR.
 */
package com.ixlelio.di.helper.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device image as the picker lists and returns it. Parcelable, so a list of them can travel in
 * a result Intent and in an activity's saved state.
 */
public class Image implements Parcelable {

    private long id;
    private String name;
    private String path;
    private boolean selected;

    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other corrupts every parceled list.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        // The boolean is written as one byte, 1 or 0, and the reading constructor treats any
        // nonzero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
