/*
 * Maps each accepted payment method to its icon drawable. getKey returns the constant's name, so
 * the key for CASH is "CASH" and renaming a constant changes its key.
 */
package fr.zenberel.modules.article.ui.blocks;

import androidx.annotation.DrawableRes;

import fr.zenberel.modules.article.R;

public enum PaymentMethods implements AbstractPrestation {
    AMERICANEXPRESS(R.drawable.icon_americanexpress),
    CAFVOUCHER(R.drawable.icon_caf),
    CASH(R.drawable.icon_cash),
    CHECK(R.drawable.icon_cheque),
    CREDITCARD(R.drawable.icon_cb),
    DINERSCLUB(R.drawable.icon_dinersclub),
    FOREIGNCURRENCY(R.drawable.icon_devises),
    HOLIDAYCHECK(R.drawable.icon_chequevacances),
    RESTAURANTCHECK(R.drawable.icon_ticketrestaurant),
    PAYPAL(R.drawable.icon_paypal),
    TRAVELCHECK(R.drawable.icon_cheque_voyage),
    WIRETRANSFER(R.drawable.icon_virement);

    @DrawableRes
    private final int image;

    PaymentMethods(@DrawableRes int image) {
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
