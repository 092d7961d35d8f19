package fr.zenberel.modules.common.config;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.components.pdf.PDFFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.FullScreenImageFragment;
import fr.zenberel.modules.common.ui.WebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataModelUiTest extends CmsTestCase {

    @Test
    public void linksPdfsPhotosModulesAndThirdPartyAppsEachOpenTheirScreen() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host app = TestScreen.host();

        Fragment web = built(config.getDataModelUi(app, item("NETWORK", "url", "https://www.example.org/townhall"), null));
        assertTrue(web instanceof WebViewFragment);
        assertEquals("https://www.example.org/townhall", web.getArguments().getString("url"));
        Object pdf = config.getDataModelUi(app, item("NETWORK", "url", "https://www.example.org/files/map.pdf", "name", "Map"), null);
        assertTrue(pdf instanceof PDFFragment_);
        assertEquals("https://www.example.org/files/map.pdf", ((Fragment) pdf).getArguments().getString("id"));
        assertTrue(built(config.getDataModelUi(app, item("PHOTO", "imageURL", "https://www.example.org/square.png"), null)) instanceof FullScreenImageFragment);
        Fragment module = built(config.getDataModelUi(app, item("NETWORK", "url", "com.example.cityapp://data/module/107"), null));
        assertEquals(107, module.getArguments().getLong(AbstractModuleFragment.MODULE_SOURCE_ID_ARG));

        assertEquals(Boolean.TRUE, config.getDataModelUi(app, item("NETWORK", "url", "tel:0102030405"), null));
        assertEquals("tel:0102030405", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(config.getDataModelUi(app, item("NETWORK", "url", "https://www.example.org/", "openOutApp", "true"), null));
        assertEquals("https://www.example.org/", shadowOf(app).getNextStartedActivity().getDataString());

        Intent store = (Intent) config.getDataModelUi(app, item("THIRD_PARTY_APPLICATION", "androidPackageName", "org.example.transit"), null);
        assertEquals("market://details?id=org.example.transit", store.getDataString());
    }

    private static Fragment built(Object ui) {
        return (Fragment) ((FragmentBuilder<?, ?>) ui).build();
    }

    private static BaseItem item(String type, String... values) {
        Map<String, String> args = new HashMap<>();
        args.put("type", type);
        for (int i = 0; i < values.length; i += 2) {
            args.put(values[i], values[i + 1]);
        }
        return BaseItem.parse(args);
    }
}
