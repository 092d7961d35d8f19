package fr.zenberel.modules.common.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.LocaleUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Language handling for the app. The chosen language is kept in a static field that init and
 * getLanguageISO2Value share.
 */
public abstract class LanguageHelper {

  private static String currentLocale;

  /**
   * Initialise l'application avec la langue spécifiée. Si non spécifie la langue du systeme est chargée. Si cette dernière
   * n'est pas présente dans la liste des langues disponibles de l'application alors la premiere langue de cette liste est
   * chargée.
   *
   * @param context le context/application
   * @param locale  la langue ou {@code null}
   */
  public static Context init(@NonNull final Context context, @Nullable Locale locale) {

    // The order of available_languages matters: its first entry is the fallback when no language
    // matches.
    final ArrayList<Locale> availableLocales = getAvailableLocales(context.getResources());

    // With no usable entry, nothing changes and the given context is returned as is.
    if (availableLocales.size() > 0) {

      Locale finalLocale = availableLocales.get(0);

      if (locale == null) {
        locale = Locale.getDefault();
      }

      // Only the language is compared; country and variant are ignored. A requested fr-CA picks
      // the first fr entry of the list.
      for (Locale l : availableLocales) {
        if (locale.getLanguage().equals(l.getLanguage())) {
          finalLocale = l;
          break;
        }
      }

      return setLocale(context, finalLocale);
    }

    return context;
  }

  /**
   * Retourne une liste de {@link java.util.Locale} basée sur les ressources de type string array de nom: available_languages
   *
   * @param standingResources   la ressource de votre application
   */
  @NonNull
  public static ArrayList<Locale> getAvailableLocales(@NonNull Resources standingResources) {

    final ArrayList<Locale> locales = new ArrayList<>();

    // Tags that LocaleUtils cannot turn into a Locale are skipped without any report.
    String[] tags = standingResources.getStringArray(R.array.available_languages);
    for (String tag : tags) {
      Locale locale = LocaleUtils.forLanguageTag(tag);
      if (locale != null) {
        locales.add(locale);
      }
    }
    return locales;
  }

  /**
   * @return un <code>Context</code> avec la nouvelle langue chargée.
   * @param context {@code Context} de l'application
   */
  @NonNull
  private static Context setLocale(@NonNull Context context, @NonNull Locale locale) {

    // This changes the JVM-wide default, so later Locale.getDefault() calls see this language too.
    Locale.setDefault(locale);

    Resources resources = context.getResources();
    Configuration newConfig = new Configuration(resources.getConfiguration());

    // From API 17 a new Context carries the configuration, so callers must use the returned
    // context. Below that, the shared Resources are updated in place and the same context comes
    // back.
    if (Build.VERSION.SDK_INT >= 17) {
      newConfig.setLocale(locale);
      context = context.createConfigurationContext(newConfig);
    } else {
      newConfig.locale = locale;
      resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }

    currentLocale = locale.getLanguage();
    return context;
  }

  public static String getLanguageISO2Value() {
    // Before any setLocale, this falls back to the default locale's language and keeps it.
    if (StringUtils.isEmpty(currentLocale)) {
      currentLocale = Locale.getDefault().getLanguage();
    }
    return currentLocale;
  }
}
