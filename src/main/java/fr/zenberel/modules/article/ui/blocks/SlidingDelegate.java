/*
 * Builds a paged carousel section: a RecyclerView snapped one page at a time, with previous and
 * next arrows around a title for the current page. The index field is the single current-page
 * state, set at startup from the highlighted item or the fragment's selected name, changed by the
 * arrow clicks, and read back from the layout manager when scrolling stops; refreshHeader redraws
 * title and arrows from it. Both items and the adapter come from section.getContent(), so moving
 * an item also moves its page.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.SlidingContent;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class SlidingDelegate extends BlockDelegate {

    /**
     * RecyclerView holding the pages; assigned only when init inflates the stub, and used by the
     * arrow listeners.
     */
    private RecyclerView flipper;

    private View previousView;
    private TextView title;
    private View nextView;

    /**
     * Zero-based position of the page currently shown, used both for items and for the adapter.
     */
    private int index = 0;

    /**
     * Stays null until init finds content; refreshHeader does nothing while it is null.
     */
    @Nullable
    private ArrayList<SlidingContentItem> items;

    private final ArticleFragment articleFragment;

    public SlidingDelegate(@NonNull Article article, @NonNull ViewStub viewStub, @NonNull ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    /**
     * Delegate initialisation.
     *
     * @param context Context
     */
    @Override
    public void init(@NonNull Context context) {
        // A section title and at least one content item are required; otherwise the stub stays
        // uninflated and every view field stays null.
        if (article != null) {
            SlidingContent section = article.getSlidingContent();
            if (section != null && section.getSectionTitle() != null && CollectionUtils.hasItems(section.getContent()) && viewStub != null) {
                ViewStub stub = viewStub.get();
                if (stub != null) {
                    // Inflate
                    ViewGroup inflate = (ViewGroup) stub.inflate();

                    // Header
                    TextView headerView = inflate.findViewById(R.id.header);
                    // The header reuses the video section style, then its text is replaced with
                    // the section's own title.
                    applySectionStyle(headerView, R.string.article_section_video);
                    headerView.setText(section.getSectionTitle());

                    flipper = inflate.findViewById(R.id.flipper);
                    SnapHelper snapHelper = new PagerSnapHelper();
                    // Snapping makes each swipe settle on one page, so when scrolling stops the
                    // position read below matches the page in view.
                    snapHelper.attachToRecyclerView(flipper);
                    flipper.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            // The index is read only once scrolling has stopped, so the header is
                            // not updated for every intermediate frame of a swipe or arrow-driven
                            // scroll.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                if (layoutManager != null) {
                                    index = layoutManager.findFirstVisibleItemPosition();
                                    refreshHeader();
                                    View firstView = layoutManager.findViewByPosition(index);
                                    if (firstView != null) {
                                        // Asks the settled page to be measured and laid out again.
                                        firstView.requestLayout();
                                    }
                                }
                            }
                        }
                    });
                    // Previous
                    previousView = inflate.findViewById(R.id.previousView);

                    // Title
                    title = inflate.findViewById(R.id.title);

                    // Next
                    nextView = inflate.findViewById(R.id.nextView);

                    // Set Previous Click Listener
                    items = section.getContent();
                    if (items != null) {
                        // Starts from the section's highlighted page; overridden below when the
                        // fragment names a page to open.
                        index = section.getHighlightContent();

                        // Find index on Post Param
                        if (StringUtils.hasLength(articleFragment.getSlidingSelectName())) {
                            // Tracks the loop position of item so the match can be removed by
                            // index.
                            int count = 0;
                            for (SlidingContentItem item : items) {
                                if (articleFragment.getSlidingSelectName().equals(item.getTitle())) {
                                    // Only the first item with the matching title is moved to the
                                    // front; the loop breaks right after changing the list, so the
                                    // for-each iterator never advances over the modified list.
                                    items.remove(count);
                                    items.add(0, item);
                                    index = 0;
                                    break;
                                }
                                count++;
                            }
                        }

                        previousView.setOnClickListener(v -> {
                            // The bounds checks keep index within 0 to items.size() - 1; the title
                            // and arrows are refreshed by the scroll listener once the smooth
                            // scroll stops.
                            if (index > 0) {
                                index--;
                                flipper.smoothScrollToPosition(index);
                            }
                        });
                        nextView.setOnClickListener(v -> {
                            // With 3 items, next stops at index 2.
                            if (index < items.size() - 1) {
                                index++;
                                flipper.smoothScrollToPosition(index);
                            }
                        });
                    }

                    // Filled after the selection moved, so the pages follow the same order as the titles.
                    SlidingAdapter adapter = new SlidingAdapter(articleFragment);
                    adapter.addAll(section.getContent());
                    flipper.setAdapter(adapter);

                    // Jumps without animation to the start page, e.g. the highlighted page, or
                    // page 0 after the named item was moved to the front.
                    flipper.scrollToPosition(index);

                    // Sets the title and arrows for the start page; e.g. at index 0 the previous
                    // arrow is invisible.
                    refreshHeader();
                }
            }
        }
    }

    /**
     * Shows the current page's title and hides whichever arrow cannot move further; INVISIBLE
     * keeps each arrow's space reserved. For 3 items at index 2, previous is visible and next is
     * hidden.
     */
    private void refreshHeader() {
        if (items != null) {
            title.setText(items.get(index).getTitle());
            previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            nextView.setVisibility(index == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
