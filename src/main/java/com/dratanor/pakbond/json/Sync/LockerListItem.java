/*
 * Holds one locker's name for the lockers list in LoginInfo.
 */
package com.dratanor.pakbond.json.Sync;

public class LockerListItem {
    private String name;

    public LockerListItem(String name) {
        this.name = name;
    }
}
