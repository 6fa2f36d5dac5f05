/*
 * Stand-in for Play Games' Player: its display name is the name of the signed-in account.
 */
package com.google.android.gms.games;

public class Player {
    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
