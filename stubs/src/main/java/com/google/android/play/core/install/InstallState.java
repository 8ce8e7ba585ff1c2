// Stand-in for com.google.android.play.core.install.InstallState (Play Core in-app update).
package com.google.android.play.core.install;

public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
