/*
 * Serializable holder for one module's configuration: the sub-module tiles, a header description
 * and image URL, and a view type that picks the layout. Fields have only getters here, and each
 * getter may return null.
 */
package fr.zenberel.modules.supermodule.core.model;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.model.item.article.ViewType;

import java.io.Serializable;
import java.util.List;

public class SuperModuleConfiguration implements Serializable {

  private List<SuperModuleTile> subModules;
  private String description;
  private String imageUrl;
  private ViewType viewType;

  @Nullable
  public List<SuperModuleTile> getSubModules() {
    return subModules;
  }

  @Nullable
  public ViewType getViewType() {
    return viewType;
  }

  @Nullable
  public String getDescription() {
    return description;
  }

  @Nullable
  public String getImageUrl() {
    return imageUrl;
  }
}
