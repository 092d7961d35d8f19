/*
 * Opens the app's main screen on top of MainActivity and prepares it for use. Before the
 * superclass's onCreate runs, it fetches the notification, settings and ad manager singletons and
 * copies the launch intent's extras into fields. Setting the layout then looks up the bottom bar
 * and drawer and calls afterViews. Several UI methods are moved onto the main thread, and push
 * data is handled on a background executor. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads back.
 */
package fr.zenberel.app;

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
import androidx.drawerlayout.widget.DrawerLayout;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String BASE_ITEM_EXTRA = "baseItem";
    public static final String APP_ID_EXTRA = "appId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier while init_ and super.onCreate run, so
        // listeners registered in that window (this activity included) attach to it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the manager fields and extras are already set by the time
        // the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged, which leads to onViewChanged and
        // afterViews, after super.onCreate has finished.
        setContentView(R.layout.lp_app_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The listener must be registered while the replaced notifier is current, which is why init_
     * is only called from inside onCreate's swap.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = NotificationManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so the view fields are looked up again
        // and afterViews runs again whenever the content view changes.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without these ids gives null here rather than an error.
        bottomBar = (ViewGroup) hasViews.internalFindViewById(R.id.bottomBar);
        drawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout);
        afterViews();
    }

    private void injectExtras_() {
        // With no extras bundle the fields are left as they were; with a bundle, only the keys
        // present overwrite their fields.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(BASE_ITEM_EXTRA)) {
                baseItem = ((BaseItem) extras_.getSerializable(BASE_ITEM_EXTRA));
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                // Read back as a Serializable and cast, matching how the appId builder method
                // stores an Integer.
                appId = ((Integer) extras_.getSerializable(APP_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so a replacement intent updates the fields; keys missing from the
        // new intent keep their old values.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the superclass runs directly; from any other thread the call is
        // posted with zero delay and this method returns before the work runs. The next four
        // methods use the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.setLoadingState(active);
                }

            }, 0);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String screenTag, @Nullable final androidx.fragment.app.Fragment fragment, final boolean addInBackStack, final boolean fromMenu) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(screenTag, fragment, addInBackStack, fromMenu);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.startFragmentWithTag(screenTag, fragment, addInBackStack, fromMenu);
                }

            }, 0);
        }
    }

    @Override
    protected void redirectDataModel(@Nullable final BaseItem dataModel) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.redirectDataModel(dataModel);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.redirectDataModel(dataModel);
                }

            }, 0);
        }
    }

    @Override
    protected void onRemoteDataComplete() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRemoteDataComplete();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onRemoteDataComplete();
                }

            }, 0);
        }
    }

    @Override
    public void onEvent(final SourceUpdateEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainActivity_.super.onEvent(event);
                }

            }, 0);
        }
    }

    @Override
    void managePushData(@Nullable final BaseItem baseItem) {
        // The superclass code always runs on a background executor, so the caller returns at once
        // and must not expect its effects to be done yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.managePushData(baseItem);
                } catch (Throwable e) {
                    // Anything thrown, errors included, goes to the default uncaught-exception
                    // handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Stores at most one fragment kind, depending on the constructor used; startForResult reads it
     * to decide which component gets the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context. Any other context falls back to a plain startActivity, so requestCode is
            // ignored and no result comes back.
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
         * Each setter below uses the same key constant that injectExtras_ reads, which keeps both
         * sides in step.
         */
        public fr.zenberel.app.MainActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public fr.zenberel.app.MainActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public fr.zenberel.app.MainActivity_.IntentBuilder_ baseItem(BaseItem baseItem) {
            return super.extra(BASE_ITEM_EXTRA, baseItem);
        }

        public fr.zenberel.app.MainActivity_.IntentBuilder_ appId(Integer appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

    }

}
