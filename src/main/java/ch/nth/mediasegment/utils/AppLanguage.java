package ch.nth.mediasegment.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app in the language of R.string.app_language_code, whatever the device language is.
 */
public class AppLanguage {

	/**
	 * When the app's locale language differs from languageCode, makes languageCode the default
	 * locale and updates the application's resources configuration to it.
	 */
	public static void checkAndChangeAppLanguage(Context context, String languageCode) {
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		if (!languageCode.equals(configuration.locale.getLanguage())) {
			Locale locale = new Locale(languageCode);
			Locale.setDefault(locale);
			configuration.locale = locale;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
	}
}
