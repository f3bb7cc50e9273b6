// Stand-in for DataDroid's Request (stubs/): a request type plus named values; equal when type and values are.
package com.foxykeep.datadroid.requestmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class Request implements Parcelable {

    private final int mType;
    private HashMap<String, Object> mValues = new HashMap<String, Object>();
    private boolean mMemoryCacheEnabled;

    public Request(int type) {
        mType = type;
    }

    public int getRequestType() {
        return mType;
    }

    public void put(String name, long value) {
        mValues.put(name, value);
    }

    public void put(String name, String value) {
        mValues.put(name, value);
    }

    public long getLong(String name) {
        // A name that was never put throws NullPointerException here, whereas DataDroid keeps the
        // values in a Bundle, whose getLong returns 0.
        return (Long) mValues.get(name);
    }

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    // Nothing is cached here; the flag is only kept.
    public void setMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheEnabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Request && ((Request) o).mType == mType && ((Request) o).mValues.equals(mValues);
    }

    @Override
    public int hashCode() {
        return 31 * mType + mValues.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mMemoryCacheEnabled ? 1 : 0);
        dest.writeMap(mValues);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        public Request createFromParcel(Parcel in) {
            Request request = new Request(in.readInt());
            request.mMemoryCacheEnabled = in.readInt() == 1;
            request.mValues = in.readHashMap(Request.class.getClassLoader());
            return request;
        }

        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
