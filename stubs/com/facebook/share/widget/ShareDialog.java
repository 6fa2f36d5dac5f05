/*
 * Stand-in for the Facebook SDK's ShareDialog: a share starts a screen for a result (the Facebook
 * app or its web dialog; here the host or a test answers it) with the link in EXTRA_LINK or the
 * photos' bitmaps in EXTRA_PHOTOS.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_PHOTOS = "photos";
    public static final int REQUEST_CODE = 0xFB01;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultReader<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    /** content is a ShareLinkContent or a SharePhotoContent. */
    public void show(Object content, Mode mode) {
        // mode is ignored here, whereas the SDK's AUTOMATIC chooses between the app and a web
        // dialog. Content that is neither of these two types fails below, while the SDK also shows
        // video content.
        Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            intent.putExtra(EXTRA_LINK, ((ShareLinkContent) content).getContentUrl().toString());
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                bitmaps.add(photo.getBitmap());
            }
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
