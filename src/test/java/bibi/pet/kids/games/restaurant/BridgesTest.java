/*
 * Robolectric tests of MainActivity's static bridges. Each test launches the activity through
 * NativeSide, sets up the Android shadows or the billing products, calls a bridge, and checks the
 * intent it started or the value it returned. Started intents are taken from the activity's shadow
 * in start order, so each check consumes one.
 */
package bibi.pet.kids.games.restaurant;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.qualedex.utils.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** In-app items, links and store pages, device facts, the local player's name. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private static final String PACKAGE = "bibi.pet.kids.games.restaurant";

    /**
     * Takes the next intent the activity started and requires it to be a VIEW intent; if none was
     * started, the getAction call throws NullPointerException.
     */
    private static Intent opened(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /**
     * Registers a package with the shadow package manager so that installed-app checks see it;
     * SocialTest reuses this.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void inAppItemsComeFromTheStoreOnResume() {
        // The products are registered before launch, but the item lists are set after it, so only
        // the query made on pause and resume can find them.
        BillingClient.addProduct(new SkuDetails("coins", "0,99 €", "Coins", "A bag of coins"));
        BillingClient.addProduct(new SkuDetails("chef_hat", "2,99 €", "Chef hat", "Unlocks the chef"));
        ActivityController<MainActivity> app = NativeSide.launch();
        MainActivity.setConsumableInAppList(new ArrayList<String>(Arrays.asList("coins")));
        MainActivity.setNotConsumableInAppList(new ArrayList<String>(Arrays.asList("chef_hat", "unknown")));
        // Pause then resume drives onResume, where billing is already ready from the setup answer,
        // so the items are queried again.
        app.pause().resume();

        assertEquals("0,99 €", MainActivity.getInAppItemPrice("coins"));
        assertEquals("Coins", MainActivity.getInAppItemTitle("coins"));
        assertEquals("Unlocks the chef", MainActivity.getInAppItemDescription("chef_hat"));
        // An id the store does not know reads as an empty string from each getter.
        assertEquals("", MainActivity.getInAppItemPrice("unknown"));
        assertEquals("", MainActivity.getInAppItemTitle("unknown"));
        assertEquals("", MainActivity.getInAppItemDescription("unknown"));
    }

    @Test
    public void opensLinksPagesAndSettings() {
        MainActivity activity = NativeSide.launch().get();
        MainActivity.openURL("https://example.com/menu");
        assertEquals(Uri.parse("https://example.com/menu"), opened(activity).getData());

        // Without the Facebook app the web URL is opened; once its package is installed, the app
        // scheme is opened instead.
        MainActivity.openFacebookUrlScheme("fb://page/1", "https://facebook.com/1");
        assertEquals(Uri.parse("https://facebook.com/1"), opened(activity).getData());
        install("com.facebook.katana");
        MainActivity.openFacebookUrlScheme("fb://page/1", "https://facebook.com/1");
        assertEquals(Uri.parse("fb://page/1"), opened(activity).getData());

        MainActivity.openReviewsPage();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), opened(activity).getData());

        MainActivity.openSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), settings.getData());
    }

    @Test
    public void gameCenterOpensTheMarketOrElseThePlayWebPage() {
        MainActivity activity = NativeSide.launch().get();
        MainActivity.openGameCenter();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), opened(activity).getData());

        // No app handles market: links, a browser handles the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        ResolveInfo browser = new ResolveInfo();
        // Registers a browser activity that resolves a VIEW intent for the web URL, so
        // openGameCenter's fallback has a target while market links resolve to nothing.
        browser.activityInfo = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.example.browser", "Browser"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        MainActivity.openGameCenter();
        assertEquals(web, opened(activity).getData());
    }

    @Test
    public void reportsDeviceFacts() {
        NativeSide.launch();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network reads as 1; with no active network it reads 0.
        assertEquals(1, MainActivity.startGetConnectionStatus());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, MainActivity.startGetConnectionStatus());

        assertEquals("1.0.0", MainActivity.startGetAppVersion());
        assertEquals(PACKAGE, MainActivity.startGetBundleID());

        // Sounds are the .mp3 assets but the main theme: click.mp3, then pop.mp3.
        assertEquals("click.mp3", MainActivity.getDebugSound(0));
        assertEquals("pop.mp3", MainActivity.getDebugSound(1));
        // An index past the end of the list or below zero gives an empty string.
        assertEquals("", MainActivity.getDebugSound(2));
        assertEquals("", MainActivity.getDebugSound(-1));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    public void screenInchesAreTheDiagonal() {
        NativeSide.launch();
        // 400 x 800 pixels at 160 dpi: 2.5 by 5 inches.
        assertEquals(Math.sqrt(2.5 * 2.5 + 5 * 5), MainActivity.getScreenInches(), 0.001);
    }

    @Test
    public void localPlayerIsTheSignedInGoogleAccount() {
        NativeSide.launch();
        // With no Google account on the device, the name is null.
        assertNull(MainActivity.getLocalPlayerName());

        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("chef.ana@example.com", "com.google"));
        // A fresh launch after the account is added reports that account's name.
        NativeSide.launch();
        assertEquals("chef.ana@example.com", MainActivity.getLocalPlayerName());
    }
}
