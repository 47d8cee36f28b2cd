/*
 * Loads a single news item when the activity is created and passes it, or any failure, to the
 * subclass's onDataSuccess or onDataError. refresh checks for a provider, then arguments, then an
 * itemID other than -1, and reports the first one missing; the item itself is not kept in a field.
 */
package ch.nth.news.lib.fragments;

import android.os.Bundle;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.exceptions.MissingProviderException;

public abstract class NewsItemBaseFragment extends NewsBaseFragment 
{
	private static final String TAG = "NewsItemBaseFragment";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		refresh();
	}
	
	protected void refresh()
	{
		NewsProvider provider = getProvider();
		
		if (provider == null)
		{
			onDataError(new MissingProviderException());
		}
		else
		{
			Bundle args = getArguments();
			
			if (args == null)
			{
				onDataError(new IllegalArgumentException("No arguments in NewsItemBaseFragment"));
			}
			else
			{
				long id = args.getLong("itemID", -1);

				if (id == -1)
				{
					onDataError(new IllegalArgumentException("Invalid id"));
				}
				else
				{
					provider.getItem(id, new Response<NewsItem>()
					{
						@Override
						public void onSuccess(NewsItem data)
						{
							// A reply that comes after the fragment is detached is dropped
							// silently.
							if (getActivity() != null)
							{
								onDataSuccess(data);
							}
						}

						@Override
						public void onError(Object error)
						{
							if (getActivity() != null)
							{
								onDataError(error);
							}
						}
					});
				}
			}
		}
	}
	
	protected abstract void onDataError(Object error);
	protected abstract void onDataSuccess(NewsItem item);
}
