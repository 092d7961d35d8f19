/*
 * Decides which link navigations leave the WebView. In kiosk mode a link to a different main
 * domain than the one given at construction is blocked; otherwise app links, tel: and mailto:
 * links and module deep links go to other screens, and anything else loads in the page.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

public class CustomWebViewClient extends WebViewClient{

    /**
     * Main domain of the first loaded URL; null turns the kiosk domain check off.
     */
    private final String originalDomain;
    /**
     * The hosting activity. The view's own context is not it on API 21-22, see CompatWebview.
     */
    private final Context host;

    public CustomWebViewClient(String originalDomain, Context host){
        this.originalDomain = originalDomain;
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String currentDomain = StringUtils.getMainDomainName(url);
        // In kiosk mode an unknown domain on either side falls through to normal loading, and
        // every external handler below is skipped.
        if (ClientConfig.getInstance().kiosk && originalDomain != null && currentDomain != null && !originalDomain.equalsIgnoreCase(currentDomain)) {
            // in kiosk mode, block navigation to other domains
            return true;
        }
        else if (!ClientConfig.getInstance().kiosk) {
            String packageName = IntentUtils.getPackageNameFromUrl(url);
            if (packageName != null) {
                // A URL that names an app package launches that app.
                Intent intent = IntentUtils.thirdApplication(view.getContext(), packageName);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse(url));
                // NEW_TASK lets the intent start even when the view's context is not an activity.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(sendIntent);
                return true;
            } else {
                Object dm = Config.getInstance().getDeepLink(view.getContext(), null, url);
                if (dm != null) {
                    // host is cast rather than the view context, so the hosting activity must
                    // implement ModuleFragmentListener.
                    Config.showUi((ModuleFragmentListener) host, dm);
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Defers to default handling, which cancels the load on any certificate error.
        super.onReceivedSslError(view, handler, error);
    }

}
