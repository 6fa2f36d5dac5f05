/*
 * Plays the app's bundled video full screen in landscape and shows a loading dialog until the
 * player reports it is prepared. When the video ends, it sends a local broadcast whose action is
 * the videosplash_complete string, then finishes with a fade. On a playback error it finishes
 * without sending that broadcast. The playback position is saved in onPause and restored in
 * onResume.
 */
package bibi.pet.kids.games.restaurant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.VideoView;

public class VideoViewActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private VideoView videoView;
    private ProgressDialog progressDialog;
    private MyHandler handler;
    /**
     * Holds the playback position in milliseconds, saved in onPause and sought to in onResume; it
     * starts at 0, so the first onResume after onCreate plays from the beginning.
     */
    private int mediaPosition = 0;

    private static final String START_LOADING_VIDEO = "start" ;
    private static final String STOP_LOADING_VIDEO = "stop" ;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.video_view);

        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );

        videoView = findViewById(R.id.YoutubeVideoView);

        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_splash));

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the activity simply closes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) 
            {
                finish();
                return true;
            }
        });

        // This dialog is never shown, because playVideo replaces it with a new instance before
        // calling show.
        progressDialog = new ProgressDialog( this );
        progressDialog.setMessage("Loading...");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = getDisplaySize(display);
        // Fixes the video surface to the full display size in pixels, for example 1920x1080 on
        // such a screen.
        videoView.getHolder().setFixedSize(size.x,size.y);

        // Created on the main thread, so its messages run there; onPrepared relies on it being set
        // before preparation completes.
        handler = new MyHandler();

        playVideo();
    }

    private void playVideo() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new dialog is built on each call, so a repeated call leaves the earlier dialog
                // reference behind.
                progressDialog = new ProgressDialog( VideoViewActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();

                videoView.requestFocus();
                videoView.start();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        Log.i("ON COMPLETION", mediaPlayer.getCurrentPosition()+"");

        // The action string must match the IntentFilter that MainActivity registers, or the end of
        // the video goes unnoticed.
        Intent intent = new Intent(getString(R.string.videosplash_complete));
        // send local broadcast for video complation
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();

        // To add transition from video splash to starting menu
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void onStopped(MediaPlayer mediaPlayer)
    {
        Log.i("ON STOP", mediaPlayer.getCurrentPosition()+"");

        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        Log.i("ON PREPARED", mediaPlayer.getCurrentPosition()+"");

        // Chiude la progress dialog tramite l'handler
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bundle bndl = new Bundle();
                // Only the presence of the key is checked by MyHandler, so the empty value carries
                // no meaning.
                bndl.putString( STOP_LOADING_VIDEO, "");

                Message msg = handler.obtainMessage();
                msg.setData(bndl);

                handler.sendMessage(msg);
            }
        });
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            Bundle bndl = msg.getData();

            // Messages are dispatched by which key the Bundle holds; START restarts playback and
            // STOP closes the loading dialog.
            if(bndl.containsKey(START_LOADING_VIDEO))
                playVideo() ;
            else if(bndl.containsKey(STOP_LOADING_VIDEO))
                progressDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")

    private static Point getDisplaySize(final Display display) {

        final Point point = new Point();
        try {
            // Display.getSize needs API 13; on older devices NoSuchMethodError triggers the
            // deprecated width and height getters instead.
            display.getSize(point);
        }
        catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    // //When Home Button Pressed
    @Override
    protected void onPause() {

        super.onPause();
        if (videoView != null) {

            videoView.pause();
            // The position is read after pausing, so onResume resumes from the frame where
            // playback stopped.
            mediaPosition = videoView.getCurrentPosition();
        }
    }

    // //If video is paused on HOME Button Press
    @Override
    protected void onResume() {

        super.onResume();
        if (videoView != null) {

            videoView.seekTo(mediaPosition);
            videoView.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns false without calling the superclass, so the Activity's default key handling is
        // skipped for every key.
        return false;
    }
}
