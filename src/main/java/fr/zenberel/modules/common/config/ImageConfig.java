/*
 * Describes an image as an optional URL plus an optional drawable that serves as its placeholder,
 * and turns it into a Picasso request.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * This class is used to define an image (url or resource)
 */
public class ImageConfig implements Serializable {

   @Nullable
   private String url;

   @DrawableRes
   private int resourceId;

   public ImageConfig() {
   }

   public ImageConfig(@Nullable String url) {
      this.url = url;
      resourceId = 0;
   }

   public ImageConfig(@Nullable String url, @DrawableRes int resourceId) {
      this.url = url;
      this.resourceId = resourceId;
   }

   @Nullable
   public String getUrl() {
      return url;
   }

   @DrawableRes
   public int getResourceId() {
      return resourceId;
   }

   @Nullable
   public RequestCreator load(@NonNull Context context, boolean adaptToScreenDpi) {
      if (StringUtils.isEmpty(url)) {
         return null;
      } else {
         RequestCreator load;
         if (adaptToScreenDpi) {
            load = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(context, url));
         } else {
            load = Picasso.get().load(url);
         }
         if (resourceId != 0) {
            load.placeholder(resourceId);
         }

         return load;
      }
   }
}
