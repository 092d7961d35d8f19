package fr.zenberel.modules.common.ui;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Simple web view fragment to display a given URL.
 */
@EFragment
public class WebViewFragment extends BaseWebViewFragment {

    @FragmentArg
    protected String url;

    /**
     * url comes from the fragment arguments and is loaded once the views are bound.
     */
    @AfterViews
    protected void init() {
        load(url);
    }
}
