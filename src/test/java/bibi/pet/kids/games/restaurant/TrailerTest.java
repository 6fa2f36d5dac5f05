/*
 * Drives the trailer under Robolectric. The intent that startTrailerFullscreen starts is taken
 * from the launched MainActivity's shadow and used to build VideoViewActivity. No media plays, so
 * each test fires the VideoView's completion or error listener by hand. It then idles the main
 * looper so that queued answers reach the static NativeSide.answers, which launch() empties.
 */
package bibi.pet.kids.games.restaurant;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.qualedex.utils.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trailer plays full screen and native code hears when it ends. */
@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

    private static VideoViewActivity startTrailer() {
        return startTrailer(NativeSide.launch().get());
    }

    private static VideoViewActivity startTrailer(MainActivity main) {
        // The call is static, yet its intent is read from main's shadow, so the trailer must start
        // through the MainActivity just launched.
        MainActivity.startTrailerFullscreen();
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity from create through resume, so its VideoView is configured
        // before the test reads it.
        return Robolectric.buildActivity(VideoViewActivity.class, started).setup().get();
    }

    @Test
    public void trailerPlaysAndItsEndReachesNativeCode() {
        VideoViewActivity trailer = startTrailer();
        ShadowVideoView video = shadowOf((VideoView) trailer.findViewById(R.id.YoutubeVideoView));
        assertEquals("android.resource://" + trailer.getPackageName() + "/" + R.raw.video_splash, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(trailer.isFinishing());
        // The answer reaches NativeSide only once the main looper runs the work queued for it.
        NativeSide.idle();
        // Earlier tests' activities are never destroyed and keep their receivers, so they may
        // answer too.
        assertEquals(Collections.singleton("5/500"), new HashSet<String>(NativeSide.answers));
    }

    @Test
    public void recreatedMainActivityAnswersOnlyOnce() {
        ActivityController<MainActivity> app = NativeSide.launch();
        shadowOf(startTrailer(app.get()).<VideoView>findViewById(R.id.YoutubeVideoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        NativeSide.idle();
        // This count from one launch, including extra answers from earlier activities, is the
        // baseline.
        int answers = NativeSide.answers.size();
        NativeSide.answers.clear();

        // recreate() destroys the old MainActivity, so an equal count shows that the destroyed
        // instance adds no answer of its own.
        app.recreate();
        shadowOf(startTrailer(app.get()).<VideoView>findViewById(R.id.YoutubeVideoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        NativeSide.idle();
        assertEquals(answers, NativeSide.answers.size());
    }

    @Test
    public void playbackErrorFinishesWithoutAnswer() {
        VideoViewActivity trailer = startTrailer();
        ShadowVideoView video = shadowOf((VideoView) trailer.findViewById(R.id.YoutubeVideoView));
        video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(trailer.isFinishing());
        NativeSide.idle();
        // The launch() inside startTrailer emptied the list, so any answer recorded after the
        // error fails the test.
        assertTrue(NativeSide.answers.isEmpty());
    }
}
