package fr.zenberel.modules.classicsocial;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.view.menu.MenuBuilder;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.ui.CompatWebview;
import fr.zenberel.modules.common.utils.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebModuleTest extends CmsTestCase {

    @Test
    public void theWebSourceShowsItsPageWithItsBarAndTheBridgeShortcuts() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        BaseWebViewFragment fragment = show(host, config.getSource(108));
        View view = fragment.getView();
        ShadowWebView page = shadowOf((WebView) view.findViewById(R.id.webView));
        assertEquals("https://www.example.org/", page.getLastLoadedUrl());
        assertEquals(ResourceUtil.getColor(host, R.attr.zenberel_background_page), ((ColorDrawable) view.getBackground()).getColor());

        page.pushEntryToHistory("https://www.example.org/");
        page.pushEntryToHistory("https://www.example.org/events");
        view.findViewById(R.id.previous).performClick();
        view.findViewById(R.id.next).performClick();
        view.findViewById(R.id.refresh).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(1, page.getReloadInvocations());
        view.findViewById(R.id.share).performClick();
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.example.org/events", share.getStringExtra(Intent.EXTRA_TEXT));

        ((BaseWebViewFragment.JavascriptInterfaceCommon) page.getJavascriptInterface("Lmp_common")).setNavigationBarRightShortcuts(
                "[{\"title\":\"Old town\",\"icon\":\"" + cms.rootUrl() + "/images/article/oldtown.png\","
                        + "\"data\":{\"type\":\"ARTICLE\",\"id\":7001,\"name\":\"The old town\"}}]");
        MenuBuilder menu = new MenuBuilder(host);
        fragment.onPrepareOptionsMenu(menu);
        assertEquals("Old town", menu.getItem(0).getTitle().toString());
        menu.performItemAction(menu.getItem(0), 0);
        assertTrue(host.opened.get(0) instanceof ArticleFragment);
    }

    @Test
    public void theZipBundleIsDownloadedUnzippedAndShownAndAnOutOfAppPageOpensTheBrowser() throws Exception {
        Config lakeside = TestConfig.load(6120);
        TestScreen.Host host = TestScreen.host();
        View view = show(host, lakeside.getSource(208)).getView();
        ShadowWebView page = shadowOf((WebView) view.findViewById(R.id.webView));
        TestScreen.until("bundle shown", () -> String.valueOf(page.getLastLoadedUrl()).endsWith("/zips/lakeside-trail/index.html"));
        assertTrue(cms.received().contains("GET /moduleweb/208"));
        File bundle = new File(host.getCacheDir(), "zips/lakeside-trail");
        assertTrue(FileUtils.readFileToString(new File(bundle, "index.html"), StandardCharsets.UTF_8).contains("<h1>Lakeside trail</h1>"));
        assertTrue(new File(bundle, "css/trail.css").isFile());
        TestScreen.until("loading hidden", () -> !view.findViewById(R.id.progressBar).isShown());
        assertNull("nothing covers the page", view.findViewById(R.id.container).getBackground());

        Source boats = lakeside.getSource(209);
        assertNull(boats.getFactory().getFragmentBuilder(host, boats));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/lakeside/boats", browser.getDataString());
    }

    @Test
    public void linksGoToTheDialerMailStoreOrDeepLinkedScreenInsteadOfThePage() throws Exception {
        Config config = TestConfig.load();
        TestScreen.Host host = TestScreen.host();
        WebView webView = show(host, config.getSource(108)).getView().findViewById(R.id.webView);
        WebViewClient links = shadowOf(webView).getWebViewClient();

        assertTrue(links.shouldOverrideUrlLoading(webView, "tel:0476000001"));
        assertEquals("tel:0476000001", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(links.shouldOverrideUrlLoading(webView, "mailto:oldtown@example.org"));
        assertEquals("mailto:oldtown@example.org", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(links.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=com.example.lakeside&hl=en"));
        assertEquals("market://details?id=com.example.lakeside", shadowOf(host).getNextStartedActivity().getDataString());

        assertTrue(links.shouldOverrideUrlLoading(webView, host.getPackageName() + "://data/article?importId=OT-42"));
        ArticleFragment article = TestScreen.show(host, (ArticleFragment) host.opened.get(0));
        TestScreen.until("article shown", () -> article.getView().findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertTrue(cms.received().contains("GET /article/external?applicationId=5984&importId=OT-42"));
        assertEquals("Christmas market", ((android.widget.TextView) article.getView().findViewById(R.id.title)).getText().toString());

        assertFalse(links.shouldOverrideUrlLoading(webView, "https://www.example.org/events"));

        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        WebView onLollipop = new CompatWebview(host);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertTrue(links.shouldOverrideUrlLoading(onLollipop, host.getPackageName() + "://data/module/108"));
        assertTrue("the web module", host.opened.get(host.opened.size() - 1) instanceof BaseWebViewFragment);
    }

    @Test
    public void aPageWithNoAddressShowsTheError() {
        View view = TestScreen.show(TestScreen.host(), ModuleClassicSocialFragment_.builder().url("").build()).getView();
        assertTrue(view.findViewById(R.id.errorView).isShown());
    }

    private static BaseWebViewFragment show(TestScreen.Host host, Source source) {
        AbstractModuleFragment fragment = source.getFactory().getFragmentBuilder(host, source).build();
        return (BaseWebViewFragment) TestScreen.show(host, fragment);
    }
}
