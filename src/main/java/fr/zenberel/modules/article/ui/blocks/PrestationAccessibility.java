/*
 * Maps each accessibility feature to its pictogram. Keys are the constant names, for example
 * "DISABLEDPARKING".
 */
package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.article.R;

public enum PrestationAccessibility implements AbstractPrestation {
    DISABLED(R.drawable.picto_b_handicape),
    DISABLEDPARKING(R.drawable.picto_b_handicape_parking),
    DISABLEDSUITABLEROOM(R.drawable.picto_b_handicape_chambre),
    DISABLEDSUITABLETOILETS(R.drawable.picto_b_handicape_wc);

    @DrawableRes
    private final int image;

    PrestationAccessibility(@DrawableRes int image) {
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
