/*
 * Stores strings, integers and booleans in a SecurePreferences store created by configure,
 * touching it only on the UI thread. Setters and removal post the change and return at once.
 * Getters wrap the read in a FutureTask, post it and block on its result, turning missing, empty
 * or unparsable values into the caller's default. configure must run before any other call, since
 * every method dereferences the static activity, context or store.
 */
package com.qualedex.utils;

import android.app.AlertDialog;
import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class NativeUtilsUserDefault {
    private static NativeUtilsUserDefault _instance;
    private static Context _context;
    private static UtilActivity _app;
    private static SecurePreferences _securePreferences;
    /**
     * Guards writes and removals; reads run without it, but on the same UI thread.
     */
    private static Object _mutex = new Object();

    public static final String PREFERENCE_NAME = "PREFNAME";
    public static final String PREFERENCE_KEY  = "PREFERENCE_SECRET_KEY_PLACEHOLDER";

    public static NativeUtilsUserDefault sharedInstance(){
        if(_instance == null){
            _instance = new NativeUtilsUserDefault();
        }
        return _instance;
    }
    public static void configure(final Context context){
        _context = context;
        _app = (UtilActivity)_context;
        // Values are stored as strings, so integers and booleans are converted on the way in and
        // parsed on the way out.
        _securePreferences = new SecurePreferences(context, PREFERENCE_NAME, PREFERENCE_KEY, true);
    }
    public static void flush() {}
    public static void displayAlert(final String alert){
        AlertDialog.Builder alertDialogBuilder   = new AlertDialog.Builder(_context);
        alertDialogBuilder.setMessage(alert);
        // A null listener makes the OK button simply dismiss the dialog.
        alertDialogBuilder.setNeutralButton(_context.getResources().getString(android.R.string.ok),null);
        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }
    public static void setEncryptedStringForKey(final String pKey, final String value){
        // Returns before the write happens; a read posted afterward from the same thread is queued
        // behind it on the UI thread.
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (_mutex) {
                    _securePreferences.put(pKey, value);
                }
            }
        });
    }
    public static String getEncryptedStringForKey(final String pKey, String def_) {
        String ans = def_;
        FutureTask<String> preferenceTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return _securePreferences.getString(pKey);
            }
        });
        // When already on the UI thread, runOnUiThread runs the task immediately, so get below
        // returns without waiting; from any other thread the caller blocks until the UI thread
        // runs it.
        _app.runOnUiThread(preferenceTask);
        try {
            String preferenceAns = preferenceTask.get();
            // An empty stored string counts as absent and yields the default.
            ans = preferenceAns == null || preferenceAns.isEmpty() ? def_ : preferenceAns;
        } catch (Exception e) {
            ans = def_;
        }

        return ans;
    }
    public static void setEncryptedIntegerForKey(final String pKey, final int value){
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (_mutex) {
                    _securePreferences.put(pKey, Integer.toString(value));
                }
            }
        });
    }
    public static int getEncryptedIntegerForKey(final String pKey, int def_){
        int ans = def_;

        FutureTask<String> preferenceTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return _securePreferences.getString(pKey);
            }
        });
        _app.runOnUiThread(preferenceTask);
        try {
            String preferenceAns = preferenceTask.get();
            // A non-numeric value makes parseInt throw, which the catch turns into the default:
            // "12a" with default 5 returns 5.
            ans = preferenceAns == null || preferenceAns.isEmpty() ? def_ : Integer.parseInt(preferenceAns);
        } catch (Exception e) {
            ans = def_;
        }

        return ans;
    }
    public static void setEncryptedBoolForKey(final String pKey, final boolean value){
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (_mutex) {
                    _securePreferences.put(pKey, Boolean.toString(value));
                }
            }
        });
    }
    public static boolean getEncryptedBoolForKey(final String pKey, boolean def_){
        boolean ans = def_;

        FutureTask<String> preferenceTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return _securePreferences.getString(pKey);
            }
        });
        _app.runOnUiThread(preferenceTask);
        try {
            String preferenceAns = preferenceTask.get();
            // parseBoolean yields true only for "true" in any case, so other nonempty text such as
            // "yes" returns false, not the default.
            ans = preferenceAns == null || preferenceAns.isEmpty() ? def_ : Boolean.parseBoolean(preferenceAns);
        } catch (Exception e) {
            ans = def_;
        }

        return ans;
    }
    public static void removeEncryptedKey(final String pKey){
        _app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (_mutex) {
                    // Posted like the setters, so the removal completes after this method has
                    // returned.
                    _securePreferences.removeValue(pKey);
                }
            }
        });
    }
}
