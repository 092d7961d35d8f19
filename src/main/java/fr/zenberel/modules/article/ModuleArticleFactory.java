/*
 * Plugs the article module into the shared module framework. buildFragmentBuilder resolves an item
 * stored in a Source and asks Config for its UI. startModule maps an Article to an article
 * fragment and a Contact to a contact dialog. The remaining overrides supply the dynamic widget
 * view and the item-picker intent, and register the module under the key "article".
 */
package fr.zenberel.modules.article;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.widget.ArticleWidgetView;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.item.ItemPickerActivity_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public class ModuleArticleFactory extends BaseModuleFactory {
	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
		// A missing "article" entry yields 0, which counts as no article configured and falls
		// through to the null return.
		long id = source.getLong("article", 0L);
		if (id != 0L) {
			try {
				// The "type" string is parsed into DynamicType; an absent or unknown value falls
				// back to ARTICLE instead of throwing.
				BaseItem item = BaseItem.get(id, EnumUtils.safeValueOf(DynamicType.class, source.getString("type"), DynamicType.ARTICLE));
				if (item != null) {
					// getDataModelUi may return any kind of object: a FragmentBuilder is handed
					// back to the caller, and other results are shown through Config.showUi only
					// when the context can host module UI.
					Object result = Config.getInstance().getDataModelUi(context, item, null);
					if (result instanceof FragmentBuilder) {
						return (FragmentBuilder<?, ? extends AbstractModuleFragment>) result;
					} else if (context instanceof ModuleFragmentListener) {
						Config.showUi((ModuleFragmentListener) context, result);
					}
				}
			} catch (Throwable e) {
				// Any Throwable, errors included, is logged and swallowed, so the caller just
				// receives null.
				Logger.error("", e);
			}
		}

		return null;
	}

    @Override
    public BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder holder, @NonNull ViewGroup parentView) {
        // The view is built from the parent and the holder's tile view only; no item data is read
        // here.
        return new ArticleWidgetView(parentView, holder.getTileView());
    }

	@Override
	protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(@NonNull Context context, @NonNull Source instance) {
		// The customizable intent opens the item picker whatever the source instance holds.
		return ItemPickerActivity_.intent(context);
	}

	@Nullable
	@Override
	public Object startModule(@NonNull Context context, @NonNull BaseItem item, @Nullable Action action) {
		// Articles open a fragment by numeric id when it is non-zero, else by import id; an
		// Article with id 0 and no import id, or any item that is neither Article nor Contact,
		// yields null.
		if (item instanceof Article) {
			if (item.getId() != 0) {
				// The numeric id is passed as text, e.g. 42 becomes "42".
				return ArticleFragment_.builder().id(String.valueOf(item.getId())).build();
			} else if (StringUtils.hasLength(item.getImportId())){
				return ArticleFragment_.builder().importId(item.getImportId()).build();
			}
		} else if (item instanceof Contact) {
			return new ContactDialog(context, (Contact) item);
		}
		return null;
	}

	@NonNull
	@Override
	public String getKey() {
		return "article";
	}
}
