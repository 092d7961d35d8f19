package fr.zenberel.modules.dynamic.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Collections;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import static org.junit.Assert.assertTrue;

public class NumberWidgetViewTest extends CmsTestCase {

    @Test
    public void theDashboardCounterShowsTheEventsOfTheNext15DaysLeavingOutTheUsersCategories() throws Exception {
        Config config = TestConfig.load();
        Source source = config.getSource(101);
        WidgetHolder counter = config.getDefaultDashboard().getWidgetHolders().get(0);
        ViewGroup parent = TestScreen.parent(TestScreen.host());

        BaseWidgetView view = source.getFactory().getWidgetView(counter, parent);
        assertTrue(view instanceof NumberWidgetView);
        TestScreen.until("five events", () -> shows(view.itemView, "5 events in the next 15 days"));

        new UserPreferencesManager().putIdsStringToUserPreferences("dynamic_preference_101", Collections.singleton("1100"));
        BaseWidgetView withoutEvents = source.getFactory().getWidgetView(counter, parent);
        TestScreen.until("three events once the Events category is left out",
                () -> shows(withoutEvents.itemView, "3 events in the next 15 days"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
