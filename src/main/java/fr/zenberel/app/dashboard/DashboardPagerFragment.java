/*
 * Shows the configured dashboards as swipeable pages with tabs and pull-to-refresh. onViewCreated
 * builds the pager, the tabs and the inner adapter. refreshDashboards reloads the list from the
 * config singleton and hides the tabs when there is only one page. On resume with several
 * dashboards, the fragment asks PushManager for the user's main dashboard, and onDataRetrieved
 * jumps to that page. A pull checks for a newer configuration, loads it if present, clears the
 * dashboard cache and rebinds the adapter, and the spinner is stopped on every outcome. Child
 * DashboardFragments get this fragment so they can toggle swipe refresh through setEnabled.
 */
package fr.zenberel.app.dashboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.push.PushManager;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment(resName = "lp_dashboard_pager_fragment")
public class DashboardPagerFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener, DashboardFragment.SwipeToRefresh, CacheManager.CacheCallback<MobileUser> {

	private TabLayout tabLayout;
	private ViewPager pager;
	private DashboardAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Used only in onResume, to fetch the user's default dashboard.
	 */
	@Bean PushManager pushManager;

	@Override public void setEnabled(boolean enabled) {
		// Called by child dashboards; it must not run before onViewCreated, while
		// swipeRefreshLayout is still null.
		swipeRefreshLayout.setEnabled(enabled);
	}

	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onDataRetrieved(@NonNull MobileUser data, boolean isFromCache, @Nullable Exception exception) {
		// Finds the page whose id matches the user's default dashboard; -1 means the id is not in
		// the current list, and the page stays where it is.
		int index = adapter.getDashboardPosition(data.getDefaultDashboardId());
		if (index != -1) {
			pager.setCurrentItem(index);
		}
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		// The tabs take their labels from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(pager);
		PullToRefreshHelper.configurePullToRefresh(swipeRefreshLayout, this);
		adapter = new DashboardAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// Fills the pages right away; onResume calls this again, so the list is refreshed on every
		// return to the fragment.
		refreshDashboards();
	}

	private void refreshDashboards() {
		adapter.setDashboardIds(Config.getInstance().getDashboards());
		// Example: one dashboard gives getCount() of 1 and the tab strip is GONE; two or more make
		// it visible.
		boolean hasMultiplePages = adapter.getCount() > 1;
		tabLayout.setVisibility(hasMultiplePages ? View.VISIBLE : View.GONE);
	}

	@Override public boolean onBackPressed() {
		// The adapter is null until onViewCreated, and until then back is not consumed.
		if (adapter == null) {
			return false;
		}
		DashboardFragment dashboard = adapter.getCurrentFragment();
		// Back is consumed only when the page currently shown handles it.
		return dashboard != null && dashboard.onBackPressed();
	}

	@Override public void onResume() {
		super.onResume();
		refreshDashboards();
		// Reads the config list rather than the adapter; both hold the same dashboards right after
		// refreshDashboards.
		boolean hasMultiplePages = Config.getInstance().getDashboards().size() > 1;
		if (hasMultiplePages) {
			// The answer arrives through onDataRetrieved; with a single page there is nothing to
			// choose.
			pushManager.getMainDashboard(this);
		}
	}

	@Override public void onRefresh() {
		// Each callback path below sets this back to false.
		swipeRefreshLayout.setRefreshing(true);
		final ConfigLoaderManager configLoaderManager = new ConfigLoaderManager(getContext());
		// Two steps: check for an update, then load it. Each callback posts its UI work through
		// runOnUiThread.
		configLoaderManager.checkConfigurationUpdate(Config.getInstance().getId(),
				new ConfigLoaderManager.OnConfigurationUpdate() {
					@Override public void onNewConfigurationAvailable() {
						configLoaderManager.loadConfigurationIfAvailable(Config.getInstance().getId(), new ConfigLoaderManager.OnConfigurationLoaded() {
							@Override public void onConfigurationLoaded() {
								DashboardPagerFragment.this.runOnUiThread(new Runnable() {
									@Override public void run() {
										// The cache is cleared before rebinding so the pages
										// rebuild from the new configuration.
										DashboardManager.getInstance().clearDashboardCache();
										refreshDashboards();
										// Setting the adapter again makes the pager rebuild its
										// pages; notifyDataSetChanged alone keeps the existing
										// page fragments, because getItemPosition is not
										// overridden.
										pager.setAdapter(adapter);
										swipeRefreshLayout.setRefreshing(false);
									}
								});
							}

							@Override public void onConfigurationError() {
								DashboardPagerFragment.this.runOnUiThread(new Runnable() {
									@Override public void run() {
										swipeRefreshLayout.setRefreshing(false);
									}
								});
							}
						});
					}

					@Override public void onConfigurationUpdateError() {
						DashboardPagerFragment.this.runOnUiThread(new Runnable() {
							@Override public void run() {
								swipeRefreshLayout.setRefreshing(false);
							}
						});
					}

					@Override public void onConfigurationUpToDate() {
						DashboardPagerFragment.this.runOnUiThread(new Runnable() {
							@Override public void run() {
								swipeRefreshLayout.setRefreshing(false);
							}
						});
					}
				});
		
	}

	@Override
	protected String getDefaultTitle() {
		// No default title is supplied for this module.
		return null;
	}

	@Override public void onDataNotRetrieved(Exception error) {
	}

	/**
	 * Pager adapter over its own list of dashboard configurations; it also tracks the page
	 * currently shown.
	 */
	private class DashboardAdapter extends FragmentStatePagerAdapter {
		private final ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();
		private DashboardFragment currentFragment;

		DashboardAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return dashboards.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new DashboardFragment for that dashboard id, with the outer fragment
			// as its swipe-to-refresh controller; the second argument is always 0.
			return DashboardFragment.newInstance(dashboards.get(position).id, 0, DashboardPagerFragment.this);
		}

		void setDashboardIds(@NonNull ArrayList<DashboardConfiguration> newConfig) {
			dashboards.clear();
			dashboards.addAll(newConfig);
			// Updates the count and titles; existing page fragments survive until the adapter is
			// set on the pager again.
			notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}

		@Nullable
		DashboardFragment getCurrentFragment() {
			return currentFragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// setPrimaryItem runs repeatedly for the same page, so the field changes only when the
			// shown page changes; the cast requires every page to be a DashboardFragment.
			if (getCurrentFragment() != object) {
				currentFragment = ((DashboardFragment) object);
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return dashboards.get(position).name;
		}

		/**
		 * Linear search that returns the first matching position. Example: ids [5, 8, 8] with id 8
		 * give 1, and an unknown id gives -1.
		 */
		int getDashboardPosition(int id) {
			int index = 0;
			for (DashboardConfiguration frequent : dashboards) {
				if(frequent.id == id) {
					return index;
				}
				index++;
			}
			return -1;
		}
	}
}
