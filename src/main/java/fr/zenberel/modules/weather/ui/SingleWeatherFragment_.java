/*
 * Concrete subclass of SingleWeatherFragment that carries out the wiring its annotations ask for:
 * it reads fragment arguments, obtains the WeatherManager, binds view fields by id, runs
 * afterViews, and routes UI-bound methods to the main thread. The lifecycle order is onCreate
 * calling init_, then onCreateView inflating and marking the view alive, then onViewCreated firing
 * onViewChanged to bind fields and call afterViews, and finally onDestroyView clearing fields and
 * marking the view dead. Each wrapped method checks the viewDestroyed_ flag those callbacks
 * maintain before reaching the parent, so calls arriving after the view is gone are dropped.
 * FragmentBuilder_ creates instances with arguments stored under the keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * Acts both as the view source through HasViews and as the listener that receives the bound views.
 */
public final class SingleWeatherFragment_
    extends SingleWeatherFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by FragmentBuilder_ when writing and injectFragmentArguments_ when reading;
     * changing only one side would leave the value silently absent.
     */
    public static final String DISPLAY_TYPE_ARG = "displayType";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Notifier owned by this instance; init_ registers the fragment with it while onCreate has it
     * installed as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById resolves ids against it.
     */
    private View contentView_;
    /**
     * Starts true so UI calls arriving before onCreateView are dropped; volatile so a write on one
     * thread is seen by reads on another.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration inside init_ attach to it;
        // the previous notifier is restored afterwards so the swap does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and the manager are already injected when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a content view every lookup returns null, so onViewChanged would bind null
        // fields.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: if the view at an id is not of the field's type, a ClassCastException
        // surfaces at the assignment in onViewChanged.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent takes priority; the weather layout is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_weather_single, container, false);
        }
        // From here on the wrapped UI methods are allowed to reach the parent.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are cleared so the fragment keeps no references into the destroyed hierarchy, and
        // the flag then blocks late or queued callbacks.
        contentView_ = null;
        forecasts = null;
        image = null;
        cityName = null;
        date = null;
        bigData = null;
        description = null;
        data1 = null;
        data2 = null;
        data3 = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Obtained with the host activity as context.
        weatherManager = WeatherManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier registered in init_, after the parent has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the content view; an id missing from the layout leaves its
        // field null.
        forecasts = hasViews.internalFindViewById(R.id.forecasts);
        image = hasViews.internalFindViewById(R.id.image);
        cityName = hasViews.internalFindViewById(R.id.cityName);
        date = hasViews.internalFindViewById(R.id.date);
        bigData = hasViews.internalFindViewById(R.id.bigData);
        description = hasViews.internalFindViewById(R.id.description);
        data1 = hasViews.internalFindViewById(R.id.data1);
        data2 = hasViews.internalFindViewById(R.id.data2);
        data3 = hasViews.internalFindViewById(R.id.data3);
        // afterViews runs only after every field is bound, because it writes to them through
        // onDataRetrieved.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // Only keys that are present replace a field; with no arguments at all every field keeps
        // its default, which leaves displayType null.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(DISPLAY_TYPE_ARG)) {
                displayType = ((DisplayType) args_.getSerializable(DISPLAY_TYPE_ARG));
            }
        }
    }

    /**
     * On the main thread the call happens at once if the view still exists; from another thread it
     * is posted with zero delay and the flag is checked again when it runs, because the view may
     * be destroyed in between.
     */
    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // SingleWeatherFragment_.super reaches the parent implementation from
                        // inside the anonymous Runnable; calling setTitle there would re-enter
                        // this override.
                        SingleWeatherFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Loading indicator updates follow the same rule as setTitle, so none reach the parent after
     * the view is gone.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SingleWeatherFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SingleWeatherFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int position, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, position, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SingleWeatherFragment_.super.redirectDataModel(baseItem, position, action);
                    }
                }
            }, 0L);
        }
    }

    /**
     * This gives the parent's onDataRetrieved its thread and destroyed-view guarantees: a result
     * delivered from a background thread is queued to the main thread, and one arriving after
     * onDestroyView is discarded.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onDataRetrieved(@NonNull final Weather data, final boolean wasInCache, @Nullable final Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, wasInCache, error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SingleWeatherFragment_.super.onDataRetrieved(data, wasInCache, error);
                    }
                }
            }, 0L);
        }
    }

    /**
     * A failure reported after the view is gone is dropped, so the error state is not applied to a
     * destroyed view.
     */
    @Override
    public void onDataNotRetrieved(final Exception error) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SingleWeatherFragment_.super.onDataNotRetrieved(error);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Collects values in the inherited args bundle; build attaches that bundle to a new
     * SingleWeatherFragment_, which reads it back in injectFragmentArguments_ during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SingleWeatherFragment>
    {


        @Override
        public SingleWeatherFragment build() {
            SingleWeatherFragment_ fragment_ = new SingleWeatherFragment_();
            // Arguments are injected in onCreate, so they must be attached here, before the
            // fragment is created by the system.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // Stored as a long; when the key is absent, injection leaves the inherited sourceId
            // untouched.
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
            // Stored as Serializable to match the getSerializable cast in
            // injectFragmentArguments_.
            args.putSerializable(DISPLAY_TYPE_ARG, displayType);
            return this;
        }

    }

}
