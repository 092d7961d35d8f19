/*
 * One sub-module entry. The JSON "id" maps to sourceId, which the fragment resolves to a Source,
 * and the entry also carries a title and a tile view. toString returns the title, which may be
 * null.
 */
package fr.zenberel.modules.supermodule.core.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.dashboard.data.TileView;

import java.io.Serializable;

public class SuperModuleTile implements Serializable {

  @JsonProperty("id") private long sourceId;
  private String title;
  private TileView tileView;

  public long getSourceId() {
    return sourceId;
  }

  @Nullable
  public TileView getTileView() {
    return tileView;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  @Override
  public String toString() {
    return title;
  }
}
