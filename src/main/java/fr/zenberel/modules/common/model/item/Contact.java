/*
 * Contact item that adds an email address, a telephone number and a mobile number to the base
 * fields, each read-only and possibly null.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

/**
 * représente un item de type Contact
 */
public class Contact extends BaseItem {

    private String email;
    private String telephone;
    private String mobile;

    @Nullable
    public String getEmail() {
        return this.email;
    }

    @Nullable
    public String getTelephone() {
        return this.telephone;
    }

    @Nullable
    public String getMobile() {
        return mobile;
    }

}
