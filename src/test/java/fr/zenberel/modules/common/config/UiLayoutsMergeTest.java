package fr.zenberel.modules.common.config;

import org.junit.Test;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.modules.common.widget.model.LayoutCfg;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UiLayoutsMergeTest extends CmsTestCase {

    @Test
    public void theThemeDesignOverridesTheEmbeddedLayoutsById() throws Exception {
        Config config = TestConfig.load();
        long end = System.currentTimeMillis() + 20000;
        while (config.getUiLayouts().getLayout("NAME").getCornerRadius() != 8 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        UiLayouts layouts = config.getUiLayouts();
        LayoutCfg name = layouts.getLayout("NAME");
        assertEquals("the design of theme 12 replaces NAME", 8, name.getCornerRadius(), 0);
        assertTrue(cms.received().contains("GET /theme/12/application/0/design"));
        LayoutCfg textbox = layouts.getLayout("TEXTBOX");
        assertNotNull("the embedded layouts stay", textbox);
        assertNotEquals("each layout gets its own view type", name.getLayoutId(), textbox.getLayoutId());
        assertEquals(name, layouts.getLayout(name.getLayoutId()));
    }
}
