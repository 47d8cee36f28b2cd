/*
 * Screen for choosing which of a provider's categories are shown and in what order. Loaded
 * categories are sorted by the saved order and placed in a drag-reorder list. Rows are checked
 * from the saved selection, or all checked when none is saved. The Done menu item reads the list's
 * current row order and checked ids, saves both through Prefs under the provider tag, and finishes
 * the activity with RESULT_OK.
 */
package ch.nth.news.layout5.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.nth.news.layout5.R;
import ch.nth.news.layout5.adapters.NewsChannelsFilterAdapter;
import ch.nth.news.layout5.data.Prefs;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.fragments.NewsChannelsBaseFragment;

import com.nhaarman.listviewanimations.widget.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelsFilterFragment extends NewsChannelsBaseFragment {

    private static final String TAG = "NewsChannelsFilterFragment";

    private DynamicListView mListView;
	private NewsChannelsFilterAdapter mAdapter;
	private Config mConfig;

    /**
     * The provider tag and config go into the fragment arguments so they survive recreation;
     * onCreate reads the config back from them.
     */
    public static NewsChannelsFilterFragment newInstance(String tag, Config config) {
        Bundle b = new Bundle();
        b.putString("providerTag", tag);
        b.putAll(Config.toBundle(config));
        NewsChannelsFilterFragment f = new NewsChannelsFilterFragment();
        f.setArguments(b);
        return f;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new NewsChannelsFilterAdapter(getActivity());

        mConfig = Config.fromBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_news_ly5_channel_filter_list, container, false);
		mListView = (DynamicListView) v.findViewById(R.id.news_channel_filter_list);
		mListView.setAdapter(mAdapter);
		// Drags start only from the handle view, which the adapter hides for categories that
		// cannot be reordered.
		mListView.setDynamicTouchChild(R.id.news_list_item_filter_handle);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.news_channels_filter, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		int itemId = item.getItemId();
		if (itemId == R.id.menu_news_channels_filter_done) {
			List<Long> orderIds = new ArrayList<Long>();
			// Row ids are read in display order, so positions changed by dragging are saved as the
			// new order.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				orderIds.add(Long.valueOf(mListView.getItemIdAtPosition(i)));
			}
			
			String tag = getProvider().getTag();
			// getCheckedItemIds depends on the adapter's stable ids and returns category ids, not
			// positions.
			long[] checkedItemIds = mListView.getCheckedItemIds();
			List<Long> checkedIds = new ArrayList<Long>(checkedItemIds.length);
			for (long l : checkedItemIds) {
				checkedIds.add(Long.valueOf(l));
			}
			
			// Each save notifies the channel list's preference listener, which then reloads that
			// list when it next starts.
			Prefs.saveCategorySelection(getActivity(), tag, checkedIds);
			Prefs.saveCategoryOrder(getActivity(), tag, orderIds);
			
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			handled = true;
		}	
		else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onDataSuccess(List<? extends NewsCategory> data) {
		if (data != null) {
			String tag = getProvider().getTag();
			// Sorting before the adapter is filled makes the list open in the order saved last
			// time.
			Prefs.sort(getActivity(), tag, data);
			
			mAdapter.clear();
			mAdapter.addAll(data);
			List<Long> ids = Prefs.loadCategorySelection(getActivity(), tag);
			// An empty saved selection is treated like no selection, so every category starts
			// checked.
			if (ids == null || ids.size() == 0) {
				selectAllCategories();
			} else {
				// Each saved id is matched to the row with that id. Ids of categories that are no
				// longer loaded match nothing and are skipped.
				for (long id : ids) {
					for (int i = 0; i < mAdapter.getCount(); i++) {
						if (mAdapter.getItemId(i) == id) {
							mListView.setItemChecked(i, true);
							break;
						}
					}
				}
			}
        }
	}

    private void selectAllCategories() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mListView.setItemChecked(i, true);
        }
    }

    @Override
	protected void onDataError(Object obj) {
	}
}
