/*
 * Loads a category and the items in it when the activity is created, sending each result to a
 * matching pair of abstract success and error callbacks. refresh takes the category id from the
 * arguments, sends two separate provider requests with it, and caches the category and item list
 * for the getters. A missing provider or missing arguments is reported through onDataError before
 * any request.
 */
package ch.nth.news.lib.fragments;

import android.os.Bundle;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.exceptions.MissingProviderException;

import java.util.List;

public abstract class NewsItemsBaseFragment extends NewsBaseFragment
{
	private static final String TAG = "NewsItemsBaseFragment";
	
	private NewsCategory mCategory;
	private long mCategoryId;
	private List<? extends NewsItem> mItems;
	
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
				onDataError(new IllegalArgumentException("No arguments in NewsItemsBaseFragment"));
				
			}
			else
			{
				// A missing channelID key yields 0, which is sent to the provider as is.
				mCategoryId = args.getLong("channelID", 0);
				provider.getCategory(mCategoryId, new Response<NewsCategory>()
				{
					@Override
					public void onSuccess(NewsCategory data)
					{
						if (getActivity() != null)
						{
							mCategory = data;
							onCategorySuccess(mCategory);
						}
					}

					@Override
					public void onError(Object error)
					{
						if (getActivity() != null)
						{
							onCategoryError(error);
						}
					}
				});
				
				// Category errors go to onCategoryError but item errors go to onDataError, so a
				// subclass can tell them apart.
				provider.getItemsForCategoryId(mCategoryId, new Response<List<? extends NewsItem>>()
				{
					@Override
					public void onSuccess(List<? extends NewsItem> data)
					{
						if (getActivity() != null)
						{
							mItems = data;
							onDataSuccess(mItems);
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
	
	protected abstract void onCategorySuccess(NewsCategory category);
	protected abstract void onCategoryError(Object error);
	protected abstract void onDataSuccess(List<? extends NewsItem> items);
	protected abstract void onDataError(Object error);
	
	public NewsCategory getCategory()
	{
		return mCategory;
	}
	
	public List<? extends NewsItem> getItems()
	{
		return mItems;
	}
	
	public long getCategoryId()
	{
		return mCategoryId;
	}
	
	/**
	 * The next refresh replaces this value with channelID from the arguments, so until then it
	 * only changes what getCategoryId returns.
	 */
	public void setCategoryId(long id)
	{
		mCategoryId = id;
	}
}
