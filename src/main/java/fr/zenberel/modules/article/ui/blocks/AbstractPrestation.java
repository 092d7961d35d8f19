package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * Interface which contains the basic features of a prestation.
 */
public interface AbstractPrestation extends EnumFromWS {

    /**
     * Icon shown in the grid for an entry whose key matches this prestation.
     */
    @DrawableRes
    int getImage();
}
