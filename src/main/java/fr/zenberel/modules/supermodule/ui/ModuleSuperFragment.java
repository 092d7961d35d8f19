/*
 * Shows a module that groups other modules. Once the views exist it asks the manager for the
 * configuration, then fills the header and places a child screen in the container. The TILE view
 * type builds a dashboard with one tile per sub-module that has a tile view and a known source;
 * any other type, including null, shows a list of the sub-modules. Results arrive through the
 * cache callback on the UI thread and are dropped once the view is destroyed.
 */
package fr.zenberel.modules.supermodule.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.SuperManager;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Inflates the layout named lp_super_main. The factory hands out the ModuleSuperFragment_
 * subclass, not this class directly.
 */
@EFragment(resName = "lp_super_main")
public class ModuleSuperFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<SuperModuleConfiguration> {

  @Bean SuperManager superManager;
  @ViewById ImageView superImage;
  @ViewById TextView descriptionText;

  @AfterViews
  public void afterViews() {
    // The manager builds its cache key and its request from this id, so the id must be set before
    // getConfiguration.
    superManager.setSourceId(sourceId);
    superManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, this);
  }

  /**
   * IgnoreWhen drops deliveries that arrive after the view is gone. REUSE runs the body directly
   * when the call is already on the UI thread. The exception argument is not read, so a
   * configuration delivered with an error is shown like any other.
   */
  @Override
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void onDataRetrieved(@NonNull SuperModuleConfiguration configuration, boolean fromCache, @Nullable Exception exception) {
    Fragment fragment;
    if (configuration.getViewType() == ViewType.TILE) {
      fragment = new DashboardFragment();
      // Starts a dashboard configuration with no widgets. The positional values are passed as they
      // stand, and widgets are added below before it is wrapped in a Dashboard.
      DashboardConfiguration dashboardConfiguration = new DashboardConfiguration(0, 0L, DashboardCustomization.OFF, false, false, "", null, null, null, 0, null, "", 6, new ImageConfig(null), new ImageConfig(null), false);

      if (configuration.getSubModules() != null) {
        // order counts only the tiles that are added, so skipped entries leave no gaps. For
        // example, with tiles A, null and B, A gets 0 and B gets 1.
        int order = 0;

        for (SuperModuleTile superModuleTile : configuration.getSubModules()) {
          if (superModuleTile == null) continue;

          // A tile whose id has no Source in the global Config, or that has no tile view, is
          // skipped.
          Source source = Config.getInstance().getSource(superModuleTile.getSourceId());
          TileView tileView = superModuleTile.getTileView();

          if ((tileView != null) && (source != null)) {
            // The long id is narrowed to int by the cast, keeping only its low 32 bits. A config
            // type equal to "DYNAMIC" passes 1, and any other value, including null, passes 0.
            WidgetHolder widgetHolder = new WidgetHolder((int) superModuleTile.getSourceId(), superModuleTile.getTitle(), source, "DYNAMIC".equals(tileView.getConfigType()) ? 1 : 0, true, tileView);
            widgetHolder.setVisible(true);
            widgetHolder.setOrder(order++);

            dashboardConfiguration.addWidgetHolder(new WidgetWrapper(widgetHolder));
          }
        }
      }

      ((DashboardFragment) fragment).setDashboard(new Dashboard(dashboardConfiguration));
      ((DashboardFragment) fragment).setClearStack(false);
    } else {
      // Any view type other than TILE shows a list. The sub-modules are copied into a new
      // ArrayList for the builder, and a null list is passed as null.
      fragment = ModuleSuperListFragment_.builder()
          .overrideTitle(overrideTitle)
          .moduleItems(configuration.getSubModules() != null ? new ArrayList<>(configuration.getSubModules()) : null)
          .build();
    }

    // The header is refreshed on both branches before the child fragment is swapped in.
    refreshHeader(configuration);
    // This runs on every delivery, cached or fresh, and replaces whichever child is currently
    // shown. A delivery while the screen is stopped still applies; a restored screen loads again
    // in afterViews.
    getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
  }

  /**
   * Failures do nothing here, so the header and container keep whatever they showed before.
   */
  @Override
  public void onDataNotRetrieved(Exception e) {

  }

  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  @UiThread(propagation = UiThread.Propagation.REUSE)
  protected void refreshHeader(@NonNull SuperModuleConfiguration configuration) {
    // Without an image URL or a description, the matching view is set to GONE so that it takes no
    // space.
    if (StringUtils.hasLength(configuration.getImageUrl())) {
      // fit() scales the image to the ImageView's bounds, and the placeholder shows until the
      // image loads.
      Picasso.get().load(configuration.getImageUrl()).fit().placeholder(R.drawable.widget_placeholder).into(superImage);
      superImage.setVisibility(View.VISIBLE);
    } else {
      superImage.setVisibility(View.GONE);
    }

    if (StringUtils.hasLength(configuration.getDescription())) {
      descriptionText.setText(configuration.getDescription());
      descriptionText.setVisibility(View.VISIBLE);
    } else {
      descriptionText.setVisibility(View.GONE);
    }
  }

  @Override
  protected String getDefaultTitle() {
    return null;
  }
}
