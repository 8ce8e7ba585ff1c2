// Stand-in for com.google.firebase.auth.AuthCredential: a provider id and what it was given
// (email and password, an ID or access token, or a verification id and SMS code).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthCredential implements Parcelable {

    final String provider;
    final String first;
    final String second;

    AuthCredential(String provider, String first, String second) {
        this.provider = provider;
        this.first = first;
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }
}
