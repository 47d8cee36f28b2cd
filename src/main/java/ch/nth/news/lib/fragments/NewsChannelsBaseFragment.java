package ch.nth.news.lib.fragments;

import android.os.Bundle;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.exceptions.MissingProviderException;

import java.util.List;

/**
 * <p>This fragment class is used to retrieve a list of channels when plugged to newsLib</p>
 * 
 */
public abstract class NewsChannelsBaseFragment extends NewsBaseFragment
{
	private static final String TAG = "NewsChannelsBaseFragment";
	
	/***
	 * <p>Called when the activity is created; calls {@link #refresh()}</p>
	 * 
	 * @param savedInstanceState - instance State Bundle
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Runs again every time the activity is recreated, which fetches the channels again.
		refresh();		
	}

	protected void refresh()
	{
		NewsProvider provider = getProvider();
		
		if (provider == null)
		{
			// Reported synchronously, before any request is made.
			onDataError(new MissingProviderException());
		}
		else
		{
			provider.getCategories(new Response<List<? extends NewsCategory>>()
			{
				@Override
				public void onSuccess(List<? extends NewsCategory> data)
				{
					// The response may arrive after the fragment is detached; in that case it is
					// dropped and no callback fires.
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

    /***
	 * <p>Called in case of error when a list of channels is unavailable after calling {@link #refresh()}</p>
	 */
	protected abstract void onDataError(Object error);

	/***
	 * <p>Called when a list of channels has effectively been retrieved after calling {@link #refresh()}</p>
	 * 
	 * @param channels - Received List<? extends NewsCategory> to onSuccess
	 */
	protected abstract void onDataSuccess(List<? extends NewsCategory> channels);
}
