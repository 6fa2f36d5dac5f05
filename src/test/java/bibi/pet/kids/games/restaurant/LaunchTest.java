/*
 * Checks the launch path. The launcher intent targets MainActivity, whose content shows the
 * Cocos2d-x GL view with a splash view over it until the activity is running and idle. Analytics
 * hits, read back from the GoogleAnalytics log tag, follow activity start and stop, screens and
 * events.
 */
package bibi.pet.kids.games.restaurant;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.utils.NativeSide;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Returns the most recent message logged under the analytics tag; it throws when nothing was
     * logged.
     */
    private static String lastHit() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchShowsSplashThenEngineAndReportsToAnalytics() {
        assertEquals(MainActivity.class.getName(), NativeSide.launcherIntent().getComponent().getClassName());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, NativeSide.launcherIntent());
        MainActivity activity = app.create().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        View splash = content.getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // The splash stays visible through create and is gone only after start, resume, visible
        // and a NativeSide idle.
        app.start().resume().visible();
        NativeSide.idle();
        assertEquals(View.GONE, splash.getVisibility());
        // The tracker's &tid is the tracking id from the string resources.
        assertEquals(activity.getString(R.string.ga_trackingId), MainActivity.tracker.get("&tid"));
        assertEquals("activity start: " + MainActivity.class.getName(), lastHit());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // Stopping logs a stop hit for the same activity class.
        app.pause().stop();
        assertEquals("activity stop: " + MainActivity.class.getName(), lastHit());
    }

    @Test
    public void tracksScreenAndEvent() {
        NativeSide.launch();
        MainActivity.startTrackScreen("Kitchen");
        String screen = lastHit();
        assertTrue(screen, screen.contains("&t=screenview") && screen.contains("&cd=Kitchen"));
        assertTrue(screen, screen.contains("&tid=UA-00000000-1"));

        // The event hit still carries &cd=Kitchen, the screen name set by the previous call, and
        // it sends the value 3 as &ev.
        MainActivity.startTrackEvent("order", "serve", "pizza", 3);
        String event = lastHit();
        assertTrue(event, event.contains("&t=event") && event.contains("&ec=order") && event.contains("&ea=serve"));
        assertTrue(event, event.contains("&el=pizza") && event.contains("&ev=3") && event.contains("&cd=Kitchen"));
    }
}
