/*
 * Extends AppSwitchActivity with the wiring its annotations describe. It copies intent extras into
 * sourceId and overidedTitle, inflates the container layout, and runs afterViews through a
 * view-change notifier every time content is set. Two base UI methods are rerouted onto the main
 * thread when called from another thread. The nested IntentBuilder_ writes the same extra keys
 * this class reads, and launches from a support fragment, a platform fragment or a plain context.
 */
package fr.zenberel.modules.appswitch.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.appswitch.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchActivity_ extends AppSwitchActivity
    implements HasViews, OnViewChangedListener
{

    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one while init_ and super.onCreate run,
        // so the listener registration in init_ attaches to it; the previous notifier is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so sourceId is already set while base-class
        // creation runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after the notifier is restored; the setContentView override then
        // notifies, which calls afterViews, so the fragment transaction starts from here.
        setContentView(R.layout.lp_appswitch_container);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the view is in place, so afterViews runs
        // once per call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AppSwitchActivity_.IntentBuilder_ intent(Context context) {
        return new AppSwitchActivity_.IntentBuilder_(context);
    }

    public static AppSwitchActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AppSwitchActivity_.IntentBuilder_(supportFragment);
    }

    public static AppSwitchActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AppSwitchActivity_.IntentBuilder_(fragment);
    }

    /**
     * Only keys present in the extras overwrite fields; a new intent without sourceIdArg keeps the
     * old sourceId rather than resetting it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the replacement intent so the fields follow the newest intent;
        // afterViews is not rerun here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public void setLoadingState(final boolean loading) {
        // On the main thread the base method runs at once; otherwise it is queued with zero delay,
        // so the caller returns before it has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            AppSwitchActivity_.super.setLoadingState(loading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    AppSwitchActivity_.super.setLoadingState(loading);
                }

            }, 0);
        }
    }

    /**
     * Same main-thread routing as setLoadingState; tag and fragment may be null and are passed
     * through unchanged.
     */
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final androidx.fragment.app.Fragment fragment, final boolean animate, final boolean withBackStack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            AppSwitchActivity_.super.startFragmentWithTag(tag, fragment, animate, withBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    AppSwitchActivity_.super.startFragmentWithTag(tag, fragment, animate, withBackStack);
                }

            }, 0);
        }
    }

    /**
     * Builds the launch intent for AppSwitchActivity_; its extra keys are the ones injectExtras_
     * reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppSwitchActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; startForResult checks
         * them to decide who receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppSwitchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity at the moment the builder is created.
            super(fragment.getActivity(), AppSwitchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppSwitchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Preference order is support fragment, platform fragment, then activity context.
         * Every path passes lastOptions. A non-activity context cannot
         * receive a result, so it only starts the activity and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The literal key has the same text as SOURCE_ID_EXTRA; it is stored as a long and read
         * back with getLong.
         */
        public AppSwitchActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra("sourceIdArg", sourceId);
        }

        /**
         * Stored under the literal key that matches OVERIDED_TITLE_EXTRA and read back as a string
         * by injectExtras_.
         */
        public AppSwitchActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra("moduleTitleArg", overidedTitle);
        }

    }

}
