/*
 * Plugs the dynamic module into the shared module framework. It supplies the fragment that shows
 * the module and the picker activity used to customize its widget. It builds the widget view drawn
 * for a widget holder, and rebuilds customization items from the category choices the user saved.
 * The framework finds the factory by the key it returns, and saved choices are stored per source
 * under a key built from the source id.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;
import fr.zenberel.modules.dynamic.ui.widget.ItemWidgetAdapter;
import fr.zenberel.modules.dynamic.ui.widget.NumberWidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Every source gets the same generated fragment builder; the context and source are not
        // used here.
        return DynamicFragment_.builder();
    }

    @Nullable
    @Override
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context, @NonNull WidgetHolder holder) {
        // Stays null rather than empty when nothing is saved, so a widget with no stored choices
        // yields null.
        List<WidgetCustomizationItem> customizationItems = null;
        UserPreferencesManager manager = new UserPreferencesManager();
        // Locale.US keeps the id in ASCII digits, so source id 42 reads the set stored under
        // dynamic_preference_42.
        Set<String> categoryIds = manager.getIdentifiers(String.format(Locale.US, "dynamic_preference_%d", holder.getSource().getId()));
        if (CollectionUtils.hasItems(categoryIds)) {
            customizationItems = new ArrayList<>();
            for (String categoryId : categoryIds) {
                // Each saved id becomes one item tagged with the same fixed category type string.
                customizationItems.add(new WidgetCustomizationItem("zenberel.CATEGORY.RSS", categoryId));
            }
        }
        return customizationItems;
    }

    @Override
    protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(@NonNull Context context, @NonNull Source instance) {
        return CategoryPickerActivity_.intent(context);
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
        BaseWidgetView result;

        // Render view 2 gives a number widget; any other value, unknown ones included, gives the
        // flipping widget fed by an item adapter.
        switch (widgetHolder.getRenderView()) {
            case 2:
                result = new NumberWidgetView(parent);
                break;
            default:
                FlippingWidgetView flippingView = new FlippingWidgetView(parent, widgetHolder, R.layout.lp_common_widget_flipper_with_indicator);
                // The caller receives whatever setAdapter returns, not the flipping view variable
                // itself.
                result = flippingView.setAdapter(new ItemWidgetAdapter(parent.getContext(), flippingView, widgetHolder));
                break;
        }

        return result;
    }

    @NonNull
    @Override
    public String getKey() {
        return "dynamic";
    }
}
