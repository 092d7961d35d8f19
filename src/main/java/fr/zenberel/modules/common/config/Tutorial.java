/*
 * Immutable description of a tutorial: its id, the button and background colors, a localized
 * button label, and its list of screens. The colors are packed ARGB ints. The getters return the
 * stored references, so the screens list given to the constructor is the same list callers read.
 */
package fr.zenberel.modules.common.config;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

import java.io.Serializable;
import java.util.ArrayList;

public class Tutorial implements Serializable {

   private final int id;
   @ColorInt
   private final int buttonTextColor;
   @ColorInt
   private final int buttonBackgroundColor;
   private final LocalizedString buttonText;
   @ColorInt
   private final int backgroundColor;
   private final ArrayList<TutorialScreen> screens;

   public Tutorial(int id, int buttonTextColor, int buttonBackgroundColor, LocalizedString buttonText, int backgroundColor, ArrayList<TutorialScreen> screens) {
      this.id = id;
      this.buttonTextColor = buttonTextColor;
      this.buttonBackgroundColor = buttonBackgroundColor;
      this.buttonText = buttonText;
      this.backgroundColor = backgroundColor;
      this.screens = screens;
   }

   public int getId() {
      return id;
   }

   @ColorInt
   public int getButtonTextColor() {
      return buttonTextColor;
   }

   @ColorInt
   public int getButtonBackgroundColor() {
      return buttonBackgroundColor;
   }

   @Nullable
   public LocalizedString getButtonText() {
      return buttonText;
   }

   @ColorInt
   public int getBackgroundColor() {
      return backgroundColor;
   }

   @Nullable
   public ArrayList<TutorialScreen> getScreens() {
      return screens;
   }
}
