/*
 * Adapter for a carousel of HTML pages: each item gets its own WebView created in code, and
 * binding loads the item's content wrapped by StringUtils.buildHTML. Link taps inside a page are
 * not followed in the WebView; both URL-loading callbacks hand the URL to the owning fragment as a
 * Network data model instead. After a page finishes loading, its holder asks for a new layout so
 * the wrap-content height can follow the rendered content.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.annotation.TargetApi;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.StringUtils;

public class SlidingAdapter extends ArrayListRecyclerAdapter<SlidingContentItem, SlidingAdapter.ViewHolder> {

    /**
     * Receives every link tapped in any page; the same fragment is shared by all view holders.
     */
    private final AbstractModuleFragment abstractModuleFragment;

    SlidingAdapter(AbstractModuleFragment abstractModuleFragment) {
        this.abstractModuleFragment = abstractModuleFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout file is inflated: the view holder constructor sets full-width, wrap-content
        // layout params on this WebView.
        WebView webView = new WebView(parent.getContext());
        return new ViewHolder(webView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SlidingContentItem item = getItem(position);
        holder.webView.loadDataWithBaseURL(null, StringUtils.buildHTML(holder.webView.getContext(), item.getContent(), 0.0F), "text/html", "text/html; charset=UTF-8", null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final WebView webView;

        public ViewHolder(WebView webView) {
            super(webView);
            this.webView = webView;
            this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.webView.setWebViewClient(new WebViewClient() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Callback form used on platforms before API 21; the URL goes to the fragment
                    // with a null first argument and false flag.
                    abstractModuleFragment.redirectDataModel(new Network(null, url, false));
                    // Returning true tells the WebView the load is handled, so the current page
                    // stays displayed.
                    return true;
                }

                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // API 21 and later pass a request object; the URL is taken from it so both
                    // callbacks redirect the same way.
                    abstractModuleFragment.redirectDataModel(new Network(null, request.getUrl().toString(), false));
                    return true;
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The content height is known only once the page has loaded, so the
                    // wrap-content WebView is measured again here.
                    ViewHolder.this.webView.requestLayout();
                }

            });
        }
    }
}
