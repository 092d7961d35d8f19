package fr.zenberel.modules.tutorial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import fr.zenberel.CmsTestCase;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;
import fr.zenberel.modules.tutorial.ui.TutorialScreenFragment;
import fr.zenberel.run.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TutorialJobTest extends CmsTestCase {

    @Test
    public void theSplashShowsTheScreensOfTheLanguageWithTheirImagesOnceAndTheLastButtonCloses() {
        Phone phone = new Phone();
        phone.launch();
        phone.elapse(8000);
        TutorialActivity activity = (TutorialActivity) phone.top();
        ViewPager pager = activity.findViewById(R.id.pager);
        TextView next = activity.findViewById(R.id.next);
        assertEquals("the English screens", 3, pager.getAdapter().getCount());
        assertEquals(0xFF0D47A1, ((ColorDrawable) activity.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(Color.WHITE, next.getCurrentTextColor());
        assertEquals("Next", next.getText().toString());
        assertNotNull("the drawable named by the first screen", image(activity, pager, 0));
        phone.rotate();
        activity = (TutorialActivity) phone.top();
        pager = activity.findViewById(R.id.pager);
        next = activity.findViewById(R.id.next);
        assertNotNull("the first screen again once the phone is turned", image(activity, pager, 0));

        phone.tap("Next");
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the image at the second screen's URL", image(activity, pager, 1));
        assertTrue(cms.received().contains("GET /images/tutorial/map-en.png"));
        assertEquals(View.GONE, screen(activity, pager, 1).findViewById(R.id.progress).getVisibility());

        phone.tap("Next");
        assertEquals("Let's go", next.getText().toString());
        phone.tap("Let's go");
        assertTrue(phone.top() instanceof MainActivity_);

        phone.launch();
        phone.elapse(8000);
        assertFalse("seen once", phone.top() instanceof TutorialActivity);
    }

    private static View screen(TutorialActivity activity, ViewPager pager, int position) {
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
