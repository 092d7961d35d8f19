package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.article.R;

/**
 * Maps each offered service to its pictogram. Keys are the constant names, for example "WIFI".
 */
public enum PrestationServices implements AbstractPrestation {
    ALLOWEDPETS(R.drawable.picto_b_animaux),
    CATERING(R.drawable.picto_b_restaurant),
    MASSAGE(R.drawable.picto_b_massage),
    SURCHARGEDALLOWEDPETS(R.drawable.picto_b_animaux_supplement),
    WIFI(R.drawable.picto_b_wifi);

    @DrawableRes
    private final int image;

    PrestationServices(@DrawableRes int image) {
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
