/*
 * Turns a language tag into a Locale. From Lollipop on, it defers to Locale.forLanguageTag. Older
 * versions recognise only a fixed set of bare language codes, ignoring case, and return null for
 * anything else, as they do for null input.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Locale forLanguageTag(String locale) {
		if (locale==null)
			return null;

		if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			return Locale.forLanguageTag(locale);
		} else {
			switch (locale.toLowerCase()) {
				case "fr":
					return new Locale("fr");
				case "en":
					return new Locale("en");
				case "de":
					return new Locale("de");
				case "ru":
					return new Locale("ru");
				case "it":
					return new Locale("it");
				case "ja":
					return new Locale("ja");
				default:
					return null;
			}
		}

	}

	
}
