package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Class used as BlockDelegate.
 * <p>
 * Contains an instance of the {@link Article}
 * and a {@link WeakReference} to the {@link ViewStub} of the block delegate.
 */
public abstract class BlockDelegate {

    /**
     * The associated article of the block.
     */
    protected Article article;

    /**
     * The view stub of the associated block delegate.
     */
    protected WeakReference<ViewStub> viewStub;

    /**
     * Constructor of the class.
     *
     * @param article The associated article of the block.
     * @param viewStub The view stub of the associated block delegate.
     */
    public BlockDelegate(Article article, ViewStub viewStub) {
        this.article = article;
        // Held weakly so the delegate does not keep the stub alive; subclasses check get() for
        // null. A ViewStub can be inflated only once, so init should run once per stub.
        this.viewStub = new WeakReference<>(viewStub);
    }

    /**
     * Init method.
     * Start the init of the block using its view stub.
     *
     * @param context The context.
     */
    public abstract void init(@NonNull Context context);

    /**
     * Use this method to display text with HTML markups.
     *
     * @param theTextView The TextView in which the text will be displayed.
     * @param theText     The Text you wish to set in the TextView with HTML markup.
     */
    void applyHTML(TextView theTextView, String theText) {
        // The text is formatted by getFormattedString first, then parsed as HTML.
        theTextView.setText(StringUtils.fromHtml(StringUtils.getFormattedString(theText)));
    }

    /**
     * Method used to set the title of the blocks.
     *
     * @param title The {@link TextView} of the title.
     * @param res   The string resources associated to the {@link TextView}.
     */
    protected void applySectionStyle(TextView title, @StringRes int res) {
        // Only sets the text; subclasses may overwrite it afterwards.
        title.setText(res);
    }
}
