/*
 * Runs JavaScript in the wrapped WebView from any thread: on the main thread directly, otherwise
 * posted to the host activity's UI thread.
 */
package fr.zenberel.modules.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Javascript interface base class for WebView. Proxies evaluateJavascript(), falling back to a
 * "javascript:" URL before API 19.
 */
public class BaseJavascriptInterface
{
    protected final WebView webView;

    public BaseJavascriptInterface(final WebView webView)
    {
        this.webView = webView;
    }

    protected void evalJavascript(final String script)
    {
        // WebView methods must run on the UI thread, so calls from other threads are posted
        // instead of run here.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            compatJavascriptEval(script);
        }
        else
        {
            final Context context = webView.getContext();
            // When the WebView's context is not a FragmentActivity, or the activity is finishing,
            // the script is silently dropped.
            if (context instanceof FragmentActivity)
            {
                final FragmentActivity activity = (FragmentActivity) context;
                if (!activity.isFinishing())
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                compatJavascriptEval(script);
                            }
                            catch (Throwable t)
                            {
                                Logger.warn("", t);
                            }
                        }
                    });
                }
            }
        }
    }

    @SuppressLint ("NewApi")
    private void compatJavascriptEval(final String script)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // The null callback means the script's result is ignored.
            webView.evaluateJavascript(script, null);
        }
        else
        {
            webView.loadUrl("javascript:" + script);
        }
    }
}
