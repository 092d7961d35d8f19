/*
 * Turns a module's configuration into the help screen and draws its menu entry.
 * buildFragmentBuilder reads the "phones" array into Phone objects. It passes them to the list
 * fragment's builder together with the localized "description"; the fragment itself is created
 * later from that builder. bindGenericViewHolder styles only MenuModuleHolder items and hands
 * every other item to the base factory.
 */
package fr.zenberel.modules.help;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.utils.TextViewDrawableTarget;
import fr.zenberel.modules.help.core.model.Phone;
import fr.zenberel.modules.help.ui.HelpListFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleHelpFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source config) {

        ArrayList<Phone> phones = buildPhonesFromArgs(config);

        return HelpListFragment_.builder()
                .phones(phones)
                .description(config.getLocalizedString("description"));
    }

    /**
     * Returns an empty list, never null, when config is null or has no "phones" array, so the
     * fragment can always iterate it.
     */
    private ArrayList<Phone> buildPhonesFromArgs(Source config) {
        ArrayList<Phone> data = new ArrayList<>();
        if (config != null) {
            List<ConfigArray> configArrays = config.getArray("phones");
            if(configArrays != null) {
                for (ConfigArray configArray : configArrays) {
                    LocalizedString name = configArray.getLocalizedString("name");
                    String phone = configArray.getString("phone");
                    // Missing coordinates default to 0.0. The list fragment skips the distance of
                    // an entry whose latitude and longitude are both 0.0.
                    double latitude = configArray.getDouble("lat", 0.0d);
                    double longitude = configArray.getDouble("lng", 0.0d);
                    LocalizedString description = configArray.getLocalizedString("description");
                    data.add(new Phone(name, description, phone, latitude, longitude));
                }
            }
        }
        return data;
    }

    @Override
    public void bindGenericViewHolder(@NonNull BaseClickableViewHolder viewHolder, @Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        if(item instanceof MenuModuleHolder) {
            MenuModuleHolder holder = (MenuModuleHolder)item;
            // Any view holder paired with a MenuModuleHolder is assumed to be a
            // StaticMenuItemHolder; another holder type would throw ClassCastException here.
            StaticMenuItemHolder menuItemHolder = (StaticMenuItemHolder) viewHolder;
            menuItemHolder.title.setText(holder.getTitle());

            TextViewDrawableTarget target = new TextViewDrawableTarget(menuItemHolder.title, null);
            RequestCreator creator = holder.getIcon().load(menuItemHolder.title.getContext(), true);
            // Without an icon request the compound drawables are cleared, so a recycled row does
            // not keep the previous item's icon.
            if(creator != null) creator.into(target);
            else menuItemHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // The text colour follows the row's selected state at bind time; a highlighted menu
            // row gets getColorSelected, any other row getColorDefault.
            if (menuItemHolder.itemView.isSelected()) {
                menuItemHolder.title.setTextColor(holder.getColorSelected());
            } else {
                menuItemHolder.title.setTextColor(holder.getColorDefault());
            }
        } else super.bindGenericViewHolder(viewHolder, viewConfig, item);
    }

    @NonNull
    @Override
    public String getKey() {
        return "help";
    }
}
