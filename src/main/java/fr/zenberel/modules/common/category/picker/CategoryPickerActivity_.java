/*
 * Launches and sets up the category picker. onCreate injects the two managers and reads the intent
 * extras before the superclass runs, and IntentBuilder_ writes those same extras when the screen
 * is started. Each callback that may arrive from a background thread either runs at once on the
 * main thread or is posted there. IntentBuilder_ starts the screen from a support fragment, a
 * platform fragment or a context, in that order.
 */
package fr.zenberel.modules.common.category.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.category.core.model.BaseCategory;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryPickerActivity_
    extends CategoryPickerActivity
    implements HasViews
{

    /**
     * These keys match the ones the builder methods write below, so values set through intent(...)
     * are the ones injectExtras_ reads back.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String WIDGET_ID_EXTRA = "widgetIdArg";
    /**
     * Collects the view listeners registered while this activity is created, and fires them each
     * time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one for the length of creation, so any views
        // registered by init_ or the superclass attach to it. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate, so the managers, sourceId and widgetId are already set
        // when the superclass creates the screen.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's declared view type decides T, and a mismatch only
        // fails where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        categoryUserPreferenceManager = CategoryUserPreferenceManager_.getInstance_(this);
        categoryManager = CategoryManager_.getInstance_(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the layout is attached, so listeners can
     * find their views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static CategoryPickerActivity_.IntentBuilder_ intent(Context context) {
        return new CategoryPickerActivity_.IntentBuilder_(context);
    }

    public static CategoryPickerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CategoryPickerActivity_.IntentBuilder_(fragment);
    }

    public static CategoryPickerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CategoryPickerActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Each field changes only when its key is present, so a missing extra keeps the current value.
     * For example, an intent carrying only widgetIdArg leaves sourceId untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(WIDGET_ID_EXTRA)) {
                widgetId = extras_.getInt(WIDGET_ID_EXTRA);
            }
        }
    }

    /**
     * Reads the extras again, so sourceId, the title and widgetId follow the replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean newLoadingState) {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay, so it runs later rather than before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(newLoadingState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CategoryPickerActivity_.super.setLoadingState(newLoadingState);
                }
            }, 0L);
        }
    }

    /**
     * Same thread switch as setLoadingState, so the list is built and published on the main thread
     * whatever thread delivers the data.
     */
    @Override
    public void onDataRetrieved(@NonNull final List<BaseCategory> data, final boolean fromCache, @Nullable final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDataRetrieved(data, fromCache, exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CategoryPickerActivity_.super.onDataRetrieved(data, fromCache, exception);
                }
            }, 0L);
        }
    }

    /**
     * Same thread switch, so fragment transactions run only on the main thread.
     */
    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final androidx.fragment.app.Fragment fragment, final boolean backstack, final boolean bringToTop) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, backstack, bringToTop);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CategoryPickerActivity_.super.startFragmentWithTag(tag, fragment, backstack, bringToTop);
                }
            }, 0L);
        }
    }

    /**
     * Holds the starting fragment, if any, so startForResult can send the result back to that
     * fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CategoryPickerActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CategoryPickerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CategoryPickerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CategoryPickerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence over the platform fragment, and both take
            // precedence over the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started normally and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long, to match the getLong in injectExtras_.
         */
        public CategoryPickerActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra("sourceIdArg", sourceId);
        }

        public CategoryPickerActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra("moduleTitleArg", overidedTitle);
        }

        public CategoryPickerActivity_.IntentBuilder_ widgetId(int widgetId) {
            return super.extra("widgetIdArg", widgetId);
        }

    }

}
