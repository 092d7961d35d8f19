package fr.zenberel.modules.tutorial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;
import fr.zenberel.modules.tutorial.ui.TutorialScreenFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TutorialJobTest extends CmsTestCase {

    @Test
    public void theScreensOfTheLanguageShowTheirImageAndTheLastOneClosesTheTutorialOnceSeen() throws Exception {
        TestConfig.load();
        assertTrue(TutorialManager.tutorialNeverSeen());
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        TextView next = activity.findViewById(R.id.next);
        assertEquals("the English screens", 3, pager.getAdapter().getCount());
        assertEquals(0xFF0D47A1, ((ColorDrawable) activity.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(Color.WHITE, next.getCurrentTextColor());

        assertEquals("Next", next.getText().toString());
        TestScreen.until("the drawable of the first screen", () -> image(activity, pager, 0) != null);

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        TestScreen.until("the image of the second screen", () -> image(activity, pager, 1) != null);
        assertTrue(cms.received().contains("GET /images/tutorial/map-en.png"));
        assertEquals(View.GONE, screen(activity, pager, 1).findViewById(R.id.progress).getVisibility());

        next.performClick();
        assertEquals("Let's go", next.getText().toString());
        next.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop();
        assertFalse("seen once", TutorialManager.tutorialNeverSeen());
    }

    private static View screen(TutorialActivity activity, ViewPager pager, int position) {
        TestScreen.layout(pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TutorialScreenFragment && fragment.getView() != null
                    && pager.indexOfChild(fragment.getView()) >= 0 && fragment.getView().getLeft() == position * pager.getWidth()) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static Object image(TutorialActivity activity, ViewPager pager, int position) {
        View screen = screen(activity, pager, position);
        return screen == null ? null : ((ImageView) screen.findViewById(R.id.image)).getDrawable();
    }
}
