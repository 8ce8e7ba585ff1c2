// Stand-in for com.google.firebase.iid.InstanceIdResult: this install's push token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
