/*
 * Loads one news item and its files once the activity exists, passing each result to abstract
 * callbacks in the subclass. refresh reads the item id from the arguments, then sends two separate
 * provider requests with that id and caches each reply for the getters. A missing provider,
 * missing arguments or an id of -1 goes to onDataError before any request is made.
 */
package ch.nth.news.lib.fragments;

import android.os.Bundle;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.exceptions.MissingProviderException;

import java.util.List;

public abstract class NewsFilesBaseFragment extends NewsBaseFragment 
{
	private static final String TAG = "NewsFilesBaseFragment";
	
	private long mItemId;
	private NewsItem mItem;
	private List<? extends NewsFile> mFiles;
	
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
				onDataError(new IllegalArgumentException("No arguments in NewsFilesBaseFragment"));
			}
			else
			{
				// A missing key yields -1, the same as an explicit -1, and both are rejected
				// below.
				mItemId = args.getLong("itemID", -1);
				
				if (mItemId == -1)
				{
					onDataError(new IllegalArgumentException("Invalid id"));
				}
				else
				{
					provider.getItem(mItemId, new Response<NewsItem>()
					{
						@Override
						public void onSuccess(NewsItem data)
						{
							// A reply that comes after the fragment is detached, when
							// getActivity() is null, is dropped: no callback runs and mItem keeps
							// its old value.
							if (getActivity() != null)
							{
								mItem = data;
								onItemSuccess(mItem);
							}
						}
						
						@Override
						public void onError(Object error)
						{
							if (getActivity() != null)
							{
								onItemError(error);
							}
						}
					});
					
					// Nothing here orders the two requests' callbacks, so item and files may
					// arrive in either order.
					provider.getFilesForItemId(mItemId, new Response<List<? extends NewsFile>>()
					{
						@Override
						public void onSuccess(List<? extends NewsFile> data)
						{
							if (getActivity() != null)
							{
								mFiles = data;
								onDataSuccess(mFiles);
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
	protected abstract void onItemError(Object error);
	protected abstract void onDataSuccess(List<? extends NewsFile> files);
	protected abstract void onItemSuccess(NewsItem item);
	
	public long getItemId()
	{
		return mItemId;
	}
	
	public NewsItem getItem()
	{
		return mItem;
	}
	
	public List<? extends NewsFile> getFiles()
	{
		return mFiles;
	}
}
