/*
 * Base fragment that holds the news provider its subclasses load data from. onCreate reads an
 * optional provider tag from the arguments and, unless setProvider already supplied a provider,
 * asks the Application for one when it implements NewsApp; otherwise the provider stays null.
 */
package ch.nth.news.lib.fragments;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ch.nth.news.lib.NewsApp;
import ch.nth.news.lib.data.NewsProvider;

public class NewsBaseFragment extends Fragment 
{
	private NewsProvider mProvider;
	private String mProviderTag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		
		if (args != null)
		{
			mProviderTag = args.getString("providerTag");
		}
		
		if (mProvider == null && getActivity() != null)
		{
			Application app = getActivity().getApplication();
			
			if (app instanceof NewsApp)
				mProvider = ((NewsApp)app).getNewsProvider(mProviderTag);
		}
	}
	
	public void setProvider(NewsProvider provider)
	{
		mProvider = provider;
	}
	
	public NewsProvider getProvider()
	{
		return mProvider;
	}
	
	public String getProviderTag()
	{
		return mProviderTag;
	}
}
