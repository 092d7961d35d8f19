/*
 * Extends SplashscreenActivity with the wiring its annotations describe: onCreate injects
 * singleton beans and intent extras and requests the no-title feature, then sets the layout, whose
 * view-changed notification binds views, hooks the close button and calls afterViews. UI-thread
 * methods run directly when already on the main thread and otherwise post to it, while
 * loadCurrentConfiguration is handed to a background executor. IntentBuilder_ builds launch
 * intents carrying the baseItem and appId extras and starts them from a fragment or context.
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
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.push.GeofenceManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashscreenActivity_
    extends SplashscreenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys matching those injectExtras_ reads and IntentBuilder_ writes.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String BASE_ITEM_EXTRA = "baseItem";
    /**
     * Receives the notification sent after each setContentView call and forwards it to
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ and the parent onCreate run, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and before any content is set, which
        // requestWindowFeature needs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so views exist only once onViewChanged runs
        // and calls afterViews.
        setContentView(R.layout.activity_splashscreen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity on the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushManager = PushManager_.getInstance_(this);
        geofenceManager = GeofenceManager_.getInstance_(this);
        settingsManager = SettingsManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
        adManager = AdManager_.getInstance_(this);
        // Extras are read before the layout exists, so afterViews already sees baseItem and appId.
        injectExtras_();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change triggers onViewChanged, which rebinds views and calls afterViews
        // again.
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

    public static SplashscreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashscreenActivity_.IntentBuilder_(context);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashscreenActivity_.IntentBuilder_(fragment);
    }

    public static SplashscreenActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SplashscreenActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id; a missing close button only skips attaching its listener.
        clickableArea = ((ViewGroup) hasViews.internalFindViewById(R.id.clickable_area));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.close_button));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        if (closeButton!= null) {
            closeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashscreenActivity_.this.onCloseButtonClick();
                }

            }
            );
        }
        // Called last, so the parent's flow starts with every view field bound.
        afterViews();
    }

    private void injectExtras_() {
        // Missing keys leave the fields at their null defaults; present values are cast from
        // serializable extras.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("baseItem")) {
                baseItem = ((BaseItem) extras_.getSerializable("baseItem"));
            }
            if (extras_.containsKey("appId")) {
                appId = ((Integer) extras_.getSerializable("appId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads extras, replacing a field only when its key is present.
        injectExtras_();
    }

    @Override
    void displayAdDelayed(final long delay) {
        // On the main thread the parent runs directly, keeping call order; from another thread it
        // is posted to the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayAdDelayed(delay);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.displayAdDelayed(delay);
                }
            }
            , 0L);
        }
    }

    @Override
    void displayAd() {
        // Same main-thread dispatch as displayAdDelayed, so the ad view changes happen on the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.displayAd();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.displayAd();
                }
            }
            , 0L);
        }
    }

    @Override
    public void loadNewData() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadNewData();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.loadNewData();
                }
            }
            , 0L);
        }
    }

    @Override
    void openAdLink() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openAdLink();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.openAdLink();
                }
            }
            , 0L);
        }
    }

    @Override
    void launchMainActivity() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.launchMainActivity();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplashscreenActivity_.super.launchMainActivity();
                }
            }
            , 0L);
        }
    }

    @Override
    void loadCurrentConfiguration() {
        // Queues a task on the background executor and returns at once; a throwable is passed to
        // the default uncaught exception handler instead of ending silently on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashscreenActivity_.super.loadCurrentConfiguration();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashscreenActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by whichever constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashscreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashscreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context. Every path passes lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so it starts
                        // the activity plainly and the request code goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SplashscreenActivity_.IntentBuilder_ baseItem(BaseItem baseItem) {
            // Both setters store their extra under the key injectExtras_ reads.
            return super.extra("baseItem", baseItem);
        }

        public SplashscreenActivity_.IntentBuilder_ appId(Integer appId) {
            return super.extra("appId", appId);
        }

    }

}
