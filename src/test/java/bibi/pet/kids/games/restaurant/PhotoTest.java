/*
 * Robolectric tests of the photo bridges. They cover the storage-write permission request and its
 * channel 6 answers to native code, saving raw pixels as a PNG in the shared Pictures folder, and
 * printing raw pixels through PrintDialogActivity. Raw images are built by pixels and compared
 * through bitmapOf. Printing is observed through PrintRecorder, a shadow of PrintManager that
 * keeps the last job in static fields.
 */
package bibi.pet.kids.games.restaurant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.qualedex.utils.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo-library permission, a screenshot into the gallery, printing an image. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Request codes that the app uses for its Twitter and photo permission requests.
     */
    private static final int TWITTER = 0, PHOTO = 1;

    /** Records the print job that Android's print framework is asked for. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * These are static so the test can read them without the shadow instance; each print call
         * overwrites both.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            // Returns no job; only the recorded name and adapter matter to the tests.
            return null;
        }
    }

    /** width x height opaque pixels of varied colours, as ARGB_8888 bytes. */
    static byte[] pixels(int width, int height) {
        // Each pixel takes four bytes. Bytes 0 and 3 are 255, and bytes 1 and 2 follow the byte
        // offset i, wrapped to a byte. For example, the second pixel (i = 4) gets 20 and 44.
        byte[] bytes = new byte[width * height * 4];
        for (int i = 0; i < bytes.length; i += 4) {
            bytes[i] = bytes[i + 3] = (byte) 255;
            bytes[i + 1] = (byte) (i * 5);
            bytes[i + 2] = (byte) (i * 11);
        }
        return bytes;
    }

    /** The bitmap that the bytes stand for, read as the app reads them. */
    static Bitmap bitmapOf(byte[] bytes, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The buffer must hold width * height * 4 bytes, which pixels supplies for the same size.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        return bitmap;
    }

    private static void answer(MainActivity activity, int requestCode, int result) {
        activity.onRequestPermissionsResult(requestCode, new String[] { WRITE }, new int[] { result });
        // Idling lets the answer meant for the GL thread reach NativeSide before the test checks
        // it.
        NativeSide.idle();
    }

    @Test
    public void asksForPhotoPermissionUntilGranted() {
        MainActivity activity = NativeSide.launch().get();
        ShadowActivity shadow = shadowOf(activity);

        // With false the status is only read and no permission request is made; with true, an
        // undetermined status also triggers a request with code PHOTO.
        assertFalse(MainActivity.isPhotoLibraryPermissionStatusDetermined(false));
        assertNull(shadow.getLastRequestedPermission());
        assertFalse(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
        assertArrayEquals(new String[] { WRITE }, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(PHOTO, shadow.getLastRequestedPermission().requestCode);
        assertFalse(MainActivity.hasPhotoLibraryPermission());

        // Once the permission is granted, the status is determined and the permission is reported
        // as held.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        assertTrue(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
        assertTrue(MainActivity.hasPhotoLibraryPermission());
    }

    @Test
    public void permissionResultsReachNativeCodeAndDenialsKeepTheRationale() {
        MainActivity activity = NativeSide.launch().get();
        // An interrupted request brings empty arrays and no answer.
        activity.onRequestPermissionsResult(PHOTO, new String[0], new int[0]);
        answer(activity, PHOTO, PackageManager.PERMISSION_GRANTED);
        answer(activity, TWITTER, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answer(activity, PHOTO, PackageManager.PERMISSION_DENIED);
        answer(activity, TWITTER, PackageManager.PERMISSION_DENIED);
        // Answers read channel/code: 600 and 602 for the photo and Twitter grants, and 601 and 603
        // for the denials; the empty-array result added none.
        assertEquals(Arrays.asList("6/600", "6/602", "6/601", "6/603"), NativeSide.answers);
        // A denial while the rationale should be shown leaves PERMISSION_CAMERA_RATIONALE true in
        // the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PERMISSION_CAMERA_RATIONALE", false));

        // Denied with a rationale to show: still undetermined, and asked again.
        assertFalse(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
        assertEquals(PHOTO, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Denied with "don't ask again": determined, and not asked any more.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        answer(activity, PHOTO, PackageManager.PERMISSION_DENIED);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PERMISSION_PHOTO_RATIONALE", true));
        ShadowActivity.PermissionsRequest lastRequest = shadowOf(activity).getLastRequestedPermission();
        assertTrue(MainActivity.isPhotoLibraryPermissionStatusDetermined(true));
        // Getting back the same request object as before the check shows that no new request was
        // made.
        assertSame(lastRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void screenshotIsSavedIntoPicturesAndScanned() {
        NativeSide.launch();
        byte[] pixels = pixels(6, 4);
        // 6 by 4 pixels come to 96 bytes.
        MainActivity.takeScreenshot(pixels, 6, 4);

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Acmeplay");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The file name is a timestamp: eight digits, a T, six digits, then .png.
        assertTrue(files[0].getName(), files[0].getName().matches("\\d{8}T\\d{6}\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The decoded file matches the input pixel for pixel, and its path was handed to the media
        // scanner.
        assertTrue(bitmapOf(pixels, 6, 4).sameAs(saved));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].toString()));
    }

    @Test
    @Config(shadows = PrintRecorder.class)
    public void printsTheImageUnderItsFileName() throws Exception {
        MainActivity activity = NativeSide.launch().get();
        // 140 is the byte length, 5 * 7 * 4, and it is followed by width 5 and height 7.
        MainActivity.startPrintPaintImage(pixels(5, 7), 140, 5, 7);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("image/png", intent.getType());
        String title = intent.getStringExtra("title");
        // The title, which also becomes the print job's name, uses the same timestamp form with an
        // Acmeplay_ prefix.
        assertTrue(title, title.matches("Acmeplay_\\d{8}T\\d{6}\\.png"));

        // Creating the activity with the started intent runs the print at once.
        PrintDialogActivity dialog = Robolectric.buildActivity(PrintDialogActivity.class, intent).create().get();
        assertEquals(title, PrintRecorder.jobName);
        Bitmap printed = null;
        // The printed bitmap is read from the adapter's own field, found by type through
        // reflection; if there is no such field, printed stays null and the size checks fail.
        for (Field field : PrintRecorder.adapter.getClass().getDeclaredFields()) {
            if (field.getType() == Bitmap.class) {
                field.setAccessible(true);
                printed = (Bitmap) field.get(PrintRecorder.adapter);
            }
        }
        assertEquals(5, printed.getWidth());
        assertEquals(7, printed.getHeight());
        // The activity finished itself right after handing off the job.
        assertTrue(dialog.isFinishing());
    }
}
