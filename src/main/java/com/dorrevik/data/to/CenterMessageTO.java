/*
 * An immutable value that travels between screens inside an Intent through Parcelable.
 * writeToParcel writes the type, the title and the icon URL in that order. CREATOR reads them back
 * in the same order and passes them to the constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/** A kind of message of the message centre (113 is the announcements), handed to its screen. */
public class CenterMessageTO implements Parcelable {
    private final long type;
    private final String title;
    private final String iconUrl;

    public CenterMessageTO(long type, String title, String iconUrl) {
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public long getType() { return type; }
    public String getTitle() { return title; }
    public String getIconUrl() { return iconUrl; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel; swapping title and
        // iconUrl here would swap them on the other side.
        dest.writeLong(type);
        dest.writeString(title);
        dest.writeString(iconUrl);
    }

    public static final Creator<CenterMessageTO> CREATOR = new Creator<CenterMessageTO>() {
        public CenterMessageTO createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the two readString calls yield the
            // title first and then the iconUrl.
            return new CenterMessageTO(in.readLong(), in.readString(), in.readString());
        }

        public CenterMessageTO[] newArray(int size) {
            return new CenterMessageTO[size];
        }
    };
}
