/*
 * Stand-in for Google Play services' sign-in client (Google's servers can't be reached here):
 * connect() signs in with the device's first Google account.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private Account account;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * This connects synchronously with no callbacks, while the library connects asynchronously and
     * reports success or failure through listeners.
     */
    public void connect() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        account = accounts.length > 0 ? accounts[0] : null;
    }

    public void disconnect() {
        account = null;
    }

    /** The signed-in account, or null when not connected or the device has no Google account. */
    public Account getAccount() {
        return account;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Every service of this stand-in is served by the one signed-in account. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
