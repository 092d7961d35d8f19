/*
 * A ConfigArray entry tied to a module factory, carrying an id, a display name, an analytics
 * value, a customizable flag and a maximum tile count. The id, factory and analytics are fixed at
 * construction. The name can be replaced later, and the two settings start as not customizable
 * with one tile.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.BaseModuleFactory;

public class Source extends ConfigArray {

   static final String SOURCE_ARG = "source";
   private final BaseModuleFactory factory;

   /**
    * Source id
    */
   private final long id;

   /**
    * Source Name
    */
   private String name;

   /**
    * Whether the source is customizable
    */
   private boolean customizable = false;

   /**
    * Source number max of tiles
    */
   private int maxTiles = 1;

   /**
    * Source analytic variable
    */
   private final String analytics;

   public Source(long id, @NonNull BaseModuleFactory factory, @Nullable String name, @Nullable String analytics) {
      this.id = id;
      this.factory = factory;
      this.name = name;
      this.analytics = analytics;
   }

   public long getId() {
      return id;
   }

   @Nullable
   public String getName() {
      return name;
   }

   @NonNull
   public BaseModuleFactory getFactory() {
      return factory;
   }

   public boolean isCustomizable() {
      return customizable;
   }

   /**
    * The multiSources argument is what sets the customizable flag.
    */
   public void setCustomizable(boolean multiSources) {
      this.customizable = multiSources;
   }

   public int getMaxTiles() {
      return maxTiles;
   }

   public void setMaxTiles(int maxTiles) {
      this.maxTiles = maxTiles;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Nullable
   public String getAnalytics() {
      return analytics;
   }
}
