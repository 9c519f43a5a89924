/*
 * Parcelable operator id and name, so the value can travel in an Intent or Bundle. The only
 * constructor reads from a Parcel, so instances come from CREATOR or reflective construction.
 */
package com.cyravel.android.inpno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An operator as in Variable.OPERATOR_DEF: id and type (the operator's name).
 */
public class OperatorInfo implements Parcelable {
    private int id;
    private String type;

    /**
     * Reads must match writeToParcel's order exactly, int then string; reordering either side
     * swaps data between fields.
     */
    protected OperatorInfo(Parcel in) {
        id = in.readInt();
        type = in.readString();
    }

    /**
     * Android finds this by its name, so it has to stay a public static final field called
     * CREATOR.
     */
    public static final Creator<OperatorInfo> CREATOR = new Creator<OperatorInfo>() {
        @Override
        public OperatorInfo createFromParcel(Parcel in) {
            return new OperatorInfo(in);
        }

        @Override
        public OperatorInfo[] newArray(int size) {
            return new OperatorInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
    }
}
