/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine itself is not rebuilt here):
 * an Activity whose content is the engine's view, with a way to run code on the engine's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine's onCreate, this one loads no native code and only sets the view.
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }
}
