/*
 * Fills a view stub with the article's associated items, grouped into categories that are shown
 * one at a time. init inflates the section, wires the previous/next arrows and draws the first
 * category, and refreshSelectedItem rebuilds the row list whenever index changes. The views,
 * categories and index are shared state that init sets up, so refreshSelectedItem only works after
 * init has inflated the stub. Tapping a row asks Config for the item's UI and shows it through the
 * host fragment.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate used to display all news associated to the article.
 */
public class AssociatedDataDelegate extends BlockDelegate {
    /**
     * Host fragment through which a tapped associated item's UI is shown.
     */
    private final ArticleFragment articleFragment;
    private ViewGroup list;
    private ArrayList<AssociatedDataCategory> categories;
    private TextView title;
    private View nextView, previousView;

    /**
     * Position in categories of the category on screen; the arrow listeners check the bounds
     * before changing it, so it stays between 0 and size - 1.
     */
    private int index = 0;

    /**
     * Constructor of the class.
     *
     * @param article  The article associated to the delegate.
     * @param viewStub The view stub associated to the delegate.
     */
    public AssociatedDataDelegate(Article article, ViewStub viewStub, ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    @Override
    public void init(@NonNull Context context) {
        categories = article.getAssociatedArticles();
        // With no categories or no stub left, nothing is inflated, the view fields stay null and
        // refreshSelectedItem is never reached.
        if (CollectionUtils.hasItems(categories) && viewStub != null) {
            ViewStub stub = viewStub.get();
            if (stub != null) {
                ViewGroup f = (ViewGroup) stub.inflate();
                TextView t = f.findViewById(R.id.header);
                // Sets the resource title first; the next line replaces it with the article's own
                // section title.
                applySectionStyle(t, R.string.article_section_video);
                t.setText(article.getAssociatedArticleSectionTitle());
                list = f.findViewById(R.id.list);
                View header = f.findViewById(R.id.slidingHeader);
                previousView = f.findViewById(R.id.previousView);
                title = f.findViewById(R.id.title);
                nextView = f.findViewById(R.id.nextView);
                previousView.setOnClickListener(v -> {
                    // Example with 3 categories: at index 0 a tap on previous does nothing,
                    // otherwise it steps back one.
                    if (index > 0) {
                        index--;
                        refreshSelectedItem();
                    }
                });
                nextView.setOnClickListener(v -> {
                    // Example with 3 categories: at index 2 a tap on next does nothing, since 2 is
                    // not below 3 - 1.
                    if (index < categories.size() - 1) {
                        index++;
                        refreshSelectedItem();
                    }
                });

                // A single category needs no switching, so the whole arrow header is hidden.
                if (categories.size() <= 1) {
                    header.setVisibility(View.GONE);
                }

                // Draws category 0 on first display.
                refreshSelectedItem();
            }
        }
    }

    /**
     * Refresh the list when we switch the category.
     */
    private void refreshSelectedItem() {
        AssociatedDataCategory category = categories.get(index);
        title.setText(category.getName());
        // Arrows become INVISIBLE rather than GONE at the ends, keeping their space; with one
        // category both are hidden.
        previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        nextView.setVisibility(index == (categories.size() - 1) ? View.INVISIBLE : View.VISIBLE);
        // Removes the previous category's rows before adding the new ones.
        list.removeAllViews();

        List<BaseItem> associatedItems = category.getData();
        if (associatedItems != null) {
            Context context = list.getContext();
            final ViewGroup viewGroup = list;
            for (final BaseItem i : associatedItems) {
                // Null entries in the category data are skipped, not drawn as empty rows.
                if (i != null) {
                    ViewGroup va = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.lp_article_complex_block_associated_article_item, viewGroup, false);
                    ImageView image = va.findViewById(R.id.image);
                    // This local title shadows the field; the click listener uses it only for its
                    // context.
                    TextView title = va.findViewById(R.id.title);
                    TextView descriptionView = va.findViewById(R.id.description);
                    va.setOnClickListener(v -> {
                        Object data = Config.getInstance().getDataModelUi(title.getContext(), i, null);
                        // If the resolved UI is an ArticleFragment, it is given this article's
                        // name before being shown.
                        if (data instanceof ArticleFragment) {
                            ((ArticleFragment) data).setSlidingSelectName(article.getName());
                        }
                        Config.showUi(articleFragment, data);
                    });

                    if (StringUtils.hasLength(i.getImageURL())) {
                        // Downloads into the row's image, scaled down (never up) to the list-item
                        // size and center-cropped, with the placeholder shown while loading.
                        Picasso.get().load(i.getImageURL())
                                .resizeDimen(R.dimen.lp_common_list_item_image_width,
                                        R.dimen.lp_common_list_item_image_height)
                                .onlyScaleDown().centerCrop()
                                .placeholder(R.drawable.widget_placeholder)
                                .into(image);
                    } else {
                        image.setImageResource(R.drawable.widget_placeholder);
                    }

                    title.setText(i.getName());

                    // Description is rendered as HTML; an empty one leaves the text blank.
                    if (StringUtils.hasLength(i.getDescription())) {
                        descriptionView.setText(StringUtils.fromHtml(i.getDescription()));
                    } else {
                        descriptionView.setText("");
                    }
                    viewGroup.addView(va);
                }
            }
        }
    }
}
