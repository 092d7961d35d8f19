/*
 * Shows the article's HTML description in a WebView inside a section inflated from the view stub,
 * but only when the description is non-empty and the stub is still reachable. Link taps inside the
 * page never navigate the WebView: they are wrapped in a Network item and passed to the host
 * fragment. Links that ask for a new window get a child WebView, whose navigation is sent to the
 * external browser.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * A delegate used to display the description of the block in a WebView.
 */
public class DescriptionDelegate extends BlockDelegate {
    /**
     * Gives the title used for redirected links and receives those links.
     */
    private final ArticleFragment articleFragment;

    /**
     * Constructor of the class.
     *
     * @param context  The fragment displaying the article.
     * @param viewStub The view stub of the associated block delegate.
     */
    public DescriptionDelegate(Article article, ViewStub viewStub, @NonNull ArticleFragment context) {
        super(article, viewStub);
        this.articleFragment = context;
    }

    @Override
    public void init(@NonNull Context context) {
        String description = article.getDescription();
        if (!StringUtils.isEmpty(description) && viewStub != null && viewStub.get() != null) {
            View descriptionView = viewStub.get().inflate();
            TextView title = descriptionView.findViewById(R.id.header);
            applySectionStyle(title, R.string.article_section_description);
            WebView wv = descriptionView.findViewById(R.id.description);
            wv.setWebViewClient(new WebViewClient() {

                // Overload used from Lollipop on; it redirects the same way as the String overload
                // below, which covers older versions.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    Network webData = new Network(articleFragment.getTitle(), request.getUrl().toString(), false);
                    articleFragment.redirectDataModel(webData);

                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    Network webData = new Network(articleFragment.getTitle(), url, false);
                    articleFragment.redirectDataModel(webData);
                    return true;
                }
            });
            // Needed for onCreateWindow below to be called when a page opens a new window.
            wv.getSettings().setSupportMultipleWindows(true);
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The new window's WebView is attached, handed back through the transport, and
                    // the message is sent so the page content loads into it.
                    WebView newView = new WebView(view.getContext());
                    view.addView(newView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newView);
                    resultMsg.sendToTarget();

                    newView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Uses the main WebView's context to open the URL outside the app.
                            IntentUtils.launchWebBrowser(wv.getContext(), url);

                            return true;
                        }
                    });
                    return true;
                }
            });

            // The asset base URL lets relative references in the HTML resolve against the app's
            // assets.
            wv.loadDataWithBaseURL("file:///android_asset/", StringUtils.buildHTML(context, description, 0), "text/html", "utf-8", null);
            // Transparent so the section's background shows behind the text.
            wv.setBackgroundColor(Color.TRANSPARENT);

        }
    }
}
