/*
 * A category id and name that Android can flatten into a Parcel and rebuild through CREATOR.
 * writeToParcel writes id and then name, and the Parcel constructor reads them back in that same
 * order, so the two must change together or the fields come back swapped.
 */
package com.solvazo.enmoiraphone.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkType implements Parcelable {
    public String id;
    public String name;

    public WorkType() {
    }

    protected WorkType(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkType> CREATOR = new Creator<WorkType>() {
        @Override
        public WorkType createFromParcel(Parcel in) {
            return new WorkType(in);
        }

        @Override
        public WorkType[] newArray(int size) {
            return new WorkType[size];
        }
    };
}
