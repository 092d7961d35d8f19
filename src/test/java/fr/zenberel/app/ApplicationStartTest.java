package fr.zenberel.app;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import fr.zenberel.CmsTestCase;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApplicationStartTest extends CmsTestCase {

    @Test
    public void theManifestApplicationRegistersEveryModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CMSApplication_);
        assertTrue(((CMSApplication) RuntimeEnvironment.getApplication()).appLaunched);
        Set<String> keys = new HashSet<>();
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            keys.add(factory.getKey());
        }
        for (String key : new String[]{"dynamic", "help", "jei", "newsletter", "notification", "supermodule",
                "weather", "web", "article", "settings", "slidingmenu", "favourites", "dashboard", "appswitch"}) {
            assertTrue(key, keys.contains(key));
        }
        assertEquals(5984, ClientConfig.getInstance().appId);
        assertFalse(ClientConfig.getInstance().kiosk);
    }
}
