/*
 * Holds one tutorial screen for a language, as a drawable resource name and an image URL, either
 * of which may be null. The constructor drops the last four characters of names longer than four,
 * so "intro.png" becomes "intro"; shorter or null names are kept as given.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class TutorialScreen implements Serializable {

   private final String language;
   private final String imageResourceName;
   private final String imageUrl;

   public TutorialScreen(String language, String imageResourceName, String imageUrl) {
      this.language = language;
      if (imageResourceName != null && imageResourceName.length() > 4) {
         this.imageResourceName = imageResourceName.substring(0, imageResourceName.length() - 4);
      } else {
         this.imageResourceName = imageResourceName;
      }
      this.imageUrl = imageUrl;
   }

   @Nullable
   public String getLanguage() {
      return language;
   }

   @Nullable
   public String getImageResourceName() {
      return imageResourceName;
   }

   @Nullable
   public String getImageUrl() {
      return imageUrl;
   }
}
