/*
 * Third-party application item identified by an Android package name.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * représente un item de type ApplicationTierce
 */
public class ThirdPartyApplication extends BaseItem {

    private String androidPackageName;

    @Nullable
    public String getAndroidPackageName() {
        return androidPackageName;
    }

    /**
     * Valid only when the package name passes StringUtils.hasLength, which narrows BaseItem's
     * default of true.
     */
    @Override
    public boolean isValid() {
        return StringUtils.hasLength(this.androidPackageName);
    }
}
