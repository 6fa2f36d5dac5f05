package bibi.pet.kids.games.restaurant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualedex.utils.NativeUtilsSocial;
import com.qualedex.utils.UtilActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * MainActivity dello scheletro di progetto.
 * 
 * Questa classe eredita da UtilActivity:
 * 
 * - Mostra lo splash screen nativo
 * 
 * - Inizializza Google Analytics e offre i bridge per il tracking
 * 
 * - Gestisce permessi scrittura/lettura file con un bridge chiamato dall'APP
 * 
 * - Gestisce la stampa di immagini
 *   
 * - Gestisce la visualizzazione del trailer con il player nativo
 * 
 */
public class MainActivity extends UtilActivity {

    final public static String TAG = "MainActivity";

    /**
     * Facility per attivare OPPURE disattivare il LOG del DEBUG della
     * MainActivity
     */
    public final static boolean DEBUG_MAINACTIVITY = false;

    public static Tracker tracker;
    public static GoogleAnalytics analytics;

    /**
     * Codici di riferimento per le richieste di ottenimento permessi al
     * sistema. Il valore è corrispondente all'indice della lista.
     * Utilizzato dai metodi "hasPhotoLibraryPermission"
     * e "isPhotoLibraryPermissionStatusDetermined" per verificare i permessi
     * ottenuti dall'APP.
     */
    private enum PermissionRequestCode {
        /**
         * The order of these constants sets the request codes: twitter_write_external is 0 and
         * photo_write_external is 1. Reordering them or inserting a new one changes the numbers
         * that onRequestPermissionsResult maps back.
         */
        twitter_write_external, photo_write_external
    }

    /**
     * Devo tenere una referenza STATICA alla MainActivity per poter "agganciare"
     * le funzioni JAVA richieste da un qualsiasi metodo JAVA statico. L'istanza puntata da
     * questo static viene assegnata con il this nello onCreate.
     *
     */
    static private MainActivity thisStaticPointer;
    /**
     * The application context is kept for bridges that need a Context but not the Activity:
     * connectivity, assets and the print intent.
     */
    static private Context myAppContext;

    /**
     * Receives the trailer's end from VideoViewActivity. Registered in onCreate and unregistered
     * in onDestroy, so only a live instance answers native code.
     */
    private BroadcastReceiver mMessageReceiver;

    static private ImageView splash;
    static private final int STOPSPLASH = 0;
    /**
     * With a delay of 0, the splash is hidden as soon as the handler's queue reaches the message,
     * right after onCreate has finished running.
     */
    static private final long SPLASHTIME = 0;

    /**
     *         NB: Handler con AVVISO sulle memory-leaks, ma non possiamo passare l'istanza dell'Activity!
     */
    @SuppressLint("HandlerLeak")
    static private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOPSPLASH:
                    // Rimuovo dalla visualizzazione lo splash screen, presente
                    // nel layout di partenza.
                    splash.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Log di debug, attivo solo con DEBUG_MAINACTIVITY.
     */
    private static void logDebug(String tag, String msg) {
        if (BuildConfig.DEBUG && DEBUG_MAINACTIVITY) {
            Log.d(tag, msg);
        }
    }

    /**
     * Log di warning, attivo solo con DEBUG_MAINACTIVITY.
     */
    private static void logWarn(String tag, String msg, Throwable t) {
        if (BuildConfig.DEBUG && DEBUG_MAINACTIVITY && t != null) {
            Log.w(tag, msg, t);
        }
    }

    /**
     * Log informativo, attivo solo con DEBUG_MAINACTIVITY.
     */
    private static void logInfo(String tag, String msg) {
        if (BuildConfig.DEBUG && DEBUG_MAINACTIVITY) {
            Log.i(tag, msg);
        }
    }

    /**
     * Questo viene eseguito UNA VOLTA QUANDO SI APRE, in tutti gli altri casi
     * (cioe' dopo lo STOP alla app passa per il RESTART).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        logDebug("@@@", "@@@ON_CREATE");

        myAppContext = getApplicationContext();

        // Every static bridge below goes through this reference, so onCreate must have run before
        // native code calls any of them. A newer instance replaces the earlier one.
        thisStaticPointer = this;
        /**
         * Approccio SPLASH nativo e relativa logica.
         *
         */
        splash = new ImageView(this);
        splash.setBackgroundResource(R.drawable.splash);
        addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Message msg = new Message();
        msg.what = STOPSPLASH;
        // A new Message is used instead of a recycled one. Only the what field matters to
        // splashHandler.
        splashHandler.sendMessageDelayed(msg, SPLASHTIME);

        //
        // REMARKETING Google Analytcs
        //
        analytics = GoogleAnalytics.getInstance(this);

        // analytics and tracker are assigned only here. onStart, onStop and the tracking bridges
        // dereference them, so they depend on onCreate having run first.
        analytics.setLocalDispatchPeriod(myAppContext.getResources().getInteger(R.integer.ga_localDispatchPeriod));

        analytics.setDryRun(false);

        tracker = analytics.newTracker(myAppContext.getResources().getString(R.string.ga_trackingId));

        tracker.enableExceptionReporting(myAppContext.getResources().getBoolean(R.bool.ga_reportUncaughtExceptions));

        tracker.enableAdvertisingIdCollection(myAppContext.getResources().getBoolean(R.bool.ga_advertisingIdCollection));

        tracker.enableAutoActivityTracking(myAppContext.getResources().getBoolean(R.bool.ga_autoActivityTracking));

        /**
         * LOCAL BROADCAST MANAGER
         */
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.logDebug("VideoView", "VIDEO COMPLETION");
                // Channel 5 with code 500 tells native code that the trailer finished. The action
                // string must match the one VideoViewActivity broadcasts in onCompletion.
                sendNativeResponseOnOpenGLThread(5, 500);
            }
        };
        // register local BroadCast manager for video complate listener
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(getString(R.string.videosplash_complete)));
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        logDebug("@@@", "@@@onCreateView");
        return super.onCreateView();
    }

    @Override
    protected void onDestroy() {
        logDebug("@@@", "@@@ON_DESTROY");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (NativeUtilsSocial.facebookAppStarted) {
            // Devo risistemare l'orientamento dell'APP perché Facebook
            // l'ha già cambiato.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // The flag is cleared so that portrait is forced only on the first pause after the
            // flagged launch.
            NativeUtilsSocial.facebookAppStarted = false;
        }
        logDebug("@@@", "@@@ON_PAUSE");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        logDebug("@@@", "@@@ON_ATTACHED");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logDebug("@@@", "@@@ON_RESTART");
    }

    /**
     * Questo viene eseguito SEMPRE quando la app viene "ripresa", anche se
     * appena aperta del `onCreate`.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {

            // Ripristina l'orientamento dichiarato nel manifest.
            setRequestedOrientation(getPackageManager().getActivityInfo(thisStaticPointer.getComponentName(),
                    PackageManager.GET_META_DATA).screenOrientation);

        } catch (PackageManager.NameNotFoundException e1) {

            // If the manifest entry cannot be read, the activity falls back to sensor landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        }
        logDebug("@@@", "@@@ ON_RESUME");
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.reportActivityStart(this);
        logDebug("@@@", "@@@ON_START");
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.reportActivityStop(this);
        logDebug("@@@", "@@@ON_STOP");
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    /**
     * Risultato delle richieste di permesso: comunica l'esito al codice nativo
     * e, in caso di rifiuto, memorizza il valore di
     * "shouldShowRequestPermissionRationale".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode must be an ordinal of PermissionRequestCode, because
        // isPermissionStatusDetermined sends code.ordinal() as the request code.
        // values()[requestCode] throws for any other value.
        PermissionRequestCode code = PermissionRequestCode.values()[requestCode];

        // An interrupted request delivers empty arrays: it counts as cancelled and is not reported.
        if (grantResults.length == 0) {
            return;
        }

        // possible che possa avere più codici nell'array.
        logDebug("Permission", "Request Code: " + code + " Permission: " + permissions[0] + " was " + grantResults[0]);

        // Permesso acquisito.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Each result is reported to native code on channel 6: photo granted is 600 and denied
            // is 601, twitter granted is 602 and denied is 603. The native side must use the same
            // numbers.
            switch (code) {

                case twitter_write_external:

                    sendNativeResponseOnOpenGLThread(6, 602);
                    break;

                case photo_write_external:

                    sendNativeResponseOnOpenGLThread(6, 600);
                    break;
            }
        }
        // Permesso negato
        else {

            // NB: ritorna falso quando l'utente ha selezionato "Don't ask again".

            boolean shouldShowRationale = shouldShowRequestPermissionRationale(permissions[0]);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(thisStaticPointer).edit();

            switch (code) {

                case twitter_write_external:

                    // The key must match the one read in isPermissionStatusDetermined for the same
                    // code.
                    editor.putBoolean("PERMISSION_CAMERA_RATIONALE", shouldShowRationale);
                    // commit() writes synchronously, so the stored flag is on disk before the
                    // native response below is sent and any later status check can read it.
                    editor.commit();

                    sendNativeResponseOnOpenGLThread(6, 603);

                    break;

                case photo_write_external:

                    editor.putBoolean("PERMISSION_PHOTO_RATIONALE", shouldShowRationale);
                    editor.commit();

                    sendNativeResponseOnOpenGLThread(6, 601);
                    break;
            }
        }
    }

    @Override
    protected void dealWithIabSetupSuccess() {
    }

    @Override
    protected void dealWithIabSetupFailure() {
        logDebug(TAG, "In-App Billing setup failed!!!");
    }

    /**
     * Controlla se l'utente ha dato i permessi per il "permission" inserito,
     * identificato con un PermissionRequestCode. Se il permesso è negato e il
     * valore memorizzato di "shouldShowRequestPermissionRationale" è TRUE
     * ritorna false.
     *
     * @param getAuthorize
     *            se TRUE richiede il permesso al sistema quando è negato.
     */
    private boolean isPermissionStatusDetermined(String permission, PermissionRequestCode code, boolean getAuthorize) {

        // Se vale "false" significa che le componenti di Android del dispositivo in
        // uso sono anteriori alle "M".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            logDebug("Permission", "Permission is granted");
            return true;
        }

        // The result is false only when the permission is denied and the stored rationale flag is
        // true. Before any request the preference is absent, so the flag defaults to true: a
        // denied permission then returns false and, with getAuthorize set, opens the prompt. After
        // "Don't ask again" the stored flag is false, so the method returns true without prompting
        // even though the permission is still denied.
        boolean shouldShowRationale = true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisStaticPointer);

        // Leggo i valori di "shouldShowRequestPermissionRationale"
        // memorizzati alle precedenti richieste dei permessi.
        switch (code) {

            case twitter_write_external:

                // The twitter code is stored under "PERMISSION_CAMERA_RATIONALE". The key must
                // match the one written in onRequestPermissionsResult.
                shouldShowRationale = prefs.getBoolean("PERMISSION_CAMERA_RATIONALE", true);
                break;

            case photo_write_external:

                shouldShowRationale = prefs.getBoolean("PERMISSION_PHOTO_RATIONALE", true);
                break;
        }

        // PERMISSION_DENIED = -1 = (0xffffffff) quando è negato
        // PERMISSION_GRANTED = 0 quando concesso.
        if ((thisStaticPointer.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) && shouldShowRationale) {

            logDebug("Permission", "Permission is revoked");

            if (getAuthorize) {
                // Only this one permission is requested. onRequestPermissionsResult relies on that
                // by reading only index 0 of the result arrays.
                ActivityCompat.requestPermissions(thisStaticPointer, new String[]{permission}, code.ordinal());
            }

            return false;

        }

        logDebug("Permission", "Permission is granted");
        return true;

    }

    /**
     * Controlla se l'utente ha concesso il permesso android associato alla
     * PermissionRequestCode code.
     */
    private boolean hasPermission(String permission, PermissionRequestCode code) {

        // Se vale "false" significa che le componenti di Android del dispositivo in
        // uso sono anteriori alle "M".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            logDebug("Permission", "Permission is granted");
            return true;
        }

        // PERMISSION_DENIED = -1 = (0xffffffff) quando è negato
        // PERMISSION_GRANTED = 0 quando concesso.
        if (thisStaticPointer.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {

            logDebug("Permission", "Permission is granted");
            return true;
        }

        logDebug("Permission", "Permission is revoked");
        return false;
    }

    /**
     * Controlla se l'utente ha concesso il permesso per l'accesso alla libreria
     * delle foto. Utilizzato per il salvataggio da parte dell'APP di una
     * fotografia nella libreria del dispositivo.
     *
     * @param getAuthorize
     *            se TRUE richiede via popup il permesso quando è negato.
     */
    public static boolean isPhotoLibraryPermissionStatusDetermined(boolean getAuthorize) {

        return thisStaticPointer.isPermissionStatusDetermined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionRequestCode.photo_write_external, getAuthorize);
    }

    /**
     * Controlla se l'utente ha concesso il permesso per l'accesso alla libreria
     * delle foto. Utilizzato per il salvataggio da parte dell'APP di una
     * fotografia nella libreria del dispositivo.
     */
    public static boolean hasPhotoLibraryPermission() {
        return thisStaticPointer.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PermissionRequestCode.photo_write_external);
    }

    /**
     *
     * Bridge JAVA per restituire il prezzo delle inapp
     * acquistabili nella APP. Se non sono presenti inapp acquistabili ritorna
     * una stringa "".
     */
    public static String getInAppItemPrice(String id) {

        // An unknown id returns "" instead of null, so the native side always receives a string.
        String ret = "";

        if (_inAppItemPrice.containsKey(id))
            ret = _inAppItemPrice.get(id);
        return ret;
    }

    /**
     *
     * Bridge JAVA per restituire la descrizione della in app
     * acquistabile nella APP. Se non e' presente una inapp acquistabile ritorna
     * una stringa ""
     */
    public static String getInAppItemDescription(String id) {
        String ret = "";
        if (_inAppItemDescription.containsKey(id))
            ret = _inAppItemDescription.get(id);
        return ret;
    }

    /**
     *
     * Bridge JAVA per restituire il titolo della in app
     * acquistabile nella APP. Se non e' presente una inapp acquistabile ritorna
     * una stringa ""
     */
    public static String getInAppItemTitle(String id) {
        String ret = "";
        if (_inAppItemTitle.containsKey(id))
            ret = _inAppItemTitle.get(id);
        return ret;
    }

    /**
     * Bridge che imposta la lista delle inapp consumable.
     */
    public static void setConsumableInAppList(Object list) {
        // The argument must be an ArrayList<String>; any other type throws ClassCastException
        // here. Because of erasure, the element type is not checked at this point.
        thisStaticPointer._consumableInAppList = (ArrayList<String>) list;
    }

    /**
     * Bridge che imposta la lista delle inapp non consumable.
     */
    public static void setNotConsumableInAppList(Object list) {
        thisStaticPointer._notConsumableInAppList = (ArrayList<String>) list;
    }

    /**
     * Apri una URL
     */
    public static void openURL(String url) {
        logDebug("BRIDGE", "Arrivato a openURL, url: " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        thisStaticPointer.startActivity(intent);
    }

    public static void openFacebookUrlScheme(String schemeURL, String onlineURL) {
        logDebug("BRIDGE", "Arrivato a openFacebookUrlScheme, scheme: " + schemeURL + " - url: " + onlineURL);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (NativeUtilsSocial.facebookAppExist()) {
            // App installed
            intent.setData(Uri.parse(schemeURL));
        } else {
            // App not installed, open url in browser
            intent.setData(Uri.parse(onlineURL));
        }
        thisStaticPointer.startActivity(intent);
    }

    /**
     * Apre la pagina dello store (Play Store oppure Amazon) dell'APP.
     */
    public static void openReviewsPage() {

        logDebug("BRIDGE", "Arrivato a openReviewsPage");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "market://details?id=" + thisStaticPointer.getPackageName();

        boolean isAmazon = thisStaticPointer.getPackageName().contains("amazon");

        if (isAmazon) {
            url = "amzn://apps/android?p=" + thisStaticPointer.getPackageName();
        }
        intent.setData(Uri.parse(url));
        try {
            thisStaticPointer.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            thisStaticPointer.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + thisStaticPointer.getPackageName())));
        }
    }

    /**
     * Bridge generico alle impostazioni dell'App (ad esempio per i
     * RUNTIME PERMISSIONS)
     *
     */
    public static void openSettings() {
        Intent settingsActivity = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this package name opens this app's details page, where the user
        // can grant permissions that were denied with "Don't ask again".
        settingsActivity.setData(Uri.fromParts("package", thisStaticPointer.getPackageName(), null));
        thisStaticPointer.startActivity(settingsActivity);
    }

    /**
     * Costruisce una foto e la memorizza nella libreria immagini del
     * dispositivo.
     *
     */
    public static void takeScreenshot(byte[] bytes, int width, int height) {

        logDebug("BRIDGE", "Arrivato a takeScreenshot, width: " + width + " height: " + height);
        // La sottocartella viene appesa alla directory
        // standard delle immagini del device
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Acmeplay");
        Calendar c = new GregorianCalendar();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String timeUnique = s.format(c.getTime());
        // The name has a resolution of one second. Two captures within the same second get the
        // same file name, and the second overwrites the first.
        File file = new File(path, timeUnique + ".png");
        try {
            path.mkdirs();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // bytes must hold at least width*height*4 bytes (ARGB_8888). For example, 1024x768
            // needs 3,145,728 bytes. copyPixelsFromBuffer throws if there are fewer, and it copies
            // the bytes as they are, so the source must already match the bitmap's layout.
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] byteArray = bos.toByteArray();

            // The file is written and closed before scanFile runs, so the scanner sees the
            // complete image.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(byteArray);
            }

            // "MediaScannerConnection" registra il file nel media store
            // in modo che l'immagine compaia nella gallery.
            MediaScannerConnection.scanFile(thisStaticPointer, new String[] { file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            logInfo("ExternalStorage", "Scanned " + path + ":");
                            logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (IOException e) {
            logWarn("ExternalStorage", "Error writing " + file, e);
        }
    }

    /**
     * Bridge per verificare se presente la connessione dati su dispositivo.
     * Ritorna 1 se connesso (o in connessione), 0 altrimenti.
     *
     */
    public static int startGetConnectionStatus() {

        int success = 0;

        try {
            ConnectivityManager cms = (ConnectivityManager) myAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cms.getActiveNetworkInfo();

            // The result is an int for the bridge: 1 for connected or connecting, 0 otherwise. A
            // null active network and any exception both give 0.
            success = ((netInfo != null && netInfo.isConnectedOrConnecting()) ? 1 : 0);

        } catch (Exception exc) {

            exc.printStackTrace();
        }

        logDebug("BRIDGE", "Connection Status: " + success);
        return success;
    }

    /**
     * Esegue una routine di sistema per la stampa di una immagine.
     *
     * @param data
     *            Array di byte dell'immagine da inviare alla stampante.
     * @param real_size
     *            Dimensione reale del file in byte.
     */
    public static void startPrintPaintImage(byte[] data, int real_size, int width, int height) {
        // real_size is only logged. The bitmap size comes from width and height, so data needs
        // width*height*4 bytes, as in takeScreenshot.
        logDebug("BRIDGE", "Arrivato a startPrintPaintImage, size: " + real_size + " width: " + width + " height: "
                + height);

        Calendar c = new GregorianCalendar();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String timeUnique = s.format(c.getTime());
        // This file goes into the app's internal files directory, not the public pictures folder.
        // The name follows the same one-second timestamp rule, so captures within the same second
        // overwrite each other.
        File file = new File(thisStaticPointer.getFilesDir(), "Acmeplay_" + timeUnique + ".png");

        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(data));

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] byteArray = bos.toByteArray();

            try (OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(byteArray);
            }

            // PrintDialogActivity receives the image both as a data URI with its MIME type and as
            // the "title" and "path" extras.
            Intent intent = new Intent(myAppContext, PrintDialogActivity.class);
            intent.setDataAndType(Uri.fromFile(file), "image/png");
            intent.putExtra("title", file.getName());
            intent.putExtra("path", file.getPath());

            thisStaticPointer.startActivity(intent);
        } catch (IOException e) {
            logWarn("ExternalStorage", "Error writing " + file, e);
        }
    }

    /**
     * Ritorna la versione dell'APP ("1.0" se non disponibile).
     *
     */
    public static String startGetAppVersion() {

        logDebug("BRIDGE", "Arrivato a startGetAppVersion");

        // "1.0" is returned only when the package lookup throws.
        String version = "1.0";
        PackageManager manager = thisStaticPointer.getPackageManager();

        try {
            version = manager.getPackageInfo(thisStaticPointer.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        logDebug("BRIDGE", "Version: " + version);
        return version;
    }

    /**
     * Ritorna il bundleID dell'APP
     *
     */
    public static String startGetBundleID() {

        logDebug("BRIDGE", "Arrivato a startGetBundleID");

        // The literal is returned only when the lookup throws.
        String bundleId = "com.acmeplay";
        PackageManager manager = thisStaticPointer.getPackageManager();

        try {
            bundleId = manager.getPackageInfo(thisStaticPointer.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        logDebug("BRIDGE", "BundleID: " + bundleId);
        return bundleId;
    }

    /**
     *
     * Track della schermata corrente (pagina della APP) mediante parametro name che va SINCRONIZZATO SULLA
     * CONSOLE DEL PROPRIO GOOGLE ANALITICS !
     *
     */
    public static void startTrackScreen(String name) {

        logDebug("BRIDGE", "Arrivato a startTrackScreen: " + name);

        // The screen name stays on the tracker, so later hits, including events, carry it until
        // the next call.
        tracker.setScreenName(name);

        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //
    // category: Category of the event. This a required parameter.
    // action: Action associated with the event. This a required parameter.
    // label: Optional label for the event.
    // value: optional value associated with the event.
    //
    public static void startTrackEvent(String category, String action, String label, int value) {

        logDebug("BRIDGE", "Arrivato a startTrackEvent");

        // label is optional, and value is widened to long by setValue.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .setValue(value).build());
    }

    /* ------------------ */
    /* PLAYER VIDEO NATIVO */
    /* ------------------ */
    public static void startTrailerFullscreen() {

        logDebug("BRIDGE", "Arrivato a startTrailerFullscreen.");

        Intent intent = new Intent(thisStaticPointer, VideoViewActivity.class);
        thisStaticPointer.startActivity(intent);
    }

    /**
     * Calcola la diagonale dello schermo in pollici usando densityDpi.
     */
    public static double getScreenInches() {

        DisplayMetrics dm = new DisplayMetrics();
        thisStaticPointer.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The diagonal uses the bucketed densityDpi for both axes, so the result is approximate.
        // For example, 1920x1080 at 480 gives 4 and 2.25 inches, and sqrt(16 + 5.0625) ≈ 4.59.
        double x = Math.pow((double) dm.widthPixels / dm.densityDpi, 2);
        double y = Math.pow((double) dm.heightPixels / dm.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);

        logDebug(TAG, "Screen inches display metrics widthPixels " + dm.widthPixels);
        logDebug(TAG, "Screen inches display metrics heightPixels " + dm.heightPixels);
        logDebug(TAG, "Screen inches display metrics xdpi " + dm.xdpi + ". NB: DO NOT USE THIS. USE densityDpi INSTEAD");
        logDebug(TAG, "Screen inches display metrics ydpi " + dm.ydpi + ". NB: DO NOT USE THIS. USE densityDpi INSTEAD");
        logDebug(TAG, "Screen inches display metrics densityDPI " + dm.densityDpi + ". NB: USE THIS.");
        logDebug(TAG, "Screen inches display metrics x " + x);
        logDebug(TAG, "Screen inches display metrics y " + y);
        logDebug(TAG, "Screen inches : " + screenInches);

        return screenInches;
    }

    /**
     * Apre la pagina dell'APP sul Play Store (app market, altrimenti browser).
     */
    public static void openGameCenter() {

        logDebug("GAMECENTER", "Arrivato a openGameCenter.");

        String packageName = thisStaticPointer.getPackageName();
        try {
            thisStaticPointer.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            thisStaticPointer.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Ritorna il nome del giocatore corrente, oppure null.
     */
    public static String getLocalPlayerName() {

        // null is returned when the API reports no current player.
        Player player = Games.Players.getCurrentPlayer(thisStaticPointer.getApiClient());
        if (player != null) {
            return player.getDisplayName();
        }
        return null;
    }

    /*************************
     * Debug
     *******************************/

    public static String getDebugSound(int i) {
        int c = 0;
        AssetManager assetManager = myAppContext.getAssets();
        try {
            String[] files = assetManager.list("");
            String[] soundFile = new String[files.length];
            if (files != null) {
                // Only .mp3 assets whose names do not contain "maintheme" are counted, in the
                // order list("") returns them.
                for (int j = 0; j < files.length; j++)
                    if (files[j].contains(".mp3") && !files[j].contains("maintheme")) {
                        soundFile[c] = files[j];
                        c++;
                    }
                // This returns soundFile[i] only when 0 <= i < c.
                for (int j = 0; j < c; j++) {
                    if (j == i) {
                        Log.d("Assets:", i + " - /" + soundFile[i]);
                        return soundFile[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An out-of-range index or an IOException gives "".
        return "";
    }

}
