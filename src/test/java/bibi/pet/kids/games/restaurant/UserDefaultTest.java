/*
 * Checks NativeUtilsUserDefault's encrypted preference calls and its alert against a freshly
 * launched app. Values are written and read back through the bridge. The raw SharedPreferences
 * file named by PREFERENCE_NAME is then scanned to prove that no key or value is stored in clear
 * text. Removal is proved by getting each default back, and the alert is found through
 * Robolectric's dialog shadow.
 */
package bibi.pet.kids.games.restaurant;

import android.app.AlertDialog;
import android.content.Context;

import com.qualedex.utils.NativeSide;
import com.qualedex.utils.NativeUtilsUserDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Encrypted user defaults and the alert, through the bridges MainActivity configures. */
@RunWith(RobolectricTestRunner.class)
public class UserDefaultTest {

    @Before
    public void launch() {
        NativeSide.launch();
    }

    @Test
    public void valuesAreStoredEncryptedAndRemoved() {
        NativeUtilsUserDefault.setEncryptedStringForKey("chefName", "Margherita");
        NativeUtilsUserDefault.setEncryptedIntegerForKey("highScore", 4200);
        NativeUtilsUserDefault.setEncryptedBoolForKey("musicOn", true);
        assertEquals("Margherita", NativeUtilsUserDefault.getEncryptedStringForKey("chefName", "none"));
        assertEquals(4200, NativeUtilsUserDefault.getEncryptedIntegerForKey("highScore", 0));
        assertTrue(NativeUtilsUserDefault.getEncryptedBoolForKey("musicOn", false));

        // Reads the raw entries of the preference file, bypassing the decoding that the getters
        // apply.
        Map<String, ?> stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences(NativeUtilsUserDefault.PREFERENCE_NAME, Context.MODE_PRIVATE).getAll();
        // There is exactly one stored entry per key set above, and nothing else.
        assertEquals(3, stored.size());
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            String text = entry.getKey() + "=" + entry.getValue();
            for (String plain : new String[] { "chefName", "Margherita", "highScore", "4200", "musicOn", "true" }) {
                // No plain key or value may appear in either the entry's key or its value; the
                // entry text serves as the failure message.
                assertFalse(text, text.contains(plain));
            }
        }

        NativeUtilsUserDefault.removeEncryptedKey("chefName");
        NativeUtilsUserDefault.removeEncryptedKey("highScore");
        NativeUtilsUserDefault.removeEncryptedKey("musicOn");
        // Each default differs from the removed value (for example 7 against 4200, or false
        // against true), so getting the default back proves the key is gone.
        assertEquals("none", NativeUtilsUserDefault.getEncryptedStringForKey("chefName", "none"));
        assertEquals(7, NativeUtilsUserDefault.getEncryptedIntegerForKey("highScore", 7));
        assertFalse(NativeUtilsUserDefault.getEncryptedBoolForKey("musicOn", false));
    }

    @Test
    public void nonNumericValueGivesTheIntegerDefault() {
        NativeUtilsUserDefault.setEncryptedStringForKey("highScore", "lots");
        // A stored string that doesn't parse as an integer gives the default instead of throwing.
        assertEquals(7, NativeUtilsUserDefault.getEncryptedIntegerForKey("highScore", 7));
    }

    @Test
    public void alertShowsTheTextWithAnOkButton() {
        NativeUtilsUserDefault.displayAlert("Kitchen closed");
        // This is the latest dialog Robolectric saw shown; the cast holds only if displayAlert
        // builds an android.app.AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Kitchen closed", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }
}
