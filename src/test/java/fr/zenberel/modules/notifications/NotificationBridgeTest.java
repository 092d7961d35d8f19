package fr.zenberel.modules.notifications;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationBridgeTest extends CmsTestCase {

    @Test
    public void aWebPageReadsTheAppInfoAndTheCategoriesAndChoosesItsCategories() throws Exception {
        Source web = TestConfig.load().getSource(108);
        TestScreen.Host host = TestScreen.host();
        NotificationManager_.getInstance_(host).retrieveCategories();
        View page = TestScreen.show(host, web.getFactory().getFragmentBuilder(host, web).build()).getView();
        NotificationJavascriptInterface bridge = (NotificationJavascriptInterface) shadowOf(webView(page)).getJavascriptInterface("Lmp_notification");

        JSONObject info = new JSONObject(bridge.getInfo());
        assertEquals(cms.rootUrl(), info.getString("apiUrl"));
        assertEquals(SettingsManager_.getInstance_(host).getUid(), info.getString("guid"));
        assertEquals(5984, info.getInt("applicationId"));

        bridge.setNotificationCategories("[3,1]");
        bridge.setNotificationCategories("[2,");
        JSONArray categories = new JSONArray(bridge.getNotificationCategories());
        assertEquals(3, categories.length());
        assertEquals("Traffic", categories.getJSONObject(1).getString("title"));
        assertEquals(cms.rootUrl() + "/images/push/traffic.png", categories.getJSONObject(1).getString("picture"));
        assertTrue(categories.getJSONObject(0).getBoolean("selected"));
        assertFalse(categories.getJSONObject(1).getBoolean("selected"));
        assertTrue(categories.getJSONObject(2).getBoolean("selected"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
