/*
 * Wraps WebView so that on API 21 and 22 it is built with a context derived from an empty
 * Configuration rather than the given one; other versions use the context as is. Every constructor
 * goes through getFixedContext.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CompatWebview extends WebView {

    public CompatWebview(Context context) {
        super(getFixedContext(context));
    }

    public CompatWebview(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CompatWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CompatWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23)
            return context.createConfigurationContext(new Configuration());
        else
            return context;
    }
}
