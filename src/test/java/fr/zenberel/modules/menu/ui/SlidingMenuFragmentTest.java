package fr.zenberel.modules.menu.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment;
import fr.zenberel.modules.supermodule.ui.ModuleSuperFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SlidingMenuFragmentTest extends CmsTestCase {

    @Test
    public void theDrawerShowsTheThemeSectionsAndShortcutsOpensModulesAndSearchesTheBackend() throws Exception {
        TestConfig.load();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestScreen.idle();
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container).getView();

        ViewGroup entries = menu.findViewById(R.id.menuEntries);
        assertEquals(Arrays.asList("Discover", "What's on", "Discover the city", "The old town", "Website", "Practical",
                "Emergency", "News feed", "Newsletter", "Other cities"), texts(entries));
        assertEquals(0xFF1565C0, ((TextView) entries.getChildAt(0)).getCurrentTextColor());
        TextView whatsOn = (TextView) entries.getChildAt(1);
        assertEquals(0xFF212121, whatsOn.getCurrentTextColor());
        TestScreen.until("the entry icon", () -> whatsOn.getCompoundDrawables()[0] != null);
        assertEquals(Arrays.asList("Settings", "Notifications"), texts(menu.findViewById(R.id.menuShortcuts)));

        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuHeader).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuFooter).getVisibility());
        assertEquals(ImageView.ScaleType.FIT_END, ((ImageView) menu.findViewById(R.id.menuBackground)).getScaleType());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) menu.getBackground()).getColor());
        TestScreen.until("the header image", () -> cms.received().contains("GET /images/menu/header.png?version=2"));

        entries.getChildAt(2).performClick();
        TestScreen.until("the super module", () -> current(main) instanceof ModuleSuperFragment);
        assertEquals(0xFF1565C0, ((TextView) entries.getChildAt(2)).getCurrentTextColor());

        EditText search = menu.findViewById(R.id.menuSearch);
        search.setText("museum");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestScreen.until("the results", () -> current(main) instanceof SearchResultFragment
                && ((RecyclerView) current(main).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        assertTrue(cms.received().contains("GET /search/5984?search=museum"));
        RecyclerView results = current(main).getView().findViewById(R.id.recyclerView);
        main.invalidateOptionsMenu(); // as the drawer does once closed
        TestScreen.idle();
        assertEquals("the results stay when the bar is built again", 1, results.getAdapter().getItemCount());
        View row = TestScreen.row(results, 0);
        assertEquals("City museum", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        TestScreen.until("the item's screen", () -> current(main) instanceof ArticleFragment);
        assertEquals("5004", current(main).getArguments().getString("id"));
    }

    private static Fragment current(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
