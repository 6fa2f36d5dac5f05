/*
 * Bridges native calls to Facebook login and sharing, and to an image share sheet filtered for
 * Twitter, reporting outcomes through UtilActivity.sendNativeResponseOnOpenGLThread. All state is
 * static. initialize must create the callback manager and configure must supply the activity
 * before any start method runs, and the activity must forward its results to onActivityResult so
 * the Facebook callbacks fire. Each Facebook start method records a modality, refreshes the token
 * and hops to the UI thread, where loginFacebook either logs in first or goes straight to
 * executeFacebookAction, which dispatches on that modality. The Twitter path saves raw pixels as a
 * gallery image and launches a chooser limited to whitelisted packages.
 */
package com.qualedex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clase Adaptadora Para Interactuar Con Twitter y Facebook
 */

public class NativeUtilsSocial{
    /**
     * Lazily created by sharedInstance; the class itself is used through its static members.
     */
    private static NativeUtilsSocial instance;
    private static Context context;
    private static UtilActivity app;
    /**
     * Shared by the login callback and both share dialogs; it stays null until initialize runs,
     * and onActivityResult dereferences it.
     */
    private static CallbackManager fbCallbackManager;
    private static String linkFeed;
    private static Bitmap photoToShare;
    /**
     * Set by each start method and read later in executeFacebookAction, possibly after an
     * asynchronous login, so a newer start call replaces the pending action.
     */
    private static FacebookModality modality;
    /**
     * Set when a share dialog is shown while the Facebook app package is installed; it is public
     * and nothing in this class resets it.
     */
    public static Boolean facebookAppStarted = false;
    private enum FacebookModality{
        login,
        share_link,
        share_photo,
        ready
    }
    /**
     * Last Twitter request, kept so the no-argument overload can repeat it.
     */
    private static byte[] twitData;
    private static int twitWidth;
    private static int twitHeight;
    private static String twitComment;
    //---------------- GENERALES -----------------//
    public static NativeUtilsSocial sharedInstance(){
        if(instance == null){instance = new NativeUtilsSocial();}
        return instance;
    }
    /**
     * Must run before any login or share, since loginFacebook and the share dialogs register
     * callbacks on this manager.
     */
    public static void initialize(){fbCallbackManager = CallbackManager.Factory.create();}
    public static void configure(final Context c){
        context = c;
        // The cast throws ClassCastException unless the context is a UtilActivity.
        app = (UtilActivity)context;
    }

    //------------------ FACEBOOK ------------------//
    public static void startLoginWithFacebook(){
        // The modality is stored even when app is null and the method returns early, so a later
        // start call overwrites it.
        modality = FacebookModality.login;
        if(app == null){return;}
        // The refresh is asynchronous, so loginFacebook may read the current token on the UI
        // thread before the refresh completes.
        AccessToken.refreshCurrentAccessTokenAsync();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginFacebook();
            }
        });
    }
    public static void startShareWithFacebook(String link){
        modality = FacebookModality.share_link;
        // Later combined with the package name in publishFeedDialog.
        linkFeed = link;
        if(app == null){return;}
        AccessToken.refreshCurrentAccessTokenAsync();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginFacebook();
            }
        });
    }
    public static void startPostPhotoWithFacebook(final byte[] bytes,int width, int height){
        modality = FacebookModality.share_photo;
        // ARGB_8888 needs four bytes per pixel, so a 100 by 50 image needs 20000 bytes, and
        // copyPixelsFromBuffer throws if the array is shorter.
        photoToShare = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photoToShare.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photoToShare.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if(app == null){return;}
        AccessToken.refreshCurrentAccessTokenAsync();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginFacebook();
            }
        });
    }
    public static boolean facebookAppExist(){
        // getPackageInfo throws when the package is not installed, which maps to false.
        try{context.getPackageManager().getPackageInfo("com.facebook.katana",0);return true;}
        catch(Exception e){return false;}
    }
    private static void loginFacebook(){
        // Without a token, the pending action runs from the login callback once the user logs in;
        // with one, it runs directly.
        if(AccessToken.getCurrentAccessToken() == null){
            LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                // Success runs the pending action before sending code 3 with 300, an error sends 3
                // with 1, and a cancel sends nothing.
                @Override public void onSuccess(LoginResult loginResult) { executeFacebookAction(); UtilActivity.sendNativeResponseOnOpenGLThread(3, 300);}
                @Override public void onError(FacebookException error) {UtilActivity.sendNativeResponseOnOpenGLThread(3, 1);}
                @Override public void onCancel() {}
            });
            // The login callback only fires if the activity passes its results to
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(app, Arrays.asList("public_profile"));
        }else{executeFacebookAction();}
    }
    private static void logoutFacebook(){
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
    }
    /**
     * Resets modality to ready after dispatching a share so the same action is not repeated; login
     * and ready do nothing here.
     */
    private static void executeFacebookAction(){
        switch(modality){
            case login: break;
            case share_link: publishFeedDialog();modality = FacebookModality.ready; break;
            case share_photo: postPhotoFacebook(); modality = FacebookModality.ready;break;
        }
    }
    private static void publishFeedDialog(){
        modality = FacebookModality.ready;
        ShareDialog shareDialog = new ShareDialog(app);
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override public void onSuccess(Sharer.Result result) { UtilActivity.sendNativeResponseOnOpenGLThread(3, 0);}
            @Override public void onCancel() {}
            @Override public void onError(FacebookException error) {UtilActivity.sendNativeResponseOnOpenGLThread(3, 1);}
        });
        // The URL is the given link with the package name appended, so a link ending in "id="
        // yields that text followed by this app's package name.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkFeed + context.getPackageName())).build();
        if(facebookAppExist()){facebookAppStarted=true;}
        // AUTOMATIC lets the SDK choose between the installed app and a web dialog.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
    private static void postPhotoFacebook(){
        modality = FacebookModality.ready;
        // Uses the bitmap built in startPostPhotoWithFacebook, which runs before this modality can
        // be dispatched.
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(photoToShare).build();
        SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        ShareDialog shareDialog = new ShareDialog(app);
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override public void onSuccess(Sharer.Result result) {UtilActivity.sendNativeResponseOnOpenGLThread(3, 0);}
            @Override public void onCancel() {}
            @Override public void onError(FacebookException error) {UtilActivity.sendNativeResponseOnOpenGLThread(3, 1);}
        });
        if(facebookAppExist()){facebookAppStarted=true;}
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

    //------------------ TWITTER ------------------//
    public static boolean isTwitterEnabled(){
        // Returns false when configure has not run, even if the app is installed.
        if(app == null){return false;}
        try{context.getPackageManager().getPackageInfo("com.twitter.android", 0);return true;}
        catch(Exception e){}
        return false;
    }
    /**
     * Replays the last stored request; before any full call the fields are null and zero.
     */
    public static void startPostPhotoWithTwitter(){startPostPhotoWithTwitter(twitData, twitWidth, twitHeight, twitComment);}
    public static void startPostPhotoWithTwitter(final byte[] bytes,int width, int height, final String comment){
        // Arguments are stored before the null check so they survive an early return and can be
        // replayed once configure has run.
        twitData = bytes; twitWidth = width; twitHeight = height; twitComment = comment;
        if(NativeUtilsSocial.app == null){return;}

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String imageUri = "";
        try{
            // Each failure while saving the image reports code 4 with 1 and stops.
            if(Environment.getExternalStorageDirectory() == null){
                UtilActivity.sendNativeResponseOnOpenGLThread(4, 1);
                return;
            }
            File cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
            if(!cameraDir.exists()){cameraDir.mkdirs();}
            // insertImage saves the bitmap to the media store and returns its content URI as a
            // string, or null on failure, which is checked below.
            imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Image Description", null);
        }catch(Exception e){
            UtilActivity.sendNativeResponseOnOpenGLThread(4, 1);
            return;
        }

        if(imageUri == null){
            UtilActivity.sendNativeResponseOnOpenGLThread(4, 1);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, comment);
        shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(imageUri));
        // Lets the receiving app read the stored image URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = NativeUtilsSocial.generateCustomChooserIntent(shareIntent, ConfigUtils.whitelistTwitter, ConfigUtils.blacklist);

        if(chooser == null){
            UtilActivity.sendNativeResponseOnOpenGLThread(4, 1);
            return;
        }
        context.startActivity(chooser);
    }
    /**
     * Builds a chooser showing only activities whose package is in the whitelist; with no match it
     * falls back to a chooser over every app that handles the prototype.
     */
    private static Intent generateCustomChooserIntent(Intent prototype, String[] whiteList, String[] blackList) {
        PackageManager pm =  context.getPackageManager();
        final List<ResolveInfo> activitiesList = pm.queryIntentActivities(prototype, 0);
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        for (final ResolveInfo resolveInfo : activitiesList) {
            final String packageName = resolveInfo.activityInfo.packageName;
            if(Arrays.asList(whiteList).contains(packageName)){
                final String className = resolveInfo.activityInfo.name;
                // Each match gets its own copy pinned to that exact activity, so type and extras
                // are shared but the target differs.
                final Intent targetedShareIntent =(Intent) prototype.clone();
                targetedShareIntent.setPackage(packageName);
                targetedShareIntent.setClassName(packageName, className);
                targetedShareIntents.add(targetedShareIntent);
            }
        }
        if(!targetedShareIntents.isEmpty()){
            // The chooser needs one base intent, so the last match becomes it and the rest are
            // passed as initial intents; for matches A, B and C, C is the base and A and B are
            // extras.
            final Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "Share image using");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            return chooserIntent;
        }
        return Intent.createChooser(prototype, "Share image using");
    }
    /**
     * Must be called from the activity's onActivityResult; it throws a NullPointerException if
     * initialize has not run.
     */
    protected static void onActivityResult(int requestCode, int resultCode, Intent data) {fbCallbackManager.onActivityResult(requestCode, resultCode, data);}

}
