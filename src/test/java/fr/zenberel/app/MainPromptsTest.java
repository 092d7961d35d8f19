package fr.zenberel.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.StorageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainPromptsTest extends CmsTestCase {

    @Test
    public void aMountainAppAsksForANewerVersionUntilToldNotToForThatVersion() throws Exception {
        ClientConfig.set(new ClientConfig(0, 5984, cms.rootUrl(), ClientConfig.CUSTOMER_MOUNTAIN, 0, "EU", false, 1, 1, 1, false));
        AlertDialog prompt = launch("1.7");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.udpate_message), text(prompt));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.cityapp",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        click(launch("1.7"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1.7f, SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).getLastUserCheckedAppVersion(), 0);
        assertNull("not asked again for 1.7", launch("1.7"));
        assertEquals("asked again for 1.8", RuntimeEnvironment.getApplication().getString(R.string.udpate_message), text(launch("1.8")));
        assertNull("nothing newer", launch("1.6"));

        ClientConfig.set(new ClientConfig(0, 5984, cms.rootUrl(), "CITY", 0, "EU", false, 1, 1, 1, false));
        assertNull("cities are not asked", launch("1.9"));
    }

    @Test
    public void theNewsletterIsOfferedFromTheSecondLaunchUntilTheUserDeclines() throws Exception {
        assertNull("not on the first launch", launch("1.6"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("zenberelLaunchCountKey", 2).commit();
        AlertDialog prompt = launch("1.6");
        assertEquals("Would you like to receive the " + RuntimeEnvironment.getApplication().getString(R.string.app_name) + " newsletter?", text(prompt));
        click(prompt, DialogInterface.BUTTON_NEGATIVE);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        TestScreen.until("the newsletter form", () -> main.getCurrentModuleFragment() instanceof AbstractModuleFragment
                && ((AbstractModuleFragment) main.getCurrentModuleFragment()).getSourceId() == 104);

        click(launch("1.6"), DialogInterface.BUTTON_NEUTRAL);
        assertNull("declined", launch("1.6"));
    }

    /** Starts the main screen on a stored configuration giving that last version; returns the dialog it shows. */
    private static AlertDialog launch(String lastVersion) throws Exception {
        String served = IOUtils.toString(new URL(cms.rootUrl() + "/dataxml/5984/ANDROID").openStream(), StandardCharsets.UTF_8);
        FileUtils.write(StorageUtil.privateFile(RuntimeEnvironment.getApplication(), "data_5984.xml"),
                served.replaceAll("<lastVersionAndroid>.*</lastVersionAndroid>", "<lastVersionAndroid>" + lastVersion + "</lastVersionAndroid>"),
                StandardCharsets.UTF_8);
        TestConfig.load();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity_.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)).setup();
        TestScreen.idle();
        return latest();
    }

    private static AlertDialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String text(AlertDialog dialog) {
        return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestScreen.idle();
    }
}
