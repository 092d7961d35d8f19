/*
 * Maps each in-room or in-site commodity to its pictogram. getKey returns the constant name, so TV
 * gives "TV".
 */
package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.article.R;

public enum PrestationCommodities implements AbstractPrestation {
    AIRCONDITIONER(R.drawable.picto_b_clim),
    BABYBED(R.drawable.picto_b_bebe_lit),
    BABYCHAIR(R.drawable.picto_b_bebe_chaise),
    CHANGINGTABLE(R.drawable.picto_b_bebe_table),
    DIRECTDIALPHONE(R.drawable.picto_b_chambre_telephone),
    FIREPLACE(R.drawable.picto_b_cheminee),
    NONSMOKING(R.drawable.picto_b_non_fumeur),
    PHONE(R.drawable.picto_b_telephone),
    SATELLITETV(R.drawable.picto_b_satellite),
    TV(R.drawable.picto_b_television);

    @DrawableRes
    private final int image;

    PrestationCommodities(@DrawableRes int image) {
        this.image = image;
    }

    @Override
    @DrawableRes
    public int getImage() {
        return image;
    }

    @Override
    public String getKey() {
        return name();
    }

}
