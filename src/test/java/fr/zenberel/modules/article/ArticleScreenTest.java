package fr.zenberel.modules.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.components.pdf.PDFFragment_;
import fr.zenberel.modules.article.ui.ArticleActivity_;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.MapActivity_;
import fr.zenberel.modules.article.ui.blocks.SlidingAdapter;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleScreenTest extends CmsTestCase {

    @Test
    public void theArticleSourceShowsTheArticleWithItsHeaderBlocksAndActions() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        Source source = config.getSource(109);
        assertNull("shown through the host", source.getFactory().getFragmentBuilder(host, source));
        ArticleFragment article = (ArticleFragment) host.opened.get(0);
        View view = open(host, article);
        assertTrue(cms.received().contains("GET /article/7001"));

        List<String> texts = texts(view);
        for (String shown : new String[]{"The old town", "Place Notre-Dame, 38000 Sample City", "04 76 00 00 01",
                "oldtown@example.org", "History", "Roman times", "A walk through the old town",
                "Free entry. Guided walk: 8 €, children 4 €.", "Around the old town", "Monuments", "The cathedral"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertTrue(shadowOf((WebView) view.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("Narrow lanes"));
        assertTrue(shadowOf((WebView) view.findViewById(R.id.schedule)).getLastLoadDataWithBaseURL().data.contains("Guided walk with a city guide<br/>Meet at the tourist office."));
        assertEquals(4, ((RatingBar) view.findViewById(R.id.rating_bar)).getRating(), 0);
        assertEquals("six icon grids", 6, count(view, R.id.recycler_view));
        for (int button : new int[]{R.id.favorite_button, R.id.map_button, R.id.navigate_to_button, R.id.add_to_calendar}) {
            assertEquals(View.VISIBLE, view.findViewById(button).getVisibility());
        }

        RecyclerView photos = view.findViewById(R.id.images);
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.scrollToPosition(1);
        TestScreen.row(photos, 1).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagesPagerActivity_.class.getName(), gallery.getComponent().getClassName());
        assertEquals(cms.rootUrl() + "/images/article/oldtown-square.png",
                gallery.getStringArrayListExtra("urls").get(gallery.getIntExtra("clickedPosition", -1)));
        ImagesPagerActivity_ pager = Robolectric.buildActivity(ImagesPagerActivity_.class, gallery).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        shadowOf(pager).clickMenuItem(R.id.menuShare);
        TestScreen.until("photo shared", () -> shadowOf(pager).peekNextStartedActivity() != null);
        assertEquals(cms.rootUrl() + "/images/article/oldtown-square.png", ((Intent) shadowOf(pager).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        view.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(MapActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals(45.1925, map.getDoubleExtra("latitude", 0), 1e-6);
        view.findViewById(R.id.navigate_to_button).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getDataString().startsWith("geo:0,0?q=45.1925,5.7282"));
        view.findViewById(R.id.add_to_calendar).performClick();
        Intent event = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("The old town", event.getStringExtra(CalendarContract.Events.TITLE));

        MenuBuilder menu = new MenuBuilder(host);
        article.onCreateOptionsMenu(menu, host.getMenuInflater());
        article.onOptionsItemSelected(menu.findItem(R.id.menuShare));
        Intent shared = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The old town", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anAssociatedArticleOpensOnThePageNamedAfterTheCurrentArticle() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        View oldTown = open(host, (ArticleFragment) Config.getInstance().getDataModelUi(host, article(7001), null));
        click(oldTown, "The cathedral");
        View cathedral = open(host, (ArticleFragment) host.opened.get(0));
        assertTrue(cms.received().contains("GET /article/7002"));

        RecyclerView pages = cathedral.findViewById(R.id.flipper);
        TextView pageTitle = ((View) pages.getParent()).findViewById(R.id.title);
        SlidingContentItem firstPage = ((SlidingAdapter) pages.getAdapter()).getItem(0);
        assertEquals("The old town", pageTitle.getText().toString());
        assertEquals("The old town", firstPage.getTitle());
        assertTrue(firstPage.getContent().contains("heart of the old town"));
    }

    @Test
    public void anArticleOpensByItsImportIdAndAnUnknownImportIdShowsTheError() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        View market = open(host, (ArticleFragment) Config.getInstance().getDataModelUi(host, byImportId("OT-42"), null));
        assertTrue(texts(market).contains("Christmas market"));

        ArticleFragment unknown = TestScreen.show(host, (ArticleFragment) Config.getInstance().getDataModelUi(host, byImportId("OT-99"), null));
        TestScreen.until("error shown", () -> unknown.getView().findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertTrue(cms.received().contains("GET /article/external?applicationId=5984&importId=OT-99"));
    }

    @Test
    public void aLinkedArticleOpensThePdfAndARecreatedArticleActivityKeepsOneArticle() throws Exception {
        TestConfig.load();
        ActivityController<ArticleActivity_> pdf = Robolectric.buildActivity(ArticleActivity_.class,
                ArticleActivity_.intent(RuntimeEnvironment.getApplication()).id("7003").get()).setup();
        TestScreen.until("PDF downloaded", () -> cms.received().contains("GET /files/oldtown-map.pdf"));
        PDFFragment_ pdfFragment = (PDFFragment_) pdf.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleFragment).findFirst().get().getChildFragmentManager().getFragments().get(0);
        RecyclerView pages = (RecyclerView) ((ViewGroup) pdfFragment.getView()).getChildAt(0);
        TestScreen.until("page shown", () -> pages.getChildCount() > 0);
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue("the page's text is drawn", Arrays.stream(pixels).anyMatch(pixel -> pixel != Color.WHITE));
        pdf.pause().stop().destroy();

        ActivityController<ArticleActivity_> article = Robolectric.buildActivity(ArticleActivity_.class,
                ArticleActivity_.intent(RuntimeEnvironment.getApplication()).id("7001").get()).setup();
        article.recreate();
        TestScreen.idle();
        assertEquals(1, article.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleFragment).count());
    }

    @Test
    public void aContactOpensItsDialogWithMailPhoneAndMobile() throws Exception {
        TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        View oldTown = open(host, (ArticleFragment) Config.getInstance().getDataModelUi(host, article(7001), null));
        ViewGroup associated = (ViewGroup) textView(oldTown, "Monuments").getParent();
        associated.findViewById(R.id.nextView).performClick();
        click(oldTown, "Tourist office");

        ContactDialog dialog = (ContactDialog) ShadowDialog.getLatestDialog();
        TestScreen.until("contact loaded", () -> texts(dialog.findViewById(R.id.contact_rows)).contains("06 98 76 54 32"));
        assertTrue(cms.received().contains("GET /contact/7201"));
        List<String> rows = texts(dialog.findViewById(R.id.contact_rows));
        assertTrue(rows.toString(), rows.contains("info@example.org") && rows.contains("04 76 00 00 02"));
        click(dialog.findViewById(R.id.contact_rows), "04 76 00 00 02");
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04%2076%2000%2000%2002", dial.getDataString());
    }

    @Test
    public void theArticleWidgetShowsTheSourceItemAndRefreshesIt() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        WidgetHolder holder = null;
        for (WidgetHolder widget : config.getDefaultDashboard().getWidgetHolders()) {
            if (widget.getSource().getId() == 109) {
                holder = widget;
            }
        }
        long before = requests("GET /generic/109/items?ids=109");
        BaseWidgetView widget = holder.getSource().getFactory().getWidgetView(holder, TestScreen.parent(host));
        TestScreen.until("item shown", () -> texts(widget.itemView).contains("Next walk 14:00"));
        assertTrue(texts(widget.itemView).contains("12 places left"));
        TestScreen.until("refreshed", () -> requests("GET /generic/109/items?ids=109") >= before + 2);
    }

    private static long requests(String request) {
        return cms.received().stream().filter(request::equals).count();
    }

    private static View open(TestScreen.Host host, ArticleFragment fragment) {
        TestScreen.show(host, fragment);
        View view = fragment.getView();
        TestScreen.until("article shown", () -> view.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return view;
    }

    private static Article article(long id) {
        Article article = new Article();
        article.setId(id);
        return article;
    }

    private static Article byImportId(String importId) {
        Article article = new Article();
        article.setImportId(importId);
        return article;
    }

    private static int count(View view, int id) {
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row that shows the text. */
    static void click(View root, String text) {
        View view = textView(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
