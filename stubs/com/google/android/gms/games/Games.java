/*
 * Stand-in for Play Games services (play-services-games, not served here): the current player is
 * the account that the client signed in with.
 */
package com.google.android.gms.games;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api API = new Api("Games.API");

    public static final class Players {
        /** The signed-in player, or null when the client is not connected or has no account. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            Account account = client.getAccount();
            return account != null ? new Player(account.name) : null;
        }
    }
}
