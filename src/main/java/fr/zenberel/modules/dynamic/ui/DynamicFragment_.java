/*
 * Extends DynamicFragment to fill its fields from fragment arguments, shared manager instances and
 * view lookups, and to run several UI calls on the main thread. In onCreate, this fragment is
 * registered on its own notifier and the arguments are injected. onCreateView keeps the root view,
 * and onViewCreated fires the notifier, which runs onViewChanged to look up each view field and
 * then call afterViews. The volatile viewDestroyed_ flag is shared with runnables posted from
 * other threads, so that UI work is dropped once the view is gone. FragmentBuilder_ writes values
 * under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicFragment_
  extends DynamicFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Argument keys used both by the builder setters and by injectFragmentArguments_, so changing
   * one string changes the key on both sides.
   */
  public final static String IS_CUSTOMIZABLE_ARG = "customizable";
  public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public final static String SOURCE_ID_ARG = "sourceIdArg";
  public final static String ANALYTICS_ARG = "analytics";
  /**
   * Root view kept from onCreateView. internalFindViewById searches only inside it, and
   * onDestroyView clears it.
   */
  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Starts true, so calls that arrive before onCreateView are dropped. It is volatile because
   * tasks posted from background threads read it later on the main thread.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that registerOnViewChangedListener inside init_ attaches
    // this fragment to onViewChangedNotifier_. The previous notifier is put back after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before the view exists or after onDestroyView this returns null, so each lookup in
    // onViewChanged yields null.
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent gets the first chance to supply a view. The lp_dynamic_fragment layout is
    // inflated only when the parent returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.lp_dynamic_fragment, container, false);
    }
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The view fields are cleared after super.onDestroyView, so the parent's own teardown can
    // still use them. Clearing them stops the fragment from holding views of a destroyed
    // hierarchy.
    super.onDestroyView();
    contentView_ = null;
    pager = null;
    topFilterBlock = null;
    drawer = null;
    pane = null;
    filterMain = null;
    searchButton = null;
    searchBlock = null;
    searchText = null;
    searchList = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    dynamicManager = DynamicManager_.getInstance_(getActivity());
    locationManager = LocationManager_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, so afterViews runs only after super.onViewCreated and once every
    // view field has been looked up.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the layout leaves its field null; each cast follows the field's declared
    // type.
    pager = ((LockableViewPager) hasViews.internalFindViewById(R.id.pager));
    topFilterBlock = ((ViewGroup) hasViews.internalFindViewById(R.id.topFilterBlock));
    drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer));
    pane = hasViews.internalFindViewById(R.id.pane);
    filterMain = hasViews.internalFindViewById(R.id.filterMain);
    searchButton = hasViews.internalFindViewById(R.id.searchButton);
    searchBlock = hasViews.internalFindViewById(R.id.searchBlock);
    searchText = ((EditText) hasViews.internalFindViewById(R.id.searchText));
    searchList = ((RecyclerView) hasViews.internalFindViewById(R.id.searchList));
    // Called last, so afterViews can rely on every view field having been assigned.
    afterViews();
  }

  private void injectFragmentArguments_() {
    // Only keys that are present are read; an absent key leaves the parent's field unchanged. For
    // example, a builder given only sourceId(5) sets sourceId to 5 and touches nothing else.
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = args_.getLong(SOURCE_ID_ARG);
      }
      if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
      }
      if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args_.containsKey(ANALYTICS_ARG)) {
        analytics = args_.getString(ANALYTICS_ARG);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The list, map and zone menu ids go to the parent's handlers and consume the event. Any other
    // id falls through to super.
    int itemId = item.getItemId();
    if (itemId == R.id.list) {
      list();
      return true;
    }
    if (itemId == R.id.map) {
      map();
      return true;
    }
    if (itemId == R.id.zone) {
      zone();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setTitle(final String title) {
    // On the main thread the call runs at once if the view is alive. From any other thread it is
    // posted to the UI thread with no delay, and viewDestroyed_ is checked when the task runs, not
    // when it is posted.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setTitle(title);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.setTitle(title);
          }
        }

      }, 0);
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    // Same main-thread routing and destroyed-view check as setTitle.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setLoadingState(active);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.setLoadingState(active);
          }
        }

      }, 0);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    // Same routing as setTitle, so a toast requested after the view is destroyed is dropped.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.showToast(message, duration);
          }
        }

      }, 0);
    }
  }

  @Override
  public void redirectDataModel(final BaseItem item, final int position, @Nullable final Action action) {
    // Same routing as setTitle; item, position and the nullable action are captured as they are at
    // the time of the call.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(item, position, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          if (!viewDestroyed_) {
            DynamicFragment_.super.redirectDataModel(item, position, action);
          }
        }

      }, 0);
    }
  }

  /**
   * Chained setters fill args. For example, builder().sourceId(3).analytics("x").build() gives a
   * fragment whose bundle holds exactly those two keys.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, DynamicFragment>
  {


    @Override
    public DynamicFragment build() {
      // The subclass is always instantiated so that argument injection and view binding run, even
      // though the declared return type is DynamicFragment.
      DynamicFragment_ fragment_ = new DynamicFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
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

  }

}
