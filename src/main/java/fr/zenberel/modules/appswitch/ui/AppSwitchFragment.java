/*
 * Shows the app versions for a source, lets the user filter them by typed text, and lets them pick
 * one to switch to. afterViews builds the menu, the adapter and the search listener, then load
 * asks the manager for configuration with this fragment as cache callback. onDataRetrieved stores
 * the full list, and refreshList derives the filtered, sorted view from it. Picking an item adds
 * its id to the saved selection, starts the switch and resends push registration.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AppSwitchFragment extends BaseRecyclerViewFragment
		implements CacheManager.CacheCallback<List<AppVersion>>, ArrayListRecyclerAdapter.OnClickListener<AppVersion> {
	@Bean
	AppSwitchManager manager;

	@Bean
	LocationManager locationManager;

	private AppSwitchMenu menuDelegate;

	private AppVersionAdapter adapter;

	/**
	 * Full unfiltered list from the last successful load; null until the first callback, and
	 * refreshList returns early while it is null.
	 */
	@Nullable
	private List<AppVersion> versions;

	@ViewById
	EditText search;
	@ViewById
	View permissions;
	@ViewById
	View data;
	@ViewById
	ViewGroup horizontalMenuContainer;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lp_appswitch, container, false);
	}

	@Override
	protected void afterViews() {
		// The menu is created first because refreshList and item clicks both call
		// menuDelegate.refresh.
		menuDelegate = new AppSwitchMenu(horizontalMenuContainer);
		menuDelegate.setSource(Config.getInstance().getSource(sourceId));

		horizontalMenuContainer.addView(menuDelegate.itemView);

		adapter = new AppVersionAdapter(getContext());
		UiUtils.addGrayDivider(recyclerView);

		manager.setSourceId(sourceId);

		recyclerView.setAdapter(adapter);
		adapter.setOnClickListener(this);

		// The location is given to the adapter only when permission is already held; otherwise it
		// is set later in onRequestLocationPermissionResult.
		if (checkLocationPermission()) {
			adapter.setUserLocation(locationManager.getLastKnownLocation());
		}

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters and resorts the stored list; before any data arrives
				// this returns at once.
				refreshList();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		load(CacheStrategy.ASYNC_IF_NEEDED);
	}

	@Override
	protected void load(@CacheStrategy int cacheStrategy) {
		// The loading state is shown only when the adapter is empty, so a reload with items on
		// screen keeps them visible.
		if (adapter.getItemCount() == 0) {
			stateDelegate.setState(UIStateDelegate.UIState.LOADING);
		}
		manager.getConfiguration(cacheStrategy, this);
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	@Override
	public void onDataRetrieved(@NonNull List<AppVersion> versions,
								boolean isOldData,
								@Nullable Exception dataExpired) {
		// Sorts the received list in place by distance before storing it.
		CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), versions);

		this.versions = versions;

		refreshList();
		stateDelegate.setState(UIStateDelegate.UIState.DATA);
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	@Override
	public void onDataNotRetrieved(Exception e) {
		stateDelegate.error(e);
	}

	@Override
	protected void onRequestLocationPermissionResult(boolean isGranted) {
		if (isGranted) {
			adapter.setUserLocation(locationManager.getLastKnownLocation());
		}
		refreshDataVisibility();
	}

	@Click
	void activateLocation() {
		requestLocationPermission();
	}

	private void refreshList() {
		if (this.versions == null) {
			return;
		}

		List<AppVersion> versions;

		// A non-empty query copies the filtered view into a new ArrayList, so the sort below
		// leaves the stored list's order alone; with no text, the stored list itself is sorted and
		// handed to the adapter.
		if (StringUtils.hasLength(search.getText().toString())) {

			versions = new ArrayList<>(Collections2.filter(this.versions, AppVersion
					.getSearchPredicate(StringUtils.standardize(search.getText().toString()))));

		} else {
			versions = this.versions;
		}

		// Orders by distance from the last known location, and breaks ties with the alphabetical
		// ordering, so two versions at equal distance follow that ordering.
		Collections.sort(
				versions,
				CollectionUtils.getDistanceComparator(locationManager.getLastKnownLocation()).compound(
						CollectionUtils.getOrderingByAlpha()));

		adapter.replaceAll(versions);
		refreshDataVisibility();
		menuDelegate.refresh();
	}

	private void refreshDataVisibility() {
		// The list shows when a query is typed or location permission is held; otherwise the
		// permission prompt replaces it.
		boolean hasContent = StringUtils.hasLength(search.getText().toString()) || checkLocationPermission();
		permissions.setVisibility(hasContent ? View.GONE : View.VISIBLE);
		data.setVisibility(hasContent ? View.VISIBLE : View.GONE);
		// The horizontal menu is hidden while no app is selected.
		horizontalMenuContainer.setVisibility((!CollectionUtils.hasItems(manager.getSelectedApps())) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(int position, AppVersion appVersion) {
		// The saved selection can be null before the first pick, so an empty list is started; an
		// id already present is neither added again nor saved.
		List<Integer> favAppSwitchList = ConfigLoaderManager.getSelectedAppIds();
		if (favAppSwitchList == null) {
			favAppSwitchList = new ArrayList<>();
		}

		if (!favAppSwitchList.contains(appVersion.getId())) {
			favAppSwitchList.add(appVersion.getId());
			ConfigLoaderManager.setSelectedApps(favAppSwitchList);
		}

		// The switch starts even when the app was already in the selection.
		AppSwitchLoadingFragment.switchTo(
				getContext(),
				appVersion.getId());

		menuDelegate.refresh();
		adapter.notifyDataSetChanged();

		// Registration is resent after every pick, whether or not the selection changed.
		PushManager pushManager = PushManager_.getInstance_(getContext());
		pushManager.forceSendRegistration(pushManager.getRegistrationId());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fullscreen follows the resumed state: it is turned on here and off in onPause.
		setFullscreen(true);
		adapter.refreshSelectedApps();
	}

	@Override
	public void onPause() {
		super.onPause();
		setFullscreen(false);
	}

	@Override
	public boolean onBackPressed() {
		// Back first clears a non-empty search and consumes the event; only with an empty search
		// does the base class handle it.
		if (StringUtils.hasLength(search.getText().toString())) {
			search.setText("");
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	protected String getDefaultTitle() {
		return null;
	}
}
