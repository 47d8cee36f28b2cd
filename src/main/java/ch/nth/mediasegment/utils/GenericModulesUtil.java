/*
 * Builds the Fragment instances for the weather and news modules. The weather variant first
 * rebuilds its Config from the given Bundle. The news variant passes its Config straight to the
 * channel fragment together with the provider tag and channel id.
 */
package ch.nth.mediasegment.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ch.nth.news.layout4.fragments.NewsChannelFragment;
import ch.nth.weather.layout1.config.Config;
import ch.nth.weather.layout1.fragments.WeatherMainFragment;

public class GenericModulesUtil {
	
	public static Fragment getWeatherFragmentInstance(final String providerTag, final Bundle intentBundle)
	{
		Config weatherConfig = Config.fromBundle(intentBundle);
		return WeatherMainFragment.newInstance(providerTag, weatherConfig);
	}
	
	public static Fragment getNewsFragmentInstance(final String providerTag, final long channelId, ch.nth.news.lib.config.Config config) 
	{
		return NewsChannelFragment.newInstance(providerTag, channelId, config);
	}
	
	
}
