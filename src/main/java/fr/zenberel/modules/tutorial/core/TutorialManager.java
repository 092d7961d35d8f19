/*
 * Tracks whether the current tutorial has been shown by storing the id of the last seen tutorial
 * in Hawk under a single key and comparing it with the id of the Tutorial from Config.
 * setTutorialHasSeen writes that id and tutorialNeverSeen reads it back, so a tutorial whose id
 * changes counts as unseen again.
 */
package fr.zenberel.modules.tutorial.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;

public class TutorialManager {

  private static final String KEY = "tutorial.lastSeenTutorialId";

  private static int getLastSeenTutorialId() {
    // -1 comes back when nothing has been stored yet, so on a first launch any tutorial whose id
    // is not -1 counts as unseen.
    return Hawk.get(KEY, -1);
  }

  public static void setTutorialHasSeen() {
    final Tutorial configuration = Config.getInstance().getTutorial();
    if (configuration != null) {
      Hawk.put(KEY, configuration.getId());
    }
  }

  @Nullable
  public static Tutorial getConfiguration() {
    return Config.getInstance().getTutorial();
  }

  public static boolean hasScreenForLanguage(@NonNull String language) {
    final Tutorial configuration = Config.getInstance().getTutorial();

    if (configuration != null) {
      if (configuration.getScreens() != null) {

        for (TutorialScreen item : configuration.getScreens()) {
          if (language.equals(item.getLanguage())) {
            return true;
          }
        }

      }
    }

    return false;
  }

  public static boolean tutorialNeverSeen() {
    final Tutorial tutorial = Config.getInstance().getTutorial();
    // A null tutorial is never reported as unseen, so callers get false when there is nothing to
    // show.
    return tutorial != null && (tutorial.getId() != getLastSeenTutorialId());
  }
}
