package fr.zenberel.modules.common.config;

import org.junit.Test;

import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.common.menu.MenuHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigParseTest extends CmsTestCase {

    @Test
    public void theDownloadedConfigurationGivesSourcesMenusBarsAndDashboards() throws Exception {
        Config config = TestConfig.load();
        assertTrue(cms.received().contains("GET /dataxml/5984/ANDROID?parent=0"));

        Source help = config.getSource(102);
        assertEquals("help", help.getFactory().getKey());
        assertEquals("Emergency", help.getName());
        assertEquals("0102030405", help.getArray("phones").get(0).getString("phone"));
        assertEquals(45.1885, help.getArray("phones").get(0).getDouble("lat"), 1e-6);
        assertEquals(100, config.getLaunchOnStartup().getId());

        assertEquals(Config.Bar.SLIDING_MENU_SOURCE_ID, config.getTopBar().getIcon(0).getSource().getId());
        assertEquals(4, config.getBottomBar().getIconNumber());
        assertTrue(config.isMenuSearch());

        List<MenuHolder> menus = config.getMenuHolders();
        assertTrue(menus.get(0).isSection());
        assertEquals("Discover", menus.get(0).getTitle());
        assertEquals("What's on", menus.get(1).getTitle());
        assertEquals(2, config.getMenuShortcutHolders().size());

        DashboardConfiguration dashboard = config.getDefaultDashboard();
        assertEquals(DashboardCustomization.EDIT, dashboard.customization);
        assertEquals("Home", dashboard.name);
        List<WidgetHolder> widgets = dashboard.getWidgetHolders();
        assertEquals(12, widgets.size());
        assertEquals("What's on", widgets.get(0).getTitle());
        assertTrue("removable defaults to true", widgets.get(0).getTileView().isRemovable());
        assertEquals(12, config.getThemeId());
        assertNull("unknown source", config.getSource(999));
        assertNotNull(config.getUiLayouts());
    }
}
