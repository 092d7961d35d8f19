/*
 * Subclass of FullScreenImageFragment that wires up its annotations. It reads the fragment
 * arguments into fields, inflates the layout, binds the views and calls afterViews, builds the
 * share menu, and sends UI helpers and sharing to the right thread. During onCreate it swaps in
 * its own OnViewChangedNotifier so that init_ registers this fragment as a listener. onViewCreated
 * then notifies it, which binds titleText and pictureImage before afterViews runs. viewDestroyed_
 * is false only between onCreateView and onDestroyView, and the thread-switching overrides drop
 * calls made outside that span. FragmentBuilder_ stores arguments under the same keys that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenImageFragment_
    extends FullScreenImageFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder setters and injectFragmentArguments_ must use the same string for
     * each value, and some of those uses are written as literals rather than these constants.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String FILE_ARG = "file";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MENU_SHARE_IS_PRESENT_ARG = "menuShareIsPresent";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String TITLE_ARG = "title";
    public static final String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls that arrive before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the registration in init_
        // goes only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields already hold their values
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, instead of searching a
        // stale view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when it returns one; otherwise it falls back to this fragment's
        // own layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_fullscreen_image_fragment, container, false);
        }
        // Marks the view as alive for the posted UI calls.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared while the fragment itself may live on. A later
        // onCreateView and onViewCreated bind new views and run afterViews again.
        contentView_ = null;
        titleText = null;
        pictureImage = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged, which binds the views and then calls afterViews; this works
        // only because init_ registered the listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullScreenImageFragment_ .FragmentBuilder_ builder() {
        return new FullScreenImageFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleText));
        pictureImage = ((TouchImageView) hasViews.internalFindViewById(R.id.pictureImage));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present override fields, so a missing argument keeps its field
        // default; for example, menuShareIsPresent stays true.
        if (args!= null) {
            if (args.containsKey("sourceIdArg")) {
                sourceId = args.getLong("sourceIdArg");
            }
            if (args.containsKey("moduleTitleArg")) {
                overrideTitle = args.getString("moduleTitleArg");
            }
            if (args.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args.getParcelable("moduleFragmentArg"));
            }
            if (args.containsKey("customizable")) {
                isCustomizable = args.getBoolean("customizable");
            }
            if (args.containsKey("analytics")) {
                analytics = args.getString("analytics");
            }
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(FILE_ARG)) {
                file = ((File) args.getSerializable(FILE_ARG));
            }
            if (args.containsKey(MENU_SHARE_IS_PRESENT_ARG)) {
                menuShareIsPresent = args.getBoolean(MENU_SHARE_IS_PRESENT_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.lp_common_share, menu);
        // Bound here so that onPrepareOptionsMenu can tint or hide it.
        menuShare = menu.findItem(R.id.menuShare);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; other items go to the parent.
        if (item.getItemId() == R.id.menuShare) {
            menuShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view is alive. From any other thread it
        // is posted to the main thread, and the view check happens when it runs, so a view
        // destroyed in the meantime drops the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.setTitle(title);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread dispatch and view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.setLoadingState(active);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        // Same dispatch as setTitle; the toast is skipped if the view is gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, length);
            }
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.showToast(message, length);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, @Nullable final Action action) {
        // Same dispatch as setTitle; the final parameters let the posted task use the original
        // arguments.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            Runnable runnable = new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }
            ;
            UiThreadExecutor.runTask("", runnable, 0L);
        }
    }

    @Override
    void menuShare() {
        // Runs the parent's menuShare on a background executor instead of the calling thread. Any
        // throwable, checked or not, is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FullScreenImageFragment_.super.menuShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments into a Bundle. build creates this subclass so the annotation wiring
     * applies, and returns it typed as the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FullScreenImageFragment_ .FragmentBuilder_, FullScreenImageFragment>
    {


        @Override
        public FullScreenImageFragment build() {
            FullScreenImageFragment_ fragment_ = new FullScreenImageFragment_();
            // Arguments are set on the fragment before it is used, so the system keeps them if it
            // recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FullScreenImageFragment_ .FragmentBuilder_ file(File file) {
            args.putSerializable(FILE_ARG, file);
            return this;
        }

        /**
         * Needed only to hide the menu item; if it is omitted, the fragment keeps true.
         */
        public FullScreenImageFragment_ .FragmentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
            args.putBoolean(MENU_SHARE_IS_PRESENT_ARG, menuShareIsPresent);
            return this;
        }

    }

}
