/*
 * Network item that holds a URL and a flag saying whether it opens outside the app; the second
 * constructor sets the name, URL and flag directly.
 */
package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

/**
 * représente un item de type Reseau
 */
public class Network extends BaseItem {

    private String url;
    private boolean openOutApp;

    public Network(){}

    public Network(String name, String url, boolean openOutApp) {
        this.setName(name);
        this.url = url;
        this.openOutApp = openOutApp;
    }

    @Nullable
    public String getUrl() {
        return this.url;
    }

    public boolean isOpenOutApp() {
        return openOutApp;
    }

}
