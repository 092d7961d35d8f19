/*
 * Concrete subclass of FullWeatherFragment that does the wiring its annotations ask for. On
 * creation it reads fragment arguments into fields and gets the WeatherManager instance. It
 * inflates the lp_weather layout when the parent gives no view, binds recyclerView and forecasts,
 * and then calls afterViews. UI-facing methods are routed to the main thread and dropped once the
 * view is destroyed; viewDestroyed_ is the shared flag they check. FragmentBuilder_ writes the
 * same argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.weather.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.weather.R;
import fr.zenberel.modules.weather.core.WeatherManager_;
import fr.zenberel.modules.weather.core.model.DisplayType;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullWeatherFragment_ extends FullWeatherFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    /**
     * Per-fragment notifier; it calls onViewChanged once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Starts true and only becomes false when onCreateView produces a view, so UI calls made
     * before that or after onDestroyView are skipped.
     */
    private volatile boolean viewDestroyed_ = true;

    /**
     * Argument keys shared by the builder and injectFragmentArguments_; changing one breaks
     * reading arguments already stored under the old key.
     */
    public static final String ANALYTICS_ARG = "analytics";

    public static final String DISPLAY_TYPE_ARG = "displayType";

    public static final String IS_CUSTOMIZABLE_ARG = "customizable";

    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public static final String SOURCE_ID_ARG = "sourceIdArg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration inside init_ lands
        // on it; the previous notifier is put back afterwards.
        final OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_ );
        // Runs before super.onCreate so the arguments and weatherManager are already set when the
        // parent class's creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until a view exists and again after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent class may supply its own view; the lp_weather layout is inflated only when it
        // returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_weather, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References to the destroyed view are cleared and the flag is set, so tasks already
        // posted to the main thread do nothing when they run.
        contentView_ = null;
        recyclerView = null;
        forecasts = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // WeatherManager_.getInstance_ supplies the weatherManager instance, with the hosting
        // activity passed in.
        weatherManager = WeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullWeatherFragment_.FragmentBuilder_ builder() {
        return new FullWeatherFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        forecasts = (ViewGroup) hasViews.internalFindViewById(R.id.forecasts);
        // afterViews runs only after both views are bound, since it uses recyclerView and
        // forecasts.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys present in the bundle overwrite a field; missing keys, or no bundle at all,
        // leave the fields at their current values.
        if (args != null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                // The stored parcelable must be a LocalizedString, or this cast throws.
                moduleMessage = (LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(DISPLAY_TYPE_ARG)) {
                displayType = (DisplayType) args.getSerializable(DISPLAY_TYPE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view is alive; from any other thread it
        // is posted to the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Checked again when the posted task runs, because the view may have been
                    // destroyed while it waited.
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread dispatch and destroyed-view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch as setTitle, so a toast is not shown once the view is gone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem sourceItem, final int itemPosition,
                                  @Nullable final Action action) {
        // Same dispatch as setTitle, applied to the three arguments.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(sourceItem, itemPosition, action);
            }
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.redirectDataModel(sourceItem, itemPosition,
                                action);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Carries out the parent's UiThread REUSE and IgnoreWhen VIEW_DESTROYED annotations: a result
     * from any thread reaches the parent on the main thread and only while the view exists.
     */
    @Override
    public void onDataRetrieved(final @NonNull Weather data, final boolean wasInCache, final @Nullable Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, wasInCache, error);
            }
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.onDataRetrieved(data, wasInCache, error);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        // Same dispatch as onDataRetrieved, for the failure callback.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(error);
            }
        }
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullWeatherFragment_.super.onDataNotRetrieved(error);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Fluent builder that fills the argument bundle before the fragment is created.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FullWeatherFragment> {

        @Override
        public FullWeatherFragment build() {
            // Builds the subclass rather than FullWeatherFragment, so argument injection and view
            // wiring take place.
            FullWeatherFragment_ fragment_ = new FullWeatherFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Each setter stores its value under the key that injectFragmentArguments_ reads.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ displayType(DisplayType displayType) {
            args.putSerializable(DISPLAY_TYPE_ARG, displayType);
            return this;
        }
    }
}
