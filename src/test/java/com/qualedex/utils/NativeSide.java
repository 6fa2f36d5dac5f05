/*
 * Lets tests see what the app hands to native code and start the app the way the launcher does.
 * The @Implementation method replaces UtilActivity's nativeSendResponse, so no native library is
 * needed and each call lands in answers. A test calls launch(), triggers an action, then calls
 * idle() before reading answers, because work queued for the engine runs only when the main looper
 * does.
 */
package com.qualedex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import bibi.pet.kids.games.restaurant.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's native side in tests: records each answer that UtilActivity hands to native
 * code, as "channel/code", and launches the app as Android does. As the shadow of an Activity
 * class it keeps ShadowActivity's part.
 */
@Implements(UtilActivity.class)
public class NativeSide extends ShadowActivity {
    /**
     * The list is static, so it is shared by every test in the run; launch() clears it, and a test
     * may also clear it itself.
     */
    public static final List<String> answers = new ArrayList<String>();

    @Implementation
    protected static void nativeSendResponse(int channel, int code) {
        // For example, channel 5 with code 500 is recorded as "5/500".
        answers.add(channel + "/" + code);
    }

    /** The manifest's launcher intent for this package. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity for
        // this package.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** MainActivity started from the launcher intent and resumed, with the main looper run. */
    public static ActivityController<MainActivity> launch() {
        answers.clear();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        idle();
        return app;
    }

    /** Runs what is queued on the main looper, and so on the engine's GL thread. */
    public static void idle() {
        // Only tasks that are already due run here; delayed posts wait until the clock advances.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
