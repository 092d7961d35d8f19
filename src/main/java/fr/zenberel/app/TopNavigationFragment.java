/*
 * Fills the activity toolbar with the configured top-bar icons and turns taps on them into module
 * launches. onCreateView turns on options-menu participation, so onCreateOptionsMenu later adds
 * one always-shown menu item for each configured icon from index 1 upward. Each item wraps a view
 * built by the shared ModuleIconBinder, with this fragment as the click listener. Icon 0 becomes
 * the toolbar navigation button in onResume. onPause hands that button back to back navigation and
 * removes the app icon, so the two callbacks must stay paired.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class TopNavigationFragment extends Fragment implements ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> {

	/**
	 * Builds the icon views for the menu items; this one instance is reused for every icon of the
	 * bar.
	 */
	private final ModuleIconBinder topBarIcons = new ModuleIconBinder();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Without this flag, onCreateOptionsMenu is never called and no top-bar icons appear.
		setHasOptionsMenu(true);
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Config.Bar topBar = Config.getInstance().getTopBar();
		int topSize = topBar.getIconNumber();
		Activity activity = getActivity();
		if (activity != null) {
			ViewGroup toolbarGroup = activity.findViewById(R.id.toolbar);
			if (toolbarGroup != null) {
				// icon 0 is the navigation icon, handled in onResume
				for (int i = 1; i < topSize; i++) {
					Config.BarIcon barIcon = topBar.getIcon(i);
					if (barIcon != null) {
						// The title is empty because the item shows only its action view.
						MenuItem item = menu.add("");
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						// Inflated against the toolbar but not attached (false), so the toolbar's
						// layout params apply while the menu item takes ownership of the holder.
						ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(toolbarGroup.getContext()).inflate(R.layout.lp_app_top_navbar_icon_holder, toolbarGroup, false);
						// Passing this as the listener sends taps on the icon back into
						// onItemClick.
						View child = topBarIcons.getView(viewGroup, barIcon, this);
						viewGroup.addView(child);
						item.setActionView(viewGroup);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(int position, Config.BarIcon item) {
		FragmentActivity fragmentActivity = getActivity();
		// The activity is cast without a type check, so the host must be a MainActivity; the true
		// flag matches the one used for the navigation icon.
		if(fragmentActivity != null) {
			((MainActivity) fragmentActivity).startModule(item.getSource(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		final FragmentActivity fragmentActivity = getActivity();
		if(fragmentActivity instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity) fragmentActivity;

			final Toolbar tb = mainActivity.getToolbar();
			// Index 0 of the top bar drives the navigation button; when it is null, the navigation
			// icon is cleared instead.
			final Config.BarIcon firstBarIcon = Config.getInstance().getTopBar().getIcon(0);
			final ToolbarDelegate toolbarDelegate = new ToolbarDelegate(tb).init(mainActivity);
			if (firstBarIcon != null) {
				toolbarDelegate.applyNavigationDrawerBehavior(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.startModule(firstBarIcon.getSource(), true);
					}
				}, firstBarIcon.icon);
			}
			else {

				toolbarDelegate.setIcon(null);
			}
			// setAppIcon runs whether or not a navigation icon was set; onPause undoes it with
			// removeAppIcon.
			if (tb != null) {
				ToolbarDelegate.setAppIcon(tb);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		final MainActivity mainActivity = (MainActivity) getActivity();
		if (mainActivity != null) {
			Toolbar tb = mainActivity.getToolbar();
			if (tb != null) {
				ToolbarDelegate.removeAppIcon(tb);
				// Once this fragment is paused, the navigation button falls back to the activity's
				// back behaviour instead of launching the first module.
				tb.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.onBackPressed();
					}
				});
				new ToolbarDelegate(tb);
			}
		}
	}

}
