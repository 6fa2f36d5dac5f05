/*
 * Robolectric tests of NativeUtilsSocial. Facebook login and shares start login and share screens
 * for a result, the tests answer those screens as the app would, and the results reach native code
 * as channel 3 answers collected in NativeSide.answers. Twitter sharing is checked through the
 * chooser intent it starts. Each test begins with no access token and a fresh launch.
 */
package bibi.pet.kids.games.restaurant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.qualedex.utils.NativeSide;
import com.qualedex.utils.NativeUtilsSocial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login and shares, Twitter photo share. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void launch() {
        // Cleared before launch so every test starts logged out unless it sets a token itself.
        AccessToken.setCurrentAccessToken(null);
        app = NativeSide.launch();
        activity = app.get();
    }

    /** The screen that the Facebook stand-in started, checked to be the expected one. */
    private ShadowActivity.IntentForResult started(String action, int requestCode) {
        // Takes the next activity started for a result, in start order, and checks its action and
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Answers a started screen as the Facebook app would. */
    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        // The result goes to the activity, which forwards it to NativeUtilsSocial; idling then
        // lets the answer reach NativeSide.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        NativeSide.idle();
    }

    private static Intent loggedIn() {
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token");
    }

    @Test
    public void loginAnswersNativeCode() {
        NativeUtilsSocial.startLoginWithFacebook();
        answer(started(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE), Activity.RESULT_OK, loggedIn());
        // A successful login answers code 300 on channel 3.
        assertEquals(Arrays.asList("3/300"), NativeSide.answers);

        AccessToken.setCurrentAccessToken(null);
        NativeUtilsSocial.startLoginWithFacebook();
        answer(started(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE), Activity.RESULT_CANCELED,
                new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        // A canceled login that carries an error answers code 1.
        assertEquals(Arrays.asList("3/300", "3/1"), NativeSide.answers);
    }

    @Test
    public void shareLinkLogsInFirstThenOpensTheDialog() {
        NativeUtilsSocial.startShareWithFacebook("https://example.com/app?id=");
        // Without a token, sharing starts login first, and only a successful login opens the share
        // dialog.
        answer(started(LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE), Activity.RESULT_OK, loggedIn());
        ShadowActivity.IntentForResult share = started(ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE);
        // The shared link is the given prefix with the package name appended.
        assertEquals("https://example.com/app?id=" + activity.getPackageName(), share.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        answer(share, Activity.RESULT_OK, new Intent());
        // Login success gives 300, and the completed share then gives 0.
        assertEquals(Arrays.asList("3/300", "3/0"), NativeSide.answers);

        // With a token the dialog opens at once.
        NativeUtilsSocial.startShareWithFacebook("https://example.com/app?id=");
        // Because started takes the very next screen, this check also proves that no login screen
        // came first.
        started(ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE);
    }

    @Test
    public void postPhotoOpensTheDialogWithTheImage() {
        // With a token already set, the photo share skips login.
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        NativeUtilsSocial.startPostPhotoWithFacebook(PhotoTest.pixels(4, 3), 4, 3);
        ShadowActivity.IntentForResult share = started(ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE);
        // The 4 by 3 pixels arrive as a single bitmap of that size.
        ArrayList<Bitmap> photos = share.intent.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(1, photos.size());
        assertEquals(4, photos.get(0).getWidth());
        assertEquals(3, photos.get(0).getHeight());
        answer(share, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("3/0"), NativeSide.answers);
    }

    @Test
    public void facebookAppShareRestoresPortraitOnPause() {
        assertFalse(NativeUtilsSocial.facebookAppExist());
        BridgesTest.install("com.facebook.katana");
        assertTrue(NativeUtilsSocial.facebookAppExist());

        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        NativeUtilsSocial.startShareWithFacebook("https://example.com/app?id=");
        // With the Facebook app installed, the share sets facebookAppStarted.
        assertTrue(NativeUtilsSocial.facebookAppStarted);
        // The Facebook app turned the screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        app.pause();
        // Pausing restores sensor portrait and clears the flag.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(NativeUtilsSocial.facebookAppStarted);
    }

    @Test
    public void twitterShareOffersTheTwitterApp() throws Exception {
        assertFalse(NativeUtilsSocial.isTwitterEnabled());
        BridgesTest.install("com.twitter.android");
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.Composer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(composer, filter);
        assertTrue(NativeUtilsSocial.isTwitterEnabled());

        NativeUtilsSocial.startPostPhotoWithTwitter(PhotoTest.pixels(4, 3), 4, 3, "Fresh pizza!");
        Intent tweet = sharedTo(composer);
        assertEquals("Fresh pizza!", tweet.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("media", image.getAuthority());

        // The short form shares the same image and comment again.
        NativeUtilsSocial.startPostPhotoWithTwitter();
        Intent again = sharedTo(composer);
        assertEquals("Fresh pizza!", again.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("media", ((Uri) again.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Twitter shares send nothing to native code.
        assertTrue(NativeSide.answers.isEmpty());
    }

    /** The send intent of the chooser that was started, checked to target the component. */
    private Intent sharedTo(ComponentName target) {
        // Shares go through a chooser whose EXTRA_INTENT is the SEND intent, pinned to the target
        // component.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(target, send.getComponent());
        return send;
    }
}
