/*
 * Base for one module's factory: subclasses give a key and a fragment builder, and may override
 * hooks for widgets, item starts, a JavaScript bridge and a customization screen, each of which
 * returns null by default. The public methods wrap those hooks. getFragmentBuilder adds the
 * standard fragment arguments, startModule opens the built fragment through the listener, and
 * getCustomizableIntentBuilder adds the widget extras. getGenericViewType, createGenericViewHolder
 * and bindGenericViewHolder must agree, because the bind step casts the holder to the type that
 * the chosen layout produced.
 */
package fr.zenberel.modules.common;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.common.utils.TextViewDrawableTarget;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public abstract class BaseModuleFactory {

    /**
     * return the key type for this factory
     *
     * @return module key type
     */
    @NonNull
    public abstract String getKey();

    /**
     * Does nothing here, and subclasses may override it to prepare with a Context.
     */
    public void initialize(@NonNull Context context) {
    }

    /**
     * Every path assigns a view before init runs, so the shown body does not return null. If
     * render view is 0, or the dynamic hook returns null, the result is a StaticWidgetView built
     * from the tile view's layout id.
     */
    @Nullable
    public BaseWidgetView getWidgetView(@NonNull WidgetHolder holder,
                                        @NonNull ViewGroup parent) {
        int auxiliaryViewType = holder.getRenderView();
        BaseWidgetView widgetView = null;
        // 0 means no auxiliary render view, so the hook is skipped. For example, render view 3
        // with the default hook still ends on the static view, because the hook returns null.
        if (auxiliaryViewType != 0) {
            widgetView = buildDynamicWidgetView(holder, parent);
        }
        if (widgetView == null) {
            widgetView = new StaticWidgetView(parent, holder.getTileView().getLayoutId());
        }
        widgetView.init(holder);
        return widgetView;
    }

    /**
     * The default null makes getWidgetView fall back to the static view.
     */
    @Nullable
    protected BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder holder,
                                                    @NonNull ViewGroup parent) {
        return null;
    }

    @Nullable
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context,
                                                                           @NonNull WidgetHolder holder) {
        return null;
    }

    /**
     * This method is final, so every caller gets the title and passArgs arguments. Subclasses
     * change the result only through buildFragmentBuilder and passArgs.
     */
    @Nullable
    public final FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(@NonNull Context context,
                                                                                         @NonNull Source source) {
        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = buildFragmentBuilder(context, source);
        if (fragmentBuilder != null) {
            // The title comes from the source name. passArgs uses different keys, so it does not
            // overwrite the title.
            fragmentBuilder.arg("moduleTitleArg", source.getName());
            passArgs(fragmentBuilder, source);
        }
        return fragmentBuilder;
    }

    /**
     * A null return makes getFragmentBuilder return null, and startModule then opens nothing.
     */
    protected abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context,
                                                                                                 @NonNull Source source);

    /**
     * A subclass that overrides this without calling super loses the source id, message, analytics
     * and customizable arguments.
     */
    protected void passArgs(@NonNull FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder, @NonNull Source source) {
        fragmentBuilder.arg("sourceIdArg", source.getId());
        // The cast picks the Parcelable overload of arg. If the value is not Parcelable, the cast
        // throws ClassCastException.
        fragmentBuilder.arg("moduleFragmentArg", (Parcelable) source.getLocalizedString("moduleMessage"));
        fragmentBuilder.arg("analytics", source.getAnalytics());
        fragmentBuilder.arg("customizable", source.isCustomizable());
    }

    public void startModule(@NonNull Source source, @NonNull ModuleFragmentListener listener) {
        // The listener also serves as the Context, so it must be an Activity or the cast throws.
        FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = getFragmentBuilder((Activity) listener, source);
        if (fragmentBuilder == null) {
            return;
        }
        listener.openFragment(fragmentBuilder.build());
    }

    /**
     * hook allowing a module to handle the start of an item
     *
     * @param context
     * @param moduleItem
     * @param itemAction
     * @return null by default
     */
    @Nullable
    public Object startModule(@NonNull Context context, @NonNull BaseItem moduleItem, @Nullable Action itemAction) {
        return null;
    }

    @Nullable
    public BaseJavascriptInterface getJavascriptInterface(@NonNull WebView webView) {
        return null;
    }

    /**
     * The title extra comes from the widget holder's name, not the source's name, which differs
     * from the fragment path.
     */
    @Nullable
    public IntentBuilder<? extends ActivityIntentBuilder<?>> getCustomizableIntentBuilder(@NonNull Context context,
                                                                                           @NonNull WidgetHolder widgetHolder) {
        Source instance = widgetHolder.getSource();
        IntentBuilder<? extends ActivityIntentBuilder<?>> builder = buildCustomizableIntentBuilder(context, instance);
        if (builder != null) {
            builder.extra("moduleTitleArg", widgetHolder.getName());
            builder.extra("sourceIdArg", instance.getId());
            builder.extra("widgetIdArg", widgetHolder.getId());
        }
        return builder;
    }

    /**
     * The default null means getCustomizableIntentBuilder adds no extras and returns null.
     */
    @Nullable
    protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(@NonNull Context context,
                                                                                               @NonNull Source instance) {
        return null;
    }

    /**
     * The layout resource id doubles as the view type. A ConfigHolder gets the sliding-menu item
     * layout, and any other item gets the navbar icon layout. viewConfig is not read.
     */
    @LayoutRes
    public int getGenericViewType(@SuppressWarnings("unused") @Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        if (item instanceof ConfigHolder) {
            return R.layout.lp_config_sliding_menu_item;
        }
        return R.layout.lp_common_navbar_icon;
    }

    @NonNull
    public BaseClickableViewHolder createGenericViewHolder(@NonNull ViewGroup viewGroup, @LayoutRes int viewType) {
        // Only the sliding-menu layout id gives a StaticMenuItemHolder. Any other value, even an
        // unknown one, gives a navbar icon holder.
        if (viewType == R.layout.lp_config_sliding_menu_item) {
            return new StaticMenuItemHolder(viewGroup);
        }
        return new StaticModuleIcon(viewGroup, R.layout.lp_common_navbar_icon);
    }

    /**
     * The holder is cast from the item's type, so it must come from createGenericViewHolder for a
     * matching type. An item that is neither type leaves the holder as it was.
     */
    public void bindGenericViewHolder(@NonNull BaseClickableViewHolder baseViewHolder, @Nullable BaseViewConfig baseViewConfig, @NonNull Object item) {
        if (item instanceof MenuModuleHolder) {
            MenuModuleHolder menuModuleHolder = (MenuModuleHolder) item;
            final StaticMenuItemHolder menuItemHolder = (StaticMenuItemHolder) baseViewHolder;
            menuItemHolder.title.setText(menuModuleHolder.getTitle());
            // The icon tint follows the row's selection state at bind time, and the text color
            // below uses the same choice.
            TextViewDrawableTarget target = new TextViewDrawableTarget(menuItemHolder.title,
                    menuItemHolder.itemView.isSelected() ? menuModuleHolder.getColorSelected() : menuModuleHolder.getColorDefault());
            RequestCreator requestCreator = menuModuleHolder.getIcon().load(menuItemHolder.title.getContext(), true);
            if (requestCreator != null) {
                requestCreator.into(target);
            } else {
                menuItemHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (menuItemHolder.itemView.isSelected()) {
                menuItemHolder.title.setTextColor(menuModuleHolder.getColorSelected());
            } else {
                menuItemHolder.title.setTextColor(menuModuleHolder.getColorDefault());
            }
        } else if (item instanceof Config.BarIcon) {
            Config.BarIcon barIcon = (Config.BarIcon) item;
            StaticModuleIcon barViewHolder = (StaticModuleIcon) baseViewHolder;
            RequestCreator requestCreator = barIcon.icon.load(barViewHolder.icon.getContext(), true);
            if (requestCreator != null) {
                requestCreator.into(barViewHolder.icon);
            } else {
                // This clears any image from an earlier bind when there is no icon.
                barViewHolder.icon.setImageDrawable(null);
            }
            // The accessibility description is the bar icon's source name.
            barViewHolder.icon.setContentDescription(barIcon.getSource().getName());
        }
    }
}
