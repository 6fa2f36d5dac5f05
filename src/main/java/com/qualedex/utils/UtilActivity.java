/*
 * Base activity for the game. onCreate records the running instance, configures and then
 * initializes the social and user-default bridges, builds a Play Games client, and connects to the
 * billing service. The Play Games client is connected in onStart and disconnected in onStop. Once
 * billing reports OK, the ids in the two item lists are looked up, and each id's price, title and
 * description go into static maps keyed by item id. Answers to native code go through
 * sendNativeResponseOnOpenGLThread, which posts them onto the running instance's GL thread.
 */
package com.qualedex.utils;

import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the game's activity: configures the native bridges, sets up the in-app store and the
 * Play Games client, and hands answers back to the game's C++ code.
 */
public abstract class UtilActivity extends Cocos2dxActivity {
    /** The running activity, whose GL thread carries the answers to native code. */
    private static UtilActivity running;

    /**
     * Item ids to look up; queryInAppItems merges both lists into one store query.
     */
    protected ArrayList<String> _consumableInAppList = new ArrayList<String>();
    protected ArrayList<String> _notConsumableInAppList = new ArrayList<String>();
    // Item id -> value, filled from the store's answers.
    protected static HashMap<String, String> _inAppItemPrice = new HashMap<String, String>();
    protected static HashMap<String, String> _inAppItemTitle = new HashMap<String, String>();
    protected static HashMap<String, String> _inAppItemDescription = new HashMap<String, String>();

    private BillingClient billingClient;
    /**
     * Set only by a successful setup and cleared on disconnect; onResume queries only while it is
     * true.
     */
    private boolean billingReady = false;
    private GoogleApiClient apiClient;

    protected abstract void dealWithIabSetupSuccess();
    protected abstract void dealWithIabSetupFailure();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        NativeUtilsSocial.configure(this);
        NativeUtilsUserDefault.configure(this);
        // initialize comes after the two configure calls that receive this activity.
        NativeUtilsSocial.initialize();

        apiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();

        billingClient = BillingClient.newBuilder(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // The setup answer arrives asynchronously. On OK the success hook runs before the
                // first item query; on any other code only the failure hook runs and no query is
                // made.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingReady = true;
                    dealWithIabSetupSuccess();
                    queryInAppItems();
                } else {
                    dealWithIabSetupFailure();
                }
            }
            @Override
            public void onBillingServiceDisconnected() { billingReady = false; }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The native side sets the item lists after launch, so the details are asked for again.
        if (billingReady) { queryInAppItems(); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NativeUtilsSocial.onActivityResult(requestCode, resultCode, data);
    }

    public GoogleApiClient getApiClient() { return apiClient; }

    private void queryInAppItems() {
        List<String> skus = new ArrayList<String>(_consumableInAppList);
        skus.addAll(_notConsumableInAppList);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode != BillingClient.BillingResponse.OK) { return; }
                // Each answered id overwrites its three map entries. Ids the store does not know
                // get no entry, and a non-OK answer leaves the maps as they were.
                for (SkuDetails details : skuDetailsList) {
                    _inAppItemPrice.put(details.getSku(), details.getPrice());
                    _inAppItemTitle.put(details.getSku(), details.getTitle());
                    _inAppItemDescription.put(details.getSku(), details.getDescription());
                }
            }
        });
    }

    /**
     * Hands a channel and code to the game's C++ code on the engine's GL thread.
     */
    public static void sendNativeResponseOnOpenGLThread(final int channel, final int code) {
        // Uses the instance stored by the last onCreate, so an activity must have been created
        // first.
        running.runOnGLThread(new Runnable() {
            @Override
            public void run() { nativeSendResponse(channel, code); }
        });
    }

    private static native void nativeSendResponse(int channel, int code);
}
