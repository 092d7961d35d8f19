package fr.zenberel.modules.favourites;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends CmsTestCase {

    @Test
    public void theArticleHeaderToggleFillsTheFavouritesListWhichShowsItsEmptyTextOtherwise() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host host = TestScreen.host();

        View empty = favourites(host, config.getSource(112));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
        assertEquals("No favourites yet", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());

        Source oldTown = config.getSource(109);
        oldTown.getFactory().getFragmentBuilder(host, oldTown);
        ArticleFragment article = TestScreen.show(host, (ArticleFragment) host.opened.remove(0));
        View toggle = article.getView().findViewById(R.id.favorite_button);
        TestScreen.until("article shown", () -> article.getView().findViewById(R.id.content).getVisibility() == View.VISIBLE);
        toggle.performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        RecyclerView list = favourites(host, config.getSource(112)).findViewById(R.id.recyclerView);
        View row = TestScreen.row(list, 0);
        assertEquals("The old town", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        assertTrue(host.opened.get(0) instanceof ArticleFragment);

        toggle.performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) favourites(host, config.getSource(112)).findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());
    }

    private static View favourites(TestScreen.Host host, Source source) {
        AbstractModuleFragment list = source.getFactory().getFragmentBuilder(host, source).build();
        return TestScreen.show(host, list).getView();
    }
}
