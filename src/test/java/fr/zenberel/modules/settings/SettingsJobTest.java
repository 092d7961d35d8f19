package fr.zenberel.modules.settings;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.SplashscreenActivity_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobTest extends CmsTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsManager settings = SettingsManager_.getInstance_(app);
    private TestScreen.Host host;
    private AbstractModuleFragment main;

    @Before
    public void mountainCustomer() {
        ClientConfig.set(mountain(cms.rootUrl()));
    }

    @Test
    public void theScreenListsTheSettingsAndEachSupportRowOpensItsPage() throws Exception {
        RecyclerView list = show(TestConfig.load());
        assertEquals(Arrays.asList("Language and units", "Language: Automatic", "Temperature: Celsius (°C)",
                "Distance: Metric (km)", "Support", "Tutorial", "Contact us", "Rate the app", "Report an issue",
                "Terms of use", "About the publisher", "Version", "1.6 (2019121709)-127"), rows(list));

        tap(list, 5);
        assertEquals(TutorialActivity.class.getName(), started().getComponent().getClassName());
        tap(list, 6);
        assertEquals("mailto:contact%40example.com", started().getDataString());
        tap(list, 8);
        assertEquals("mailto:support%40example.com", started().getDataString());
        tap(list, 7);
        assertNull("the store opens only once confirmed", shadowOf(app).peekNextStartedActivity());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreen.idle();
        assertEquals("market://details?id=com.example.cityapp", started().getDataString());
        tap(list, 9);
        tap(list, 10);
        assertEquals("https://www.example.org/terms", host.opened.get(0).getArguments().getString("url"));
        assertEquals("https://www.example.org/about", host.opened.get(1).getArguments().getString("url"));

        AlertDialog before = dialog();
        tap(list, 12);
        tap(list, 12);
        tap(list, 12);
        assertTrue("no developer dialog before four taps", dialog() == before);
        tap(list, 12);
        String info = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.startsWith("1.6 (2019121709)-127\nPush Id : \nUid : "));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        host.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        assertEquals("back on the screen, the list shows once", 1, main.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void theUnitLanguageAndVersionChoicesAreStoredAndAskForARestart() throws Exception {
        Config config = TestConfig.load();
        ArrayList<Config.Version> versions = config.getVersions();
        versions.clear();
        versions.add(new Config.Version(5984, 0L, "Summer"));
        HashMap<String, String> frenchOnly = new HashMap<>();
        frenchOnly.put("fr", "Lac");
        versions.add(new Config.Version(6120, 0L, new LocalizedString(frenchOnly).get()));
        ClientConfig.set(mountain("https://cmsville.example.org/api"));
        RecyclerView list = show(config);
        assertEquals("Version: Summer", rows(list).get(2));
        assertEquals("1.6 (2019121709)-ville", rows(list).get(rows(list).size() - 1));

        tap(list, 3);
        choose("Temperature", 1);
        assertFalse(settings.isTemperatureUnitMetric());
        assertTrue("the distance is left as it was", settings.isDistanceUnitMetric());
        restart();
        List<String> rows = rows(show(config));
        assertEquals(Arrays.asList("Temperature: Fahrenheit (°F)", "Distance: Metric (km)"), rows.subList(3, 5));

        tap(list, 4);
        choose("Distance", 1);
        assertFalse(settings.isDistanceUnitMetric());
        assertFalse(settings.isTemperatureUnitMetric());
        restart();

        CacheManager cache = CacheManager_.getInstance_(app);
        cache.put("ModuleJEI_103_feed", "cached in the old language");
        tap(list, 1);
        Locale first = LanguageHelper.getAvailableLocales(app.getResources()).get(0);
        choose("Language", 1);
        assertEquals(first.getLanguage(), settings.getSelectedLocale().getLanguage());
        assertNull("the cache is cleared", cache.get("ModuleJEI_103_feed"));
        restart();

        tap(list, 2);
        choose("Version", 1);
        assertEquals(6120, (int) Hawk.get("CURRENT_VERSION_ID", 0));
        restart();
    }

    private static ClientConfig mountain(String rootUrl) {
        return new ClientConfig(0, 5984, rootUrl, ClientConfig.CUSTOMER_MOUNTAIN, 0, "EU", true, 1, 1, 1, false);
    }

    private RecyclerView show(Config config) {
        Source source = config.getSource(110);
        host = TestScreen.host();
        main = TestScreen.show(host, source.getFactory().getFragmentBuilder(host, source).build());
        TestScreen.idle();
        return main.getChildFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.recyclerView);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView value = TestScreen.row(list, i).findViewById(R.id.value);
            String name = ((TextView) TestScreen.row(list, i).findViewById(R.id.name)).getText().toString();
            rows.add(value == null || value.getText().length() == 0 ? name : name + ": " + value.getText());
        }
        return rows;
    }

    private static void tap(RecyclerView list, int position) {
        TestScreen.row(list, position).performClick();
        TestScreen.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(String title, int item) {
        AlertDialog dialog = dialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ListView items = dialog.getListView();
        items.performItemClick(null, item, item);
        TestScreen.idle();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The restart dialog relaunches the app from its launcher screen on a new task. */
    private void restart() {
        AlertDialog dialog = dialog();
        assertEquals("Warning", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestScreen.idle();
        Intent launch = started();
        assertEquals(SplashscreenActivity_.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
