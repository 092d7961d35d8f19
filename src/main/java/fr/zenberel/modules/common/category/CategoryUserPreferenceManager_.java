package fr.zenberel.modules.common.category;

import android.content.Context;

public final class CategoryUserPreferenceManager_
    extends CategoryUserPreferenceManager
{

    private Context context_;

    private CategoryUserPreferenceManager_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryUserPreferenceManager_ getInstance_(Context context) {
        return new CategoryUserPreferenceManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
