/*
 * Concrete subclass that is instantiated for the dashboard module. It reads fragment arguments
 * into the inherited fields, obtains the PushManager, inflates the layout when the parent returns
 * none, and tracks whether a view exists. UI-updating methods are overridden to run on the main
 * thread: on it they call straight through, from other threads they post a task, and after the
 * view is destroyed they do nothing. FragmentBuilder_ creates instances, storing each value under
 * the same key that injectFragmentArguments_ reads back.
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardPagerFragment_ extends DashboardPagerFragment
		implements HasViews {

	/**
	 * Argument keys shared by the builder and injectFragmentArguments_; both sides must use
	 * exactly these strings.
	 */
	public static final String SOURCE_ID_ARG = "sourceIdArg";
	public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
	public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
	public static final String IS_CUSTOMIZABLE_ARG = "customizable";
	public static final String ANALYTICS_ARG = "analytics";

	/**
	 * Root view used by internalFindViewById; it is null outside the span from onCreateView to
	 * onDestroyView.
	 */
	private View contentView_;

	/**
	 * Collects view-bound callbacks registered during init_; they fire once the view exists, in
	 * onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only around init_ and super.onCreate, so registrations made
		// there go to this fragment; the previous notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when there is no view, instead of looking anything up.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to inflating the fragment layout when the parent returns no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.lp_dashboard_pager_fragment, container, false);
		}
		// Marks the view as live before returning, so guarded UI calls made from here on are not
		// dropped.
		viewDestroyed_ = false;
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// From here every guarded UI method is a no-op, including tasks that were already posted.
		viewDestroyed_ = true;
	}

	private void init_(Bundle savedInstanceState) {
		injectFragmentArguments_();
		// getActivity() is used during onCreate, when the fragment is already attached.
		pushManager = PushManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// A field is overwritten only when its key is present, so a missing key leaves the field's
		// existing value.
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

	/**
	 * Starts true, so guarded UI calls made before onCreateView are ignored.
	 */
	private volatile boolean viewDestroyed_ = true;

	public void setTitle(final String title) {
		// The same pattern repeats in each method below: on the main thread call directly;
		// otherwise post the call and recheck the flag when it runs, since the view may be gone by
		// then.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.setTitle(title);
			}
		} else {
			// A delay of 0L runs the task as soon as the main thread is free.
			UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
							if (!viewDestroyed_) {
								DashboardPagerFragment_.super.setTitle(title);
							}
						}
					}
					, 0L);
		}
	}

	protected void setLoadingState(final boolean loading) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.setLoadingState(loading);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
							if (!viewDestroyed_) {
								DashboardPagerFragment_.super.setLoadingState(loading);
							}
						}
					}
					, 0L);
		}
	}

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
								DashboardPagerFragment_.super.showToast(message, duration);
							}
						}
					}
					, 0L);
		}
	}

	public void redirectDataModel(final BaseItem item, final int navDir, @Nullable final Action action) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.redirectDataModel(item, navDir, action);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
							if (!viewDestroyed_) {
								DashboardPagerFragment_.super.redirectDataModel(item, navDir, action);
							}
						}
					}
					, 0L);
		}
	}

	/**
	 * Gives the parent's onDataRetrieved its main-thread and view-destroyed behaviour, so
	 * PushManager may call back from any thread.
	 */
	public void onDataRetrieved(@NonNull final MobileUser data, final boolean isFromCache, @Nullable final Exception exception) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.onDataRetrieved(data, isFromCache, exception);
			}
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
							if (!viewDestroyed_) {
								DashboardPagerFragment_.super.onDataRetrieved(data, isFromCache, exception);
							}
						}
					}
					, 0L);
		}
	}

	/**
	 * The chained setters put values into the builder's args Bundle; build() attaches that Bundle
	 * to a new instance, which reads it back in onCreate.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardPagerFragment> {

		public DashboardPagerFragment build() {
			// Always builds this subclass, even though the declared return type is the parent
			// class.
			DashboardPagerFragment_ fragment_ = new DashboardPagerFragment_();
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
