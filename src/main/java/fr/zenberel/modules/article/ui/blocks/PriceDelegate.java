/*
 * Shows the article's prices section: the stub is inflated only when there is prices text, then
 * the header gets the prices title and style and the text is set as HTML.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;

public class PriceDelegate extends BlockDelegate {

    public PriceDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context context) {
        String prices = article.getPrices();
        // All three checks must pass before inflating; a ViewStub can be inflated just once, and
        // an uninflated stub takes no layout space, so an article without prices leaves no empty
        // block.
        if (StringUtils.hasLength(prices) && viewStub != null && viewStub.get() != null) {

            // Inflate viewStub
            View inflate = viewStub.get().inflate();

            TextView headerView = inflate.findViewById(R.id.header);
            applySectionStyle(headerView, R.string.article_section_prices);

            // Set Content
            TextView pricesView = inflate.findViewById(R.id.prices);
            applyHTML(pricesView, prices);
        }
    }
}
