// Stand-in for com.google.firebase.auth.UserInfo: one sign-in provider's view of a user.
package com.google.firebase.auth;

public interface UserInfo {

    String getProviderId();

    String getEmail();

    String getPhoneNumber();
}
