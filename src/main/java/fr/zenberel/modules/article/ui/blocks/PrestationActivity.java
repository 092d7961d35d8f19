/*
 * Maps each activity an article can offer to its pictogram. getKey returns name(), so keys match
 * the constant identifiers exactly; for example HORSERIDING gives "HORSERIDING".
 */
package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.article.R;

public enum PrestationActivity implements AbstractPrestation {
    PETANQUE(R.drawable.picto_b_petanque),
    RAMBLE(R.drawable.picto_b_randonnee),
    GOLF(R.drawable.picto_b_golf),
    HORSERIDING(R.drawable.picto_b_equitation),
    CLIMBING(R.drawable.picto_b_escalade),
    FISHING(R.drawable.picto_b_peche),
    TABLETENNIS(R.drawable.picto_b_ping_pong),
    LUGE(R.drawable.picto_b_luge),
    BODYBUILDING(R.drawable.picto_b_musculation),
    KARAOKE(R.drawable.picto_b_karaoke),
    THEATER(R.drawable.picto_b_theatre),
    ANIMATIONS(R.drawable.picto_b_animation),
    CONFERENCES(R.drawable.picto_b_conference),
    SHOWS(R.drawable.picto_b_spectacle);

    @DrawableRes
    private final int image;

    PrestationActivity(@DrawableRes int image) {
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
